package unnamed;

/**
 * A message box: wrapped text and a button, drawn as the tutorial's box
 * (StageMachine.drawBox) with y its bottom edge and an arrow (-1 none) pointing at
 * what it tells of. Fire or the left soft key closes it and presses the button;
 * the right soft key only closes it.
 */
public final class Dialog
{
    public int x;
    public int y;
    public int width;
    public int height;
    private int arrow;
    private String[] lines;
    private MenuButton button;

    public final void open(String text, MenuButton button, int x, int y, int arrow, int width)
    {
        this.button = button;
        this.x = x;
        this.y = y;
        this.arrow = arrow;
        this.width = width;
        String[] wrapped = Font.regular.wrap(text, width - 10);
        this.lines = new String[wrapped.length + 1];
        System.arraycopy(wrapped, 0, this.lines, 0, wrapped.length);
        this.lines[wrapped.length] = "[" + (button == null ? Strings.ok : button.label) + "]";
        this.height = this.lines.length * Clock2.lineHeight;
    }

    public final void update()
    {
        if (Clock2.keys[5] || Clock2.keys[Clock2.LEFT_SOFT] || Clock2.keys[Clock2.RIGHT_SOFT]) {
            boolean confirmed = !Clock2.keys[Clock2.RIGHT_SOFT];
            Clock2.resetKeys();
            Clock2.dialog = null;
            if (confirmed && this.button != null)
                this.button.press();
        }
    }

    public final void draw(Canvas g)
    {
        StageMachine.drawBox(g, this.x, this.y, this.width, this.height, this.arrow, this.lines);
    }
}
