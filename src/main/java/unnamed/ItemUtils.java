package unnamed;

import javax.microedition.rms.RecordStore;

/** Small helpers: numbers and the records kept on the phone. MathUtil and Util are its other names. */
public class ItemUtils
{
    public static int abs(int value)
    {
        return value < 0 ? -value : value;
    }

    /** Writes record id: one record store per record. */
    public static void saveRecord(byte id, byte[] data)
    {
        try {
            RecordStore store = RecordStore.openRecordStore("tem" + id, true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
