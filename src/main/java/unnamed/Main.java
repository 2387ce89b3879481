package unnamed;

/** The canvas and its global state under the name the tutorial uses. */
public final class Main extends Clock2
{
    private Main()
    {
    }
}
