package unnamed;

/**
 * The base of pets: a pet follows its owner, or wanders near its home when it
 * has none; the server makes it attack its targets (PathNode: kind, id, damage).
 * Its animation is the Frame list of its model, kept in frameCache.
 */
public class Entity2 extends Player
{
    /** Where pets without an owner appear; the map sets them. */
    public static Point[] spawnPoints = new Point[] { new Point(0, 0) };
    /** The animations by model id: an EntryList of Frame. */
    public static Cache frameCache = new Cache();
    /**
     * A pet shown as an item (ItemSprite), by its draw mode: the frames of each pose
     * (0 standing, 1 walking, 2 attacking, 3 hurt, 4 dead), [pose][0][step]; a frame is
     * a cell of its two-column sheet, counted down the columns of three.
     */
    public static byte[][][] mode0Frames = { { { 0 } }, { { 0, 0, 1, 1, 2, 2 } }, { { 2, 2, 2, 3, 3, 3 } }, { { 4 } }, { { 4 } } };
    public static byte[][][] mode1Frames = { { { 0 } }, { { 1, 1, 1, 0, 0, 0 } }, { { 2, 2, 2, 3, 3, 3 } }, { { 4 } }, { { 4 } } };
    public static byte[][][] mode2Frames = { { { 0 } }, { { 0, 0, 1, 1, 0, 0, 2, 2 } }, { { 2, 2, 2, 3, 3, 3 } }, { { 4 } }, { { 4 } } };
    public static byte[][][] mode3Frames = { { { 4, 4, 4, 4, 5, 5, 5, 5 } }, { { 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3 } }, { { 4 } }, { { 4, 4, 4, 4, 5, 5, 5, 5 } }, { { 4 } } };
    public static byte[][][] defaultFrames = { { { 0 } }, { { 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2 } }, { { 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3 } }, { { 4 } }, { { 4 } } };

    public Entity owner;
    public int homeX;
    public int homeY;
    public int trailX;
    public int trailY;
    public int followX;
    public int followY;
    public int width;
    public int wanderRange;
    public int aiState;
    public int prevAiState;
    public int idleTime;
    public int terrainMode;
    public int attackRange;
    public int extraState;
    public int attackType;
    public int tickCount;
    public int platformOffsetX;
    public int platformOffsetY;
    public boolean visible;
    public boolean onPlatform;
    public boolean inCombat;
    public EntryList pathPoints = new EntryList("pet trail");
    public EntryList targets = new EntryList("pet targets");
    private int noticeTicks;

    public Entity2()
    {
        this.kind = 9;
    }

    public Entity2(short modelId, byte type, byte level, byte profession)
    {
        this.kind = 9;
        this.modelId = modelId;
        this.level = level;
    }

    /** State 4 goes back to patrolling; in state 6 a wild pet watches the own player a while. */
    public void update()
    {
        super.update();
        if (this.aiState == 4) {
            this.velX = this.velY = 0;
            this.moveState = 0;
            recover();
        } else if (this.aiState == 6 && Game2.player != null) {
            this.velX = this.velY = 0;
            this.direction = Game2.player.posX < this.posX ? 2 : 3;
            if (++this.noticeTicks > 30) {
                this.noticeTicks = 0;
                changeState((byte) 0);
            }
        }
    }

    public final void changeState(byte state)
    {
        this.aiState = state;
        this.tickCount = 0;
    }

    /** After an attack or the return to the owner the pet patrols again. */
    public final void recover()
    {
        this.inCombat = false;
        changeState((byte) 0);
    }

    /** Sets the velocity toward the target point. */
    public final void stepToward()
    {
        int dx = this.targetX - this.posX;
        int dy = this.targetY - this.posY;
        this.velX = dx > this.speed ? this.speed : dx < -this.speed ? -this.speed : dx;
        this.velY = dy > this.speed ? this.speed : dy < -this.speed ? -this.speed : dy;
        if (this.velX != 0)
            this.direction = this.velX < 0 ? 2 : 3;
    }

    public final void applyTerrain(int mode, int tile) { applyMovement(mode, tile); }

    public final void drawUnder(Canvas g, int x, int y) { drawUnderlay(g, x, y); }

    public final void drawOver(Canvas g, int x, int y) { drawInFront(g, x, y); }
}
