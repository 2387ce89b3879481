package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * One image. Its lcdui image (handle) is null until it is loaded, or until the
 * server sends it; callers keep the Bitmap and see the image appear in place.
 */
public final class Bitmap
{
    public Image handle;

    public static Bitmap load(String path)
    {
        Bitmap bitmap = new Bitmap();
        try {
            InputStream in = Bitmap.class.getResourceAsStream(path);
            if (in != null) {
                in.close();
                bitmap.handle = Image.createImage(path);
            }
        } catch (Exception e) {
            bitmap.handle = null;
        }
        return bitmap;
    }

    public static Bitmap decode(byte[] data)
    {
        Bitmap bitmap = new Bitmap();
        try {
            bitmap.handle = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            bitmap.handle = null;
        }
        return bitmap;
    }

    public static int widthOf(Image image)
    {
        return image == null ? 0 : image.getWidth();
    }

    public static int heightOf(Image image)
    {
        return image == null ? 0 : image.getHeight();
    }

    public static int getWidth(Image image) { return widthOf(image); }

    public static int getHeight(Image image) { return heightOf(image); }
}
