package unnamed;

/** One stat of an item: its type (an index into StatNames' type tables) and its amount. */
public final class Item
{
    public int typeIndex;
    public int quality;
    /** A weapon's most damage (quality is its least). */
    public int maxValue;
}
