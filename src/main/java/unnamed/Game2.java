package unnamed;

/** The world the server sends: there is one while the player is in it. */
public final class Game2
{
    public static Game2 instance;

    /** Forgets the world. */
    public final void refresh()
    {
        instance = null;
    }
}
