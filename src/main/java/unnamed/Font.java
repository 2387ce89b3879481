/*
 * Wraps a phone font with a colour and draws strings through the canvas's Graphics, with an
 * optional black copy under them. The static instances are the shared styles other code draws
 * with, such as Component drawing its panel titles with regular. split and wrap are text helpers,
 * and wrap measures lines with this style's own face, so the same text may wrap differently in
 * another style.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A text style: a phone font and a colour. Anchor 0 draws from the left edge,
 * 1 to the right edge, 2 centred; a shadow draws the text once more, dark, one pixel down.
 */
public final class Font
{
    /**
     * Every shared style uses the small proportional face and differs only in bold or plain and in
     * colour, so all of them have the same line height.
     */
    public static Font regular = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xffffff);
    public static Font small = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xe0e0e0);
    public static Font bold = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffffff);
    /** The info panel's text styles (MoreInfoPanel.fontForStyle) and title styles (smallFontForStyle). */
    public static Font styleOne = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0x80c0ff);
    public static Font styleTwo = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0x60ff60);
    public static Font styleThree = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xff6060);
    public static Font styleFour = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xffa040);
    public static Font styleFive = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xd080ff);
    public static Font styleSix = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xffe060);
    public static Font styleSeven = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xa0a0a0);
    public static Font titleNormal = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffffff);
    public static Font titleOne = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0x80c0ff);
    public static Font titleTwo = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0x60ff60);
    public static Font titleThree = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xff6060);
    public static Font titleFour = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffa040);
    public static Font titleFive = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xd080ff);
    public static Font titleSeven = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xa0a0a0);
    /** The trade window's title, names, status and money. */
    public static Font headerFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffe060);
    public static Font nameFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffffff);
    public static Font statusFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0x60ff60);
    public static Font priceFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xffe060);
    public static Font tiny = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0xc0c0c0);
    public static Font shadow = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_PLAIN, 0x000000);
    /** Item names. */
    public static Font labelFont = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffffff);
    public static Font highlight = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xffe060);

    private javax.microedition.lcdui.Font face;
    private int color;

    public Font(int size, int style, int color)
    {
        // getFont takes face, style and size in that order, which is not the constructor's size,
        // style order.
        this.face = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, size);
        this.color = color;
    }

    public final void draw(Canvas canvas, String text, int x, int y, int anchor, boolean shadow)
    {
        // Null text draws nothing, just as stringWidth counts null as zero wide.
        if (text == null)
            return;
        Graphics g = canvas.g;
        g.setFont(this.face);
        // Any anchor other than 1 or 2 falls back to left alignment, and TOP makes y the top of
        // the text rather than its baseline.
        int align = anchor == 2 ? Graphics.HCENTER : anchor == 1 ? Graphics.RIGHT : Graphics.LEFT;
        // The black copy goes down first, one pixel right and one down, so the coloured text is
        // painted over it. It does not use the shadow style's own face.
        if (shadow) {
            g.setColor(0x000000);
            g.drawString(text, x + 1, y + 1, align | Graphics.TOP);
        }
        g.setColor(this.color);
        g.drawString(text, x, y, align | Graphics.TOP);
    }

    public final void drawText(Canvas canvas, String text, int x, int y, int anchor, boolean shadow) { draw(canvas, text, x, y, anchor, shadow); }

    public final void drawString(Canvas canvas, String text, int x, int y, int anchor, boolean shadow) { draw(canvas, text, x, y, anchor, shadow); }

    public final int width(String text) { return stringWidth(text); }

    /** The text cut at each separator. */
    public static String[] split(String text, String separator)
    {
        // The separator is matched as a whole string, and empty pieces are kept. For example,
        // "a,,b" split at "," gives "a", "" and "b", and "a," gives "a" and "". Text without the
        // separator comes back as one piece.
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public final int stringWidth(String text)
    {
        return text == null ? 0 : this.face.stringWidth(text);
    }

    public final int getHeight()
    {
        return this.face.getHeight();
    }

    /** Breaks the text at spaces and newlines into lines no wider than width. */
    public final String[] wrap(String text, int width)
    {
        Vector lines = new Vector();
        // Null or empty text yields a single empty line, so callers always get at least one line.
        if (text == null)
            text = "";
        int start = 0;
        // Each pass handles one newline-separated paragraph, and every paragraph adds at least one
        // line, even an empty one. Tracing "a\n\nb" gives "a", "" and "b". The `<=` test also lets
        // a trailing newline add a final empty line.
        while (start <= text.length()) {
            int nl = text.indexOf('\n', start);
            String para = nl < 0 ? text.substring(start) : text.substring(start, nl);
            StringBuffer line = new StringBuffer();
            int i = 0;
            while (i <= para.length()) {
                int sp = para.indexOf(' ', i);
                String word = sp < 0 ? para.substring(i) : para.substring(i, sp);
                // Words are split at single spaces, so a run of two spaces yields an empty word.
                // That word is joined back in with one extra space.
                String tried = line.length() == 0 ? word : line.toString() + " " + word;
                // A new line starts only when the current line already holds text and adding the
                // word would overflow. For example, at width 50, if "aa bbb" measures wider than
                // 50, then "aa" is emitted and "bbb" begins the next line. A single word wider
                // than the limit still gets a line to itself and is never broken.
                if (line.length() > 0 && stringWidth(tried) > width) {
                    lines.addElement(line.toString());
                    line = new StringBuffer(word);
                } else {
                    line = new StringBuffer(tried);
                }
                if (sp < 0)
                    break;
                i = sp + 1;
            }
            // The last line of each paragraph is kept even when it fits, and this happens before
            // moving past the newline.
            lines.addElement(line.toString());
            if (nl < 0)
                break;
            start = nl + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
