package unnamed;

/** The corners of the tutorial's box (3 x 3 each, 4 down the picture). A blank placeholder until art is supplied. */
public final class Images
{
    public static Bitmap[] boxCorners = { Bitmap.load("/corners.png") };
}
