package unnamed;

/**
 * A screen of the game. The canvas updates and draws the current screen each frame.
 * A screen shown over another keeps it as parent, draws and updates it first
 * and goes back to it.
 */
public class Screen implements Listener
{
    public Screen parent;

    /** Makes this the current screen. */
    public void enter()
    {
        Clock2.currentScreen = this;
        Clock2.resetKeys();
    }

    /** Shows this screen over another. */
    public void show(Screen parent)
    {
        this.parent = parent;
        Clock2.currentScreen = this;
        Clock2.resetKeys();
    }

    public void update()
    {
    }

    public void render(Canvas g)
    {
    }

    /** A button with this screen as its listener was pressed. */
    public void onSelect(int id, int param)
    {
    }

    /** A soft key without a listener was pressed. */
    public void onButton(int id, int param)
    {
    }

    /** A popup menu entry without a listener was chosen. */
    public void onCommand(int id, int param)
    {
    }
}
