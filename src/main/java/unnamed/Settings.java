package unnamed;

/**
 * The settings kept on the phone in record Game.resourceId: the last chosen
 * server and its kind. While a choice is kept a lost connection offers to join it again.
 */
public final class Settings
{
    public static byte[] current;
    public static boolean enabled;

    public static void apply(byte[] data, boolean save)
    {
        // Needs two bytes, the server index then its kind; shorter data, such as the empty record
        // reset saves, changes nothing.
        if (data == null || data.length < 2)
            return;
        Clock2.serverIndex = data[0];
        Clock2.firstKind = data[1] == 1;
        current = data;
        enabled = true;
        if (save)
            ItemUtils.saveRecord((byte) Clock2.resourceId, data);
    }

    public static void reset()
    {
        current = null;
        enabled = false;
        // An empty record is saved, so the next apply from it is ignored and no choice is kept.
        ItemUtils.saveRecord((byte) Clock2.resourceId, new byte[0]);
    }
}
