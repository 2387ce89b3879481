package unnamed;

/** A screen part, and the drawing helpers the screens share. */
public class Component extends Screen
{
    /** Drawn over the server list; a blank placeholder until art is supplied. */
    public static Bitmap overlayImage = Bitmap.load("/overlay.png");
    /** Laid over an item that cannot be traded: a blank placeholder until art is supplied. */
    public static Bitmap lockedOverlay = Bitmap.load("/locked.png");
    /** The pointing arrow (12 x 16): a plain placeholder until art is supplied. */
    public static Bitmap arrowImage = Bitmap.load("/cursor.png");
    /** The minimap's icons, a strip (SpriteData sheet 0): 0-3 the own player by direction,
     *  4 and on the markers by type, 9 the own player dead, 10 a party member, 11 another player. */
    public static FrameSprite mapIcons;

    public static void drawPanel(Canvas g, int x, int y, int w, int h, String title) { panel(g, x, y, w, h, title); }

    /** The index moved past an end: wrapped around to the other end, or held at the end. */
    public static int wrapIndex(int index, int max, boolean wrapAround)
    {
        if (index < 0)
            return wrapAround ? max : 0;
        if (index > max)
            return wrapAround ? 0 : max;
        return index;
    }

    public static int fitIndex(int index, int max, boolean wrapAround) { return wrapIndex(index, max, wrapAround); }

    public static int wrap(int index, int max, boolean wrapAround) { return wrapIndex(index, max, wrapAround); }

    public static int clamp(int index, int max, boolean wrapAround) { return wrapIndex(index, max, wrapAround); }

    /** The frame of a panel without a title. */
    public static void drawPanel(Canvas g, int x, int y, int w, int h, int style) { drawFrame(g, x, y, w, h, style); }

    /** A box shaded from the current colour: style 1 darker toward the bottom, 2 toward the top. */
    public static void drawGradient(Canvas g, int x, int y, int w, int h, byte style)
    {
        for (int i = 0; i < h; i++) {
            int shade = (style == 1 ? i : h - i) * 48 / (h == 0 ? 1 : h);
            g.setColor(shade << 16 | shade << 8 | shade);
            g.fillRect(x, y + i, w, 1);
        }
    }

    /** A picture by its sheet id at a point (anchor 2: centred). */
    public static void icon(Canvas g, int id, int x, int y, int anchor)
    {
        g.drawImage(Level.getSheet(id).image, x, y, anchor == 2 ? 17 : 20);
    }

    public static void drawText(Canvas g, String text, int x, int y, int anchor) { Font.regular.draw(g, text, x, y, anchor, true); }

    /** A window's frame: a plain box of the style's colour. */
    public static void drawFrame(Canvas g, int x, int y, int w, int h, int style)
    {
        panel(g, x, y, w, h, null);
    }

    /** A list's header at its place (anchor 2: centred). */
    public static void drawHeader(Canvas g, String text, int x, int y, int anchor)
    {
        Font.highlight.draw(g, text, x, y, anchor, true);
    }

    /** A window's title at its place. */
    public static void drawTitle(Canvas g, String title, int x, int y, int anchor, int style)
    {
        Font.highlight.draw(g, title, x, y, anchor, true);
    }

    /** A framed panel with its title on the top row. */
    public static void panel(Canvas g, int x, int y, int w, int h, String title)
    {
        g.setColor(0x2a1c30);
        g.fillRect(x, y, w, h);
        g.setColor(MoreInfoPanel.colors[7]);
        g.drawRect(x, y, w - 1, h - 1);
        if (title != null) {
            g.setColor(MoreInfoPanel.colors[7]);
            g.fillRect(x + 1, y + 1, w - 2, Clock2.lineHeight - 2);
            Font.regular.draw(g, title, x + w / 2, y + (Clock2.lineHeight - Font.regular.getHeight()) / 2, 2, true);
        }
    }
}
