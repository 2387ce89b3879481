package unnamed;

/** The background behind the menus. */
public final class Background
{
    public static void draw(Canvas g)
    {
        g.setColor(0x1a1020);
        g.fillRect(0, 0, Clock2.screenWidth, Clock2.screenHeight);
    }
}
