package unnamed;

/**
 * A message box: wrapped text and a button. Fire or the left soft key closes it
 * and presses the button; the right soft key only closes it.
 */
public final class Dialog
{
    public int x;
    public int y;
    public int width;
    public int height;
    private String[] lines;
    private MenuButton button;

    public final void open(String text, MenuButton button, int x, int y, int arrow, int width)
    {
        this.button = button;
        this.x = x;
        this.y = y;
        this.width = width;
        this.lines = Font.regular.wrap(text, width - 10);
        this.height = this.lines.length * Font.regular.getHeight() + Clock2.lineHeight + 10;
    }

    public final void update()
    {
        if (Clock2.keys[5] || Clock2.keys[Clock2.LEFT_SOFT] || Clock2.keys[Clock2.RIGHT_SOFT]) {
            boolean confirmed = !Clock2.keys[Clock2.RIGHT_SOFT];
            Clock2.resetKeys();
            Clock2.closeDialog();
            if (confirmed && this.button != null)
                this.button.press();
        }
    }

    public final void draw(Canvas g)
    {
        Component.panel(g, this.x, this.y, this.width, this.height, null);
        int fh = Font.regular.getHeight();
        for (int i = 0; i < this.lines.length; i++)
            Font.regular.draw(g, this.lines[i], this.x + this.width / 2, this.y + 5 + i * fh, 2, false);
        String label = this.button == null ? Strings.ok : this.button.label;
        Font.regular.draw(g, label, this.x + this.width / 2, this.y + this.height - Clock2.lineHeight, 2, true);
    }
}
