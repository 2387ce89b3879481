package unnamed;

/** The session with the chosen server. */
public final class Session
{
    /** The chosen server is of the first kind. */
    public static boolean firstKind;
    /** The own character's sheet, once the server has sent it. */
    public static CharacterInfo info;
}
