package unnamed;

/**
 * A character on the map: the own player, the other players, and the base of
 * monsters, pets and NPCs. A player walks toward its destination; the own
 * player's destination follows the keys, the others' come from the server.
 */
public class Player extends Entity implements Listener
{
    public int groupId;
    /** The money and experience of the own player, and the unit it fights. */
    public int gold;
    public int xp;
    public Player target;
    /** The own player's clan and rank in it, or null. */
    public Member clanMember;
    /** The NPC type a quest names (NpcSpawn), set by the server. */
    public int typeId;
    public int modelId;
    public int status;
    public int spawnState;
    public int labelY;
    public boolean hidden;
    public boolean frozen;
    public int targetX;
    public int targetY;
    /** The way the player walks by itself (the tutorial's autopilot), and the emote over it. */
    public Path path;
    public int emote;
    /** The walking figure of a character. */
    private SpriteAnimation avatar;

    public Player()
    {
        this.speed = 4;
        this.height = 30;
    }

    /** A button that names this unit as its listener was pressed. */
    public void onSelect(int id, int param)
    {
    }

    /** Takes a hit: the damage shows over the unit, which falls at no health. */
    public final void hit(int damage)
    {
        this.hp -= damage;
        Game2.showText("-" + damage, this.posX, this.posY - this.height, 2, this.entityId);
        if (this.hp <= 0) {
            this.hp = 0;
            this.moveState = 4;
        }
    }

    /** Players walk toward their target point, or along their path tile by tile. */
    public void update()
    {
        super.update();
        if (this.kind != 0 || this.moveState == 4)
            return;
        if (this.path != null) {
            Point next = (Point) this.path.steps.get(0);
            if (next == null) {
                this.path = null;
            } else {
                this.targetX = next.x * Scale.tileSize + Scale.tileSize / 2;
                this.targetY = next.y * Scale.tileSize + Scale.tileSize / 2;
                if (this.posX == this.targetX && this.posY == this.targetY)
                    this.path.steps.remove(0);
            }
        }
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        if (dx == 0 && dy == 0) {
            this.velX = this.velY = 0;
            this.moveState = 0;
            return;
        }
        this.velX = dx > this.speed ? this.speed : dx < -this.speed ? -this.speed : dx;
        this.velY = dy > this.speed ? this.speed : dy < -this.speed ? -this.speed : dy;
        if (Clock2.map == null || Clock2.map.tileAt(this.posX + this.velX, this.posY + this.velY) == 0) {
            this.posX += this.velX;
            this.posY += this.velY;
            this.moveState = 1;
        } else {
            this.targetX = this.posX;
            this.targetY = this.posY;
        }
        if (ItemUtils.abs(dx) > ItemUtils.abs(dy))
            this.direction = dx < 0 ? 2 : 3;
        else
            this.direction = dy < 0 ? 1 : 0;
    }

    /** The character's walking figure from its sheet, and the name over it. */
    public void render(Canvas g)
    {
        if (this.avatar == null)
            this.avatar = new SpriteAnimation((byte) this.modelId, (byte) 0, 0, 0);
        this.avatar.posX = this.posX;
        this.avatar.posY = this.posY;
        this.avatar.direction = this.direction;
        if (this.moveState == 1)
            this.avatar.nextFrame();
        else
            this.avatar.frameIndex = 0;
        this.avatar.draw(g);
        drawLabel(g);
    }

    /** The name, and the speech over it. */
    public final void drawLabel(Canvas g)
    {
        Font.regular.draw(g, this.name, this.posX, this.posY - this.height - 14, 2, true);
        if (this.speech != null)
            Font.regular.draw(g, this.speech, this.posX, this.posY - this.height - 28, 2, true);
    }

    public final void resetAction() { stopMoving(); }

    public final void stopMoving()
    {
        this.path = null;
        this.velX = this.velY = 0;
        this.targetX = this.posX;
        this.targetY = this.posY;
    }

    /** Moves by the velocity unless the tile ahead stops this kind of walker (mode 0 crosses blocked tiles). */
    public final void applyMovement(int mode, int tile)
    {
        if (tile == -1 || (tile == 1 && mode != 0)) {
            this.velX = this.velY = 0;
            return;
        }
        this.posX += this.velX;
        this.posY += this.velY;
    }

    /** The effect animation on the unit: its first layer under the figure, the second over it. */
    public final void drawUnderlay(Canvas g, int x, int y)
    {
        if (this.animation != null)
            this.animation.drawFirstLayer(g, x, y);
    }

    public final void drawInFront(Canvas g, int x, int y)
    {
        if (this.animation != null)
            this.animation.drawSecondLayer(g, x, y);
    }

    /** A title over the screen, with its shadow below it. */
    public final void drawTitle(Canvas g, String title, int y, int shadowHeight)
    {
        Font.shadow.draw(g, title, Clock2.centerX, y + shadowHeight, 2, false);
        Font.highlight.draw(g, title, Clock2.centerX, y, 2, false);
    }

    public static void register(EntryList list, Player player)
    {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i) == player)
                return;
        list.add(player);
    }

    /** The unit may act: it is alive and in the world. */
    public static boolean isReady(Player player)
    {
        return !player.removed && player.moveState != 4;
    }
}
