package unnamed;

/** The player's options: hints shown or not; the picture of a touch button. */
public final class Options
{
    public static boolean hintsOn = true;
    /** A blank placeholder until art is supplied. */
    public static Bitmap buttonImage = Bitmap.load("/button.png");
}
