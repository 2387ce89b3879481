package unnamed;

/** The player's options: music and hints on or off; the picture of a touch button. */
public final class Options
{
    public static boolean hintsOn = true;
    public static boolean musicOn = true;

    /** The sound stand-in plays nothing; without music nothing stays queued. */
    public static void apply()
    {
        if (!musicOn)
            Sound.queued = -1;
    }
    /** A blank placeholder until art is supplied. */
    public static Bitmap buttonImage = Bitmap.load("/button.png");
}
