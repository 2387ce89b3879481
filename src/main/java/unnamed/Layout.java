package unnamed;

/** Where the world screen's parts are, for the tutorial to point at: the menu key, the chat button, the four action cells, the map pointer. */
public final class Layout
{
    public static int menuX = 20;
    public static int menuBottom = Clock2.screenHeight;
    public static int menuGap = Clock2.lineHeight;
    public static int buttonX = Clock2.screenWidth - 20;
    public static int buttonY = Clock2.screenHeight - Clock2.lineHeight;
    public static int[][] slots = {
        { 10, 30 }, { 40, 30 }, { Clock2.screenWidth - 40, 30 }, { Clock2.screenWidth - 10, 30 }
    };
    /** The blinking pointer on the map (SpriteData sheet 2). */
    public static FrameSprite pointerSprite = new FrameSprite(2);
}
