/*
 * Stores an item id, amount and state in narrow fields and sets all three at once.
 */
package unnamed;

public final class Slot {
    public short itemId;
    public byte amount;
    public byte state;
    public static byte EMPTY = -1;
    public static byte STATE_IDLE = 0;
    public static byte STATE_ACTIVE = 1;

    /**
     * The casts keep only the low bits, so itemId keeps 16 bits and amount keeps 8; an amount of
     * 300 becomes 44.
     */
    public final void setSlot(int itemId, int amount, byte state) {
        this.itemId = (short)itemId;
        this.amount = (byte)amount;
        this.state = state;
    }
}
