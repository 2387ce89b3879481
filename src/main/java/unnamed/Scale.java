package unnamed;

/** The map's scale: tile size in pixels, and the screen shake after an explosion. */
public final class Scale
{
    public static int tileSize = 16;
    public static int shakeTimer;
    /** 2: the minimap shows the other players. */
    public static int mapMode = 2;
    /** The zoom of the view: 1 is close up. */
    public static int value;
}
