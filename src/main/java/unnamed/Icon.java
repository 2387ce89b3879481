package unnamed;

/** The size of an item icon. */
public final class Icon
{
    public static int width = 20;
}
