package unnamed;

/** What the client keeps about the players it met, by name and kind. */
public final class EntryStore
{
    private static Cache entries = new Cache();

    public static EntryItem find(String name, byte kind)
    {
        EntryItem item = (EntryItem) entries.get(kind + name);
        if (item == null) {
            item = new EntryItem();
            entries.put(kind + name, item);
        }
        return item;
    }
}
