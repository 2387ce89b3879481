package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import com.silverknight.TemMidlet;

/**
 * A text field. Typed keys edit its text up to its maximum length: characters,
 * digits (only those in a number field) and clear. Its soft key opens the phone's
 * own text box, whose answer TextBoxListener hands back. TextBox and ChatScreen2
 * are its other names.
 */
public class InputField implements Listener
{
    /** The phone's text box is open for one of the fields. */
    public static boolean textBoxOpen;

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean drawFrame = true;
    /** Takes the typed keys. */
    public boolean active;
    /** The field with the cursor, of several in a form. */
    public boolean selected;
    /** The name over the field. */
    public String label;
    /** The soft key that opens the phone's text box. */
    public MenuButton editKey;
    private StringBuffer text = new StringBuffer();
    private int maxLength = 100;
    private boolean numeric;
    private String title = "";
    private String hint;

    public InputField()
    {
        this(0, 0, 100);
    }

    public InputField(int x, int y, int width)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        // The height is one line of the regular font plus 6, which leaves room for the 3-pixel
        // text inset. A 14-pixel font gives a 20-pixel field.
        this.height = getLineHeight();
        this.editKey = new MenuButton(Strings.edit, 0, this);
    }

    public static int getLineHeight()
    {
        return Font.regular.getHeight() + 6;
    }

    public final String getText()
    {
        return this.text.toString();
    }

    public final void setText(String text)
    {
        // A null text becomes empty, and text longer than maxLength is cut to it.
        this.text = new StringBuffer(text == null ? "" : text);
        if (this.text.length() > this.maxLength)
            this.text.setLength(this.maxLength);
    }

    public final void setMaxLength(int length)
    {
        // This does not shorten the current text. Only setText and typing respect the limit.
        this.maxLength = length;
    }

    /** 1: a number field. */
    public final void setInputType(int type)
    {
        // Any type other than 1 makes a free text field.
        this.numeric = type == 1;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    /** A grey text shown while the field is empty. */
    public final void setHint(String hint)
    {
        this.hint = hint;
    }

    public final void setFocused(boolean focused)
    {
        // Focusing sets both the cursor mark and key input. setActive changes only key input.
        this.selected = focused;
        this.active = focused;
    }

    public final boolean isFocused()
    {
        return this.selected;
    }

    public final void focus() { setFocused(true); }

    public final void setActive(boolean active)
    {
        this.active = active;
    }

    public final MenuButton getButton() { return this.editKey; }

    public final MenuButton getKey() { return this.editKey; }

    /** A key code the phone gave: a character, a digit, or clear (-8). */
    public final void handleKey(int code)
    {
        if (!this.active)
            return;
        // -8 deletes the last character and does nothing on an empty field. Other codes are added
        // only if they are from 32 to 65535, the field is below maxLength, and, in a number field,
        // they are '0' to '9'.
        if (code == -8) {
            if (this.text.length() > 0)
                this.text.setLength(this.text.length() - 1);
        } else if (code >= 32 && code < 65536 && this.text.length() < this.maxLength
                && (!this.numeric || (code >= '0' && code <= '9'))) {
            this.text.append((char) code);
        }
    }

    public final void keyPressed(int code) { handleKey(code); }

    /** Opens the phone's own text box on the field's text. */
    public final void activate()
    {
        // The phone's box takes the same length limit and, for number fields, accepts digits only.
        javax.microedition.lcdui.TextBox box = new javax.microedition.lcdui.TextBox(this.title, getText(), this.maxLength,
                this.numeric ? javax.microedition.lcdui.TextField.NUMERIC : javax.microedition.lcdui.TextField.ANY);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command("Cancel", Command.CANCEL, 2));
        box.setCommandListener(new TextBoxListener(this, box));
        // textBoxOpen stays set until TextBoxListener hands the answer back.
        textBoxOpen = true;
        this.active = true;
        Display.getDisplay(TemMidlet.instance).setCurrent(box);
    }

    /** The soft key: the phone's text box. */
    public final void onSelect(int id, int param)
    {
        activate();
    }

    public final void update()
    {
    }

    /** A tap on the field opens the phone's text box. */
    public final void handleTouch()
    {
        if (Clock2.pointerPressed && Clock2.isPressedIn(this.x, this.y, this.width, this.height)) {
            // The press is consumed, so the same tap does not also reach another field or button.
            Clock2.pointerPressed = false;
            activate();
        }
    }

    public final void trackPointer() { handleTouch(); }

    public final void release()
    {
    }

    public final void draw(Canvas g)
    {
        if (this.drawFrame) {
            g.setColor(this.selected ? 0xffe060 : MoreInfoPanel.colors[7]);
            g.drawRect(this.x, this.y, this.width, this.height);
        }
        // The text is clipped to the inside of the frame.
        g.setClip(this.x + 1, this.y + 1, this.width - 1, this.height - 1);
        boolean empty = this.text.length() == 0;
        String shown = empty && this.hint != null ? this.hint : getText();
        int textWidth = Font.regular.stringWidth(shown);
        // Text wider than the field less 8 is shifted left so its end stays in view. For example,
        // width 100 and text 120 wide shift it by 120 - 100 + 8 = 28.
        int left = this.x + 3 - (textWidth > this.width - 8 ? textWidth - this.width + 8 : 0);
        (empty ? Font.shadow : Font.regular).draw(g, shown, left, this.y + 3, 0, false);
        // The cursor blinks: it shows for 4 ticks and hides for 4, drawn after the text, or at its
        // start when the field is empty.
        if (this.active && Clock2.tick / 4 % 2 == 0) {
            g.setColor(0xffffff);
            g.fillRect(left + (empty ? 0 : textWidth) + 1, this.y + 3, 1, Font.regular.getHeight());
        }
        // The clip is reset to the full screen, not to any clip set before draw.
        g.setClip(0, 0, Clock2.screenWidth, Clock2.screenHeight);
    }

    public final void render(Canvas g) { draw(g); }

    public final void drawRow(Canvas g) { draw(g); }
}
