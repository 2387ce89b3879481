package unnamed;

/** The info panel's art: the counter bar and the status icons (SpriteData sheets 3 and 4), the compact button; and how time left is written. */
public final class Resources
{
    public static FrameSprite bar = new FrameSprite(3);
    public static FrameSprite icons = new FrameSprite(4);
    /** A blank placeholder until art is supplied. */
    public static Bitmap btnImage = Bitmap.load("/button.png");

    /** Minutes as "2h 5m". */
    public static String formatTime(int minutes)
    {
        return minutes / 60 + "h " + minutes % 60 + "m";
    }
}
