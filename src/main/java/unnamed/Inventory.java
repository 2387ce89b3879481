package unnamed;

/** The equipment a profile shows: two pages of twelve slots. */
public final class Inventory
{
    public static int slotCount = 12;
}
