package unnamed;

/** The small pictures of the touch buttons. Blank placeholders until art is supplied. */
public final class Icons
{
    /**
     * These are loaded once, when the class is first used, and shared by every button that shows
     * them.
     */
    public static Bitmap close = Bitmap.load("/close.png");
    /** The page arrow and the chat button. */
    public static Bitmap arrow = Bitmap.load("/arrow.png");
    public static Bitmap chat = Bitmap.load("/chat.png");
}
