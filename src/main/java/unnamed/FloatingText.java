package unnamed;

/** A short text that rises over the map and fades after a second: damage in red, gains in green. */
public final class FloatingText
{
    private static Font red = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0xff4040);
    private static Font green = new Font(javax.microedition.lcdui.Font.SIZE_SMALL, javax.microedition.lcdui.Font.STYLE_BOLD, 0x60ff60);

    public int direction = -1;
    public int height = 16;
    private String text;
    private boolean loss;
    private int x;
    private int y;
    private int age;

    public final void setText(String text, boolean loss)
    {
        this.text = text;
        this.loss = loss;
        this.age = 0;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setAnchor(int x, int y) { setPosition(x, y); }

    /** One frame older; true once it is gone. */
    public final boolean tick()
    {
        this.y += this.direction;
        return ++this.age > 20;
    }

    public final boolean isExpired()
    {
        return this.age > 20;
    }

    public final void paint(Canvas g)
    {
        (this.loss ? red : green).draw(g, this.text, this.x, this.y, 2, true);
    }
}
