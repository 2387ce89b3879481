package unnamed;

/** The equipment a profile shows: two pages of twelve slots. */
public final class Inventory
{
    public static int slotCount = 12;

    /** The own items kept on the phone (record 0: a short item id each): their definitions are asked for. */
    public static void load(byte[] data)
    {
        for (int i = 0; data != null && i + 1 < data.length; i += 2)
            StatNames.request((data[i] & 255) << 8 | data[i + 1] & 255);
    }
}
