package unnamed;

import java.util.Vector;

/**
 * A list of entries (buttons, strings, records). The name given at creation only
 * says where the list belongs. get() answers null outside the list, remove() leaves it as it is.
 */
public class EntryList
{
    private Vector items = new Vector();

    public EntryList()
    {
    }

    /**
     * The name is not kept; two lists with the same name are separate.
     */
    public EntryList(String name)
    {
    }

    public final void add(Object item)
    {
        this.items.addElement(item);
    }

    public final Object get(int index)
    {
        if (index < 0 || index >= this.items.size())
            return null;
        return this.items.elementAt(index);
    }

    public final Object elementAt(int index) { return get(index); }

    public final int size()
    {
        return this.items.size();
    }

    public final void clear()
    {
        this.items.removeAllElements();
    }

    public final void remove(int index)
    {
        // Removing shifts the later entries down by one, so indexes taken before no longer match.
        if (index >= 0 && index < this.items.size())
            this.items.removeElementAt(index);
    }
}
