package unnamed;

/** The info panel's view: 1 the item grid, 2 the grid with the side panel. */
public final class ViewState
{
    public static int state = 1;
}
