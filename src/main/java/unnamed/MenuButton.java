package unnamed;

/**
 * A soft key, menu entry or touch button: a label, an id and a parameter.
 * Pressing it tells its listener, or, without one, the screen in front
 * (the open dialog panel, else the current screen).
 */
public class MenuButton
{
    public static int buttonHeight = 20;

    public String label;
    public int id;
    public int param;
    public Listener listener;
    public EntryList subMenu;
    public int x;
    public int y;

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

    public final void press()
    {
        if (this.listener != null)
            this.listener.onSelect(this.id, this.param);
        else
            Clock2.front().onButton(this.id, this.param);
    }
}
