package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

/** Small helpers: numbers, angles and the records kept on the phone. MathUtil and Util are its other names. */
public class ItemUtils
{
    private static Random rng = new Random();

    public static int abs(int value)
    {
        return value < 0 ? -value : value;
    }

    public static int absVal(int value) { return abs(value); }

    /** 0 to n - 1. */
    public static int random(int n)
    {
        // The mask clears the sign bit, so a negative nextInt still gives 0 to n - 1. A zero or
        // negative n gives 0.
        return n <= 0 ? 0 : (rng.nextInt() & 0x7fffffff) % n;
    }

    /** from to to, both included. */
    public static int randomBetween(int from, int to)
    {
        // If to is below from, the range is empty and the result is always from.
        return from + random(to - from + 1);
    }

    /** -(n - 1) to n - 1. */
    public static int randomSigned(int n)
    {
        // For example, n = 3 gives random(5) - 2, that is -2 to 2. n = 1 always gives 0.
        return random(2 * n - 1) - (n - 1);
    }

    public static int randomBelow(int n) { return random(n); }

    public static int chance(int n) { return random(n); }

    public static int randomRange(int from, int to) { return randomBetween(from, to); }

    public static int randRange(int from, int to) { return randomBetween(from, to); }

    public static float sqrt(float value)
    {
        return (float) Math.sqrt(value);
    }

    /** Sine of each whole degree, times 1024. */
    private static int[] sines = new int[360];

    static {
        // Values are cut toward zero and run from -1024 to 1024. sin(90) is 1024.
        for (int i = 0; i < 360; i++)
            sines[i] = (int) (Math.sin(Math.toRadians(i)) * 1024);
    }

    public static int cos(int degrees)
    {
        // Cosine is the sine 90 degrees on. The index is wrapped first, so any int angle is
        // accepted.
        return sines[normalize(degrees + 90)];
    }

    public static int sin(int degrees)
    {
        return sines[normalize(degrees)];
    }

    /** The heading of (dx, dy) in whole degrees, 0 to 359: the one that points closest to it. */
    public static int angleTo(int dx, int dy)
    {
        // The search tries all 360 headings and keeps the largest dot product. Products are taken
        // in long so large dx, dy times 1024 cannot overflow. (0, 0) gives 0, because every
        // product ties and only a strictly larger one replaces the first.
        int best = 0;
        long bestDot = Long.MIN_VALUE;
        for (int a = 0; a < 360; a++) {
            long dot = (long) dx * cos(a) + (long) dy * sin(a);
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    public static int normalize(int degrees)
    {
        // Java's % keeps the sign, so -90 % 360 is -90, which is then raised to 270.
        degrees %= 360;
        return degrees < 0 ? degrees + 360 : degrees;
    }

    /** Sorts an item's stats by type, in place. */
    public static void sortItems(Item[] items)
    {
        // This is an insertion sort with a strict comparison, so stats of the same type keep their
        // order.
        for (int i = 1; i < items.length; i++) {
            Item item = items[i];
            int j = i;
            for (; j > 0 && items[j - 1].typeIndex > item.typeIndex; j--)
                items[j] = items[j - 1];
            items[j] = item;
        }
    }

    public static void prepare(Item[] items) { sortItems(items); }

    /** Writes record id: one record store per record. */
    public static void saveRecord(byte id, byte[] data)
    {
        RecordStore store = null;
        try {
            // The store is named "tem" plus the id (a negative id gives "tem-3") and is created if
            // absent. The first save adds record 1, and later saves overwrite record 1.
            store = RecordStore.openRecordStore("tem" + id, true);
            if (store.getNumRecords() == 0)
                store.addRecord(data, 0, data.length);
            else
                store.setRecord(1, data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing is tried on its own, so the store is closed even when the write threw.
        try {
            if (store != null)
                store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
