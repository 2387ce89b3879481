package unnamed;

/** A short notice at the top of the screen for two seconds: who said something, and the start of it. */
public final class Notifier
{
    public int width = Clock2.screenWidth - 20;
    private String text;
    private long until;

    public final void post(String name, byte kind, String line, int unused)
    {
        this.text = name + ": " + line;
        this.until = Clock2.currentTime + 2000;
    }

    public final void draw(Canvas g)
    {
        if (this.text == null || Clock2.currentTime > this.until)
            return;
        Component.panel(g, 10, 2, this.width, Clock2.lineHeight, null);
        Font.regular.draw(g, this.text, 14, 5, 0, true);
    }
}
