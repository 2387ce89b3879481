package unnamed;

/** One stat of an item: its type (an index into StatNames' type tables) and its amount. */
public final class Item
{
    /**
     * ItemUtils.sortItems orders an item's stats by this field.
     */
    public int typeIndex;
    public int value;
    /** A weapon's most damage (value is its least). */
    public int maxValue;
}
