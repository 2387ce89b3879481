package unnamed;

/**
 * A dialog panel over the current screen: its place and size, its text lines and
 * its soft keys. The canvas updates and draws the open panel (Clock2.popup) and
 * hands it the typed keys; its buttons without a listener go to onCommand.
 */
public class Panel extends Screen
{
    public int panelX;
    public int panelY;
    public int dialogWidth;
    public int dialogHeight;
    public String[] lines;

    public void onButton(int id, int param) { onCommand(id, param); }

    /** The soft keys: each pressed by its phone key. */
    public void update()
    {
        handleInput();
    }

    public void navigate()
    {
    }

    /** A key code as the phone gave it. */
    public void handleKey(int code)
    {
    }

    public void draw(Canvas g)
    {
    }

    public void drawChildren(Canvas g)
    {
        renderSoftKeys(g);
    }
}
