package unnamed;

/** The small pictures of the touch buttons: the corner close button. Blank placeholders until art is supplied. */
public final class Icons
{
    public static Bitmap CURSOR = Bitmap.load("/close.png");
}
