package unnamed;

/**
 * The root of everything on the map: players, monsters, pets and NPCs. The world
 * updates and draws each entity every frame and drops it once it is removed.
 */
public class Entity
{
    /** The shadow under a unit and the selection marker (two 28x17 frames a row); blank placeholders until art is supplied. */
    public static Bitmap shadowImage = Bitmap.load("/shadow.png");
    public static Bitmap markerImage = Bitmap.load("/marker.png");

    public int entityId;
    /** 0 a player, 1 a monster, 2 an NPC, 9 a pet. */
    public int kind;
    public String name = "";
    public int posX;
    public int posY;
    public int velX;
    public int velY;
    /** 0 down, 1 up, 2 left, 3 right. */
    public int direction;
    /** 0 standing, 1 walking, 2 attacking, 4 dead. */
    public int moveState;
    public int speed;
    public int hp;
    public int maxHp;
    public int height;
    public int level;
    /** A player's shop, and the title it holds. */
    public int itemId;
    public String title;
    public int frameIndex;
    /** What the unit says, shown over it for four seconds. */
    public String speech;
    public long speechUntil;
    public boolean removed;
    /** An action a StateStepper times: its type and ticks, the pose to draw (4 wind-up, 5 strike, 0 none) and the pose's frame. */
    public int actionType;
    public int actionTimer;
    public int actionTick;
    public int pose;
    public int poseFrame;
    /** An effect animation the server plays on this unit. */
    public Animation animation;

    public void update()
    {
        tick();
        if (this.speech != null && this.speechUntil == 0)
            this.speechUntil = Clock2.currentTime + 4000;
        if (this.speech != null && Clock2.currentTime > this.speechUntil) {
            this.speech = null;
            this.speechUntil = 0;
        }
        if (this.animation != null) {
            this.animation.advanceFrame();
            if (this.animation.finished)
                this.animation = null;
        }
    }

    public void tick()
    {
    }

    /** The action takes effect (each tick of its hit); actionTimer counts it until the action ends. */
    public void performAction(int count)
    {
        this.actionTimer += count;
    }

    public void draw(Canvas g)
    {
        render(g);
    }

    public void render(Canvas g)
    {
    }

    /** The title under the name. */
    public final void drawTitle(Canvas g, int x, int y, int anchor)
    {
        Font.highlight.draw(g, this.title, x, y, 2, true);
    }

    /** The unit's figure at a point, as the world shows it. */
    public void drawFigure(Canvas g, int x, int y, int anchor)
    {
        int oldX = this.posX;
        int oldY = this.posY;
        this.posX = x;
        this.posY = y;
        render(g);
        this.posX = oldX;
        this.posY = oldY;
    }

    public final int getFacing()
    {
        return this.direction;
    }

    public final int getHeight()
    {
        return this.height;
    }

    /** The unit of this kind and id in the world, or null. */
    public static Player find(int kind, int id)
    {
        EntryList list = Game2.listOf(kind);
        for (int i = 0; list != null && i < list.size(); i++) {
            Player p = (Player) list.get(i);
            if (p.entityId == id && !p.removed)
                return p;
        }
        return null;
    }

    public static int distance(int x1, int y1, int x2, int y2)
    {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }
}
