package unnamed;

/** The canvas under the name the pointer scrolling uses. */
public final class MainCanvas extends Clock2
{
    private MainCanvas()
    {
    }
}
