package unnamed;

/**
 * The world screen: the map with everything on it, the camera on the own player.
 * The direction keys walk, fire picks the nearest NPC or player.
 */
public final class WorldScreen extends Screen
{
    /** The unit the own player picked last. */
    public static Entity selected;
    /** The top left corner of the view on the map. */
    public int viewX;
    public int viewY;

    public final void update()
    {
        if (Game2.instance == null)
            return;
        Player own = Game2.player;
        int dx = Clock2.keys[4] ? -1 : Clock2.keys[6] ? 1 : 0;
        int dy = Clock2.keys[2] ? -1 : Clock2.keys[8] ? 1 : 0;
        if (dx != 0 || dy != 0) {
            own.targetX = own.posX + dx * own.speed;
            own.targetY = own.posY + dy * own.speed;
        }
        if (Clock2.keys[5]) {
            Clock2.releaseKey(5);
            pick(own);
        }
        Game2.instance.update();
        MapData map = Clock2.map;
        this.viewX = clamp(own.posX - Clock2.centerX, map.width - Clock2.screenWidth);
        this.viewY = clamp(own.posY - Clock2.centerY, map.height - Clock2.screenHeight);
    }

    private static int clamp(int value, int max)
    {
        return value > max ? (max < 0 ? max / 2 : max) : value < 0 ? 0 : value;
    }

    /** Picks the nearest NPC or other player within reach: an NPC is talked to. */
    private static void pick(Player own)
    {
        Player best = null;
        int bestDistance = 60;
        EntryList[] lists = { Game2.spawns, Game2.players };
        for (int l = 0; l < lists.length; l++)
            for (int i = 0; i < lists[l].size(); i++) {
                Player p = (Player) lists[l].get(i);
                int d = Entity.distance(own.posX, own.posY, p.posX, p.posY);
                if (p != own && d < bestDistance) {
                    best = p;
                    bestDistance = d;
                }
            }
        selected = best;
        if (best instanceof NpcSpawn)
            ((NpcSpawn) best).onInteract();
    }

    public final void render(Canvas g)
    {
        if (Game2.instance == null)
            return;
        MapData map = Clock2.map;
        g.translate(-this.viewX, -this.viewY);
        int size = Scale.tileSize;
        for (int y = this.viewY / size * size; y < this.viewY + Clock2.screenHeight && y < map.height; y += size)
            for (int x = this.viewX / size * size; x < this.viewX + Clock2.screenWidth && x < map.width; x += size) {
                g.setColor(map.tileAt(x, y) == 1 ? 0x3a4a30 : 0x6a8a48);
                g.fillRect(x, y, size, size);
            }
        Game2.instance.draw(g);
        Clock2.resetClip(g);
        Player own = Game2.player;
        Font.regular.draw(g, own.name, 4, 2, 0, true);
        if (own.maxHp > 0) {
            g.setColor(0x400000);
            g.fillRect(4, 16, 50, 4);
            g.setColor(0xe02020);
            g.fillRect(4, 16, 50 * own.hp / own.maxHp, 4);
        }
    }
}
