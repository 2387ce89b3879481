package unnamed;

/** The bar of soft key labels along the bottom of the screen. */
public final class KeyBar
{
    public static int getHeight()
    {
        return Clock2.barHeight > 0 ? Clock2.barHeight : Font.regular.getHeight() + 4;
    }
}
