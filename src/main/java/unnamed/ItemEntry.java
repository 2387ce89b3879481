package unnamed;

/** An item and how many of it, as a list shows it. */
public final class ItemEntry
{
    public int itemId;
    public int amount;
    public String name = "";
}
