package unnamed;

/** The fonts of the menus by style. */
public final class BaseMenu
{
    public static Font fontForStyle(int style)
    {
        return style == 2 ? Font.highlight : Font.regular;
    }
}
