package unnamed;

/**
 * A soft key, menu entry or touch button: a label, an id and a parameter.
 * Pressing it tells its listener, or, without one, the screen in front
 * (the open dialog panel, else the current screen).
 */
public class MenuButton
{
    /**
     * Both sizes are static and shared by every button.
     */
    public static int buttonHeight = 20;
    public static int width = 60;

    public String label;
    public int id;
    public int param;
    public Listener listener;
    public EntryList subMenu;
    public int x;
    public int y;
    /** How the entry is written, and the icon before it (row and frame of the menu icons; 0 none). */
    public Font font = Font.regular;
    public int iconRow;
    public int iconFrame;
    /** The picture of a touch button, and the way it is drawn (0 plain). */
    public Bitmap icon;
    public int mode;

    public MenuButton(String label, int id)
    {
        this(label, id, 0, null);
    }

    public MenuButton(String label, int id, Listener listener)
    {
        this(label, id, 0, listener);
    }

    public MenuButton(String label, int id, int param, Listener listener)
    {
        this.label = label;
        this.id = id;
        this.param = param;
        this.listener = listener;
    }

    /** Places the touch button: its centre, its picture and its label. */
    public final void place(int x, int y, Bitmap icon, String label)
    {
        this.x = x;
        this.y = y;
        this.icon = icon;
        this.label = label;
    }

    /** Places the touch button with its own label in a font. */
    public final void place(int x, int y, Bitmap icon, Font font)
    {
        // The button keeps its current label; the font is changed after placing.
        place(x, y, icon, this.label);
        this.font = font;
    }

    public final void layout(int x, int y, Bitmap icon, int mode)
    {
        place(x, y, icon, this.label);
        this.mode = mode;
    }

    /** The button as a box with its label, its top right at x, y. */
    public final void draw(Canvas g, int x, int y)
    {
        // x is the right edge: the box spans x - width to x, and the label is centred in it.
        Component.panel(g, x - width, y, width, buttonHeight, null);
        this.font.draw(g, this.label, x - width / 2, y + (buttonHeight - this.font.getHeight()) / 2, 2, false);
    }

    public final void setPosition(int x, int y, Bitmap icon, String label) { place(x, y, icon, label); }

    public final void setStyle(Font font, int iconRow, int iconFrame)
    {
        this.font = font;
        this.iconRow = iconRow;
        this.iconFrame = iconFrame;
    }

    public final void trigger() { press(); }

    public final void update() { refresh(); }

    public final void handlePointer() { refresh(); }

    /** A tap on the placed touch button presses it. */
    public final void refresh()
    {
        // The touch area is 40 wide and buttonHeight tall, centred on the placed x, y. The tap is
        // consumed, so one tap presses once.
        if (Clock2.pointerPressed && Clock2.isPressedIn(this.x - 20, this.y - buttonHeight / 2, 40, buttonHeight)) {
            Clock2.pointerPressed = false;
            press();
        }
    }

    public final void press()
    {
        // Without a listener the press goes to whatever is in front at that moment.
        if (this.listener != null)
            this.listener.onSelect(this.id, this.param);
        else
            Clock2.front().onButton(this.id, this.param);
    }
}
