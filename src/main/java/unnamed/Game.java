package unnamed;

/** The canvas and its global state under the name the screens use. */
public final class Game extends Clock2
{
    private Game()
    {
    }
}
