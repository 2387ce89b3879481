package unnamed;

/** The menu button under the name the panels use. */
public final class Button extends MenuButton
{
    public Button(String label, int id)
    {
        super(label, id);
    }

    public Button(String label, int id, Listener listener)
    {
        super(label, id, listener);
    }
}
