/*
 * Passes each call straight to the lcdui Graphics that the constructor stores in g. The image
 * calls draw nothing when the Bitmap is null or has no handle yet, and they turn anchor 0 into 20.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The game's drawing surface: the lcdui Graphics of the current frame with
 * the calls the screens use. Bitmaps whose image has not arrived yet are skipped.
 */
public final class Canvas
{
    public Graphics g;

    public Canvas(Graphics g)
    {
        this.g = g;
    }

    public final void setColor(int color)
    {
        this.g.setColor(color);
    }

    public final void fillRect(int x, int y, int w, int h)
    {
        this.g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h)
    {
        this.g.drawRect(x, y, w, h);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        this.g.drawLine(x1, y1, x2, y2);
    }

    public final void setClip(int x, int y, int w, int h)
    {
        this.g.setClip(x, y, w, h);
    }

    public final void translate(int x, int y)
    {
        this.g.translate(x, y);
    }

    public final int getTranslateX()
    {
        return this.g.getTranslateX();
    }

    public final int getTranslateY()
    {
        return this.g.getTranslateY();
    }

    public final void drawImage(Bitmap img, int x, int y, int anchor)
    {
        // Anchor 20 is TOP 16 plus LEFT 4, so anchor 0 puts the image's top left corner at (x, y).
        if (img != null && img.handle != null)
            this.g.drawImage(img.handle, x, y, anchor == 0 ? 20 : anchor);
    }

    /**
     * These aliases only forward, so every path keeps the checks of drawImage or drawRegion.
     */
    public final void draw(Bitmap img, int x, int y, int anchor) { drawImage(img, x, y, anchor); }

    public final void draw(Bitmap img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) { drawRegion(img, sx, sy, w, h, transform, x, y, anchor); }

    public final void drawImage(Bitmap img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) { drawRegion(img, sx, sy, w, h, transform, x, y, anchor); }

    public final void drawRegion(Bitmap img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
    {
        // Also returns on a zero or negative width or height.
        if (img == null || img.handle == null || w <= 0 || h <= 0)
            return;
        // a region outside the image (a frame of a sheet not yet received) is skipped
        if (sx < 0 || sy < 0 || sx + w > img.handle.getWidth() || sy + h > img.handle.getHeight())
            return;
        // Reached only with the region inside the image. A 64-wide sheet with sx 48 and w 32 ends
        // at 80 and has already returned above, since lcdui's drawRegion throws
        // IllegalArgumentException for such a region.
        this.g.drawRegion(img.handle, sx, sy, w, h, transform, x, y, anchor == 0 ? 20 : anchor);
    }
}
