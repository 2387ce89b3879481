package unnamed;

/**
 * The world the server sends: the own player, the other players, monsters, pets
 * and NPCs, the projectiles, effects and floating texts. Each tick it updates
 * them and drops the removed ones; each frame it draws them, nearer ones in front.
 * World, Scene and GameState are its other names.
 */
public class Game2
{
    public static Game2 instance;
    public static Player player;
    /** The tutorial; the world stands still while paused. */
    public static StageMachine tutorial = new StageMachine();
    public static boolean paused;
    /** The saved tutorial waits for the world; the session in the world. */
    public static boolean pending;
    public static Session session;
    /** The kind of form choice that is answered with the time of day. */
    public static final short CHOICE_TIME = 2;
    /** The notice over a map, shown on the minimap. */
    public static Overlay overlay = new Overlay();

    public static EntryList players = new EntryList("world players");
    public static EntryList monsters = new EntryList("world monsters");
    public static EntryList pets = new EntryList("world pets");
    public static EntryList spawns = new EntryList("world npcs");
    static EntryList projectiles = new EntryList("world projectiles");
    private static EntryList animations = new EntryList("world animations");
    /** Effect pictures: {image id, x, y, frames left}. */
    static EntryList effects = new EntryList("world effects");
    private static EntryList texts = new EntryList("world texts");

    /** Enters the world of this map with the own player. */
    public static void enter(MapData map, Player own)
    {
        // A new world starts with every list empty, so no unit, shot, effect or text from the
        // previous map survives the change of map.
        instance = new Game2();
        players.clear();
        monsters.clear();
        pets.clear();
        spawns.clear();
        projectiles.clear();
        animations.clear();
        effects.clear();
        texts.clear();
        // The minimap markers belong to a map and are cleared with the world's lists.
        Stage.markers.clear();
        Clock2.map = map;
        // the minimap at full size fills the screen but its margins
        Stage.mapScale = Math.max(1, Math.min((Clock2.screenWidth - Clock2.margin) / map.width, (Clock2.screenHeight - Clock2.margin - 23) / map.height));
        // For example, with a 240 x 320 screen, a margin of 20 and a 50 x 60 tile map: (240 - 20)
        // / 50 = 4 and (320 - 20 - 23) / 60 = 4, so the scale is 4. The smaller fit wins, and the
        // scale never drops below 1 on maps larger than the screen.
        Stage.mapBitmap = Stage.mapImage(Stage.mapScale);
        Component.mapIcons = new FrameSprite(0);
        session = new Session();
        player = own;
        // The own player's target starts at its own position, so it has no pending move when it
        // enters.
        own.targetX = own.posX;
        own.targetY = own.posY;
        // The own player is also in players, so it is updated, drawn, found by isFree and
        // depth-sorted like any other player.
        players.add(own);
        // the tutorial's intro starts for a new player; a saved tutorial goes on where it was left
        if (tutorial.stage == 0 && tutorial.step == -5)
            tutorial.onSelect(0, 0);
        else if (tutorial.stage >= 0)
            tutorial.updateStep();
    }

    /** Forgets the world. */
    public final void refresh()
    {
        instance = null;
        session = null;
    }

    /** No unit stands within a tile of the point. */
    public static boolean isFree(int x, int y)
    {
        // All four unit lists are checked, including the own player. The test is strictly less
        // than a tile, so a unit exactly a tile away leaves the point free.
        EntryList[] lists = { players, monsters, pets, spawns };
        for (int l = 0; l < lists.length; l++)
            for (int i = 0; i < lists[l].size(); i++) {
                Entity e = (Entity) lists[l].get(i);
                if (Entity.distance(x, y, e.posX, e.posY) < Scale.tileSize)
                    return false;
            }
        return true;
    }

    /** The list that holds units of this kind. */
    static EntryList listOf(int kind)
    {
        // The kinds are the ones the server's ops use: 0 players, 1 monsters, 2 NPCs, 9 pets. Any
        // other kind gives null.
        switch (kind) {
            case 0: return players;
            case 1: return monsters;
            case 2: return spawns;
            case 9: return pets;
        }
        return null;
    }

    public final void update()
    {
        // Units are updated before shots, animations, effects and texts, in the same list order
        // every tick.
        updateAll(players);
        updateAll(monsters);
        updateAll(pets);
        updateAll(spawns);
        // Every list here is walked from the end, so removing entry i never shifts an entry that
        // has not been visited yet.
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            Sprite shot = (Sprite) projectiles.get(i);
            shot.update();
            if (shot.finished)
                projectiles.remove(i);
        }
        for (int i = animations.size() - 1; i >= 0; i--) {
            Animation anim = (Animation) animations.get(i);
            anim.advanceFrame();
            if (anim.finished)
                animations.remove(i);
        }
        // effect[3] counts updates left. The entry is dropped once the count reaches 0, so 20
        // frames means 20 updates.
        for (int i = effects.size() - 1; i >= 0; i--)
            if (--((int[]) effects.get(i))[3] <= 0)
                effects.remove(i);
        for (int i = texts.size() - 1; i >= 0; i--)
            if (((FloatingText) texts.get(i)).tick())
                texts.remove(i);
        // The sprite and effect caches are trimmed once every 200 ticks, not every tick.
        if (Clock2.tick % 200 == 0) {
            SpriteCache.evictStale();
            CachedEffect.evictStale();
        }
    }

    private static void updateAll(EntryList list)
    {
        // Removed units leave their list here, during the update after their removed flag was set.
        for (int i = list.size() - 1; i >= 0; i--) {
            Entity e = (Entity) list.get(i);
            e.update();
            if (e.removed)
                list.remove(i);
        }
    }

    /** The map's units by depth, then projectiles, effects and texts over them. */
    public final void draw(Canvas g)
    {
        // Animations are drawn in two passes: the first layer below the units, the second over
        // units and shots.
        for (int i = 0; i < animations.size(); i++)
            ((Animation) animations.get(i)).drawFirstLayer(g, 0, 0);
        // This is an insertion sort by posY, so units lower on screen are drawn later and in
        // front. The comparison is strict, so at an equal posY the list order holds and players
        // are drawn over pets, monsters and NPCs.
        EntryList[] lists = { spawns, monsters, pets, players };
        int count = 0;
        for (int l = 0; l < lists.length; l++)
            count += lists[l].size();
        Entity[] units = new Entity[count];
        count = 0;
        for (int l = 0; l < lists.length; l++)
            for (int i = 0; i < lists[l].size(); i++) {
                Entity e = (Entity) lists[l].get(i);
                int j = count++;
                while (j > 0 && units[j - 1].posY > e.posY) {
                    units[j] = units[j - 1];
                    j--;
                }
                units[j] = e;
            }
        for (int i = 0; i < count; i++)
            units[i].draw(g);
        for (int i = 0; i < projectiles.size(); i++)
            ((Sprite) projectiles.get(i)).draw(g);
        for (int i = 0; i < animations.size(); i++)
            ((Animation) animations.get(i)).drawSecondLayer(g, 0, 0);
        for (int i = 0; i < effects.size(); i++) {
            int[] effect = (int[]) effects.get(i);
            g.drawImage(CachedEffect.getEffect(effect[0]), effect[1], effect[2], 3);
        }
        for (int i = 0; i < texts.size(); i++)
            ((FloatingText) texts.get(i)).paint(g);
    }

    /** A text rising over a unit: style 2 a loss, others a gain. */
    public static void showText(String text, int x, int y, int style, int unitId)
    {
        FloatingText t = new FloatingText();
        t.setText(text, style == 2);
        t.setPosition(x, y);
        texts.add(t);
    }

    /** The effect picture of this id at a point for a second. */
    public static void spawnEffect(int id, int x, int y)
    {
        // 1000 ms at one frame per 50 ms gives 20 updates on screen.
        addTimed(id, x, y, 1000, (short) 0, (byte) 0);
    }

    /** Kind 57 plays the effect picture of the id. */
    public static void playEffect(int kind, int id, int x, int y)
    {
        spawnEffect(id, x, y);
    }

    /**
     * This stores {id, x, y, ms / 50}. Less than 50 ms gives 0 frames, and the effect is dropped
     * at the first update after being drawn at most once.
     */
    public static void addTimed(int id, int x, int y, int ms, short unused, byte layer)
    {
        effects.add(new int[] { id, x, y, ms / 50 });
    }

    /** A layered effect animation at its place on the map. */
    public static void addAnimation(Animation animation)
    {
        animations.add(animation);
    }

    /** A homing shot from a pet at its target; it trails the effect trailId and shows effectId on the hit. */
    public static void spawnProjectile(int type, Monster2 source, Player target, int x, int y, int amount, short spriteId, int effectId, int trailId)
    {
        HomingMissile shot = new HomingMissile();
        shot.launch(type, x, y, amount, spriteId, source, target);
        shot.effectId = effectId;
        shot.trailId = trailId;
        projectiles.add(shot);
    }
}
