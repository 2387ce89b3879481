package unnamed;

/** The figure of an NPC: a vertical strip of frames from its sheet, played in turn. */
public final class Npc extends Player
{
    public int frameDelay;
    public int homeX;
    public int homeY;
    private int frameCount = 1;
    private int ticks;

    public Npc(short npcId, byte direction, String name, int x, int y)
    {
        this.kind = 2;
        this.entityId = npcId;
        this.modelId = npcId;
        this.direction = direction;
        this.name = name;
        this.posX = x;
        this.posY = y;
    }

    /** stats[12..14] of the server's NPC record: frames of the strip, ticks a frame, label height. */
    public final void applyStats(int frames, int delay, int label)
    {
        // A zero or negative frame count becomes 1, so render never divides or takes a modulo by
        // zero.
        this.frameCount = frames > 0 ? frames : 1;
        this.frameDelay = delay;
        this.labelY = label;
    }

    /** The NPC's level and hit points from its record. */
    public final void loadStats(byte[] stats)
    {
        this.level = stats[0];
        // The stats byte is signed, so hit points run from -1280 to 1270. A stats[1] of 12 gives
        // 120.
        this.hp = this.maxHp = stats[1] * 10;
    }

    public final void render(Canvas g)
    {
        Bitmap sheet = Level.findSprite(this.modelId).image;
        if (sheet == null)
            return;
        int w = sheet.handle.getWidth();
        // The strip is vertical, and each frame is the sheet's height divided by frameCount.
        int h = sheet.handle.getHeight() / this.frameCount;
        // The frame advances in render, so its speed follows the draw rate. A delay of 3 moves on
        // every 4th draw.
        if (++this.ticks > this.frameDelay) {
            this.ticks = 0;
            this.frameIndex = (this.frameIndex + 1) % this.frameCount;
        }
        g.drawRegion(sheet, 0, this.frameIndex * h, w, h, 0, this.posX, this.posY, 33);
        // height takes the frame's height only after a frame has been drawn.
        this.height = h;
    }
}
