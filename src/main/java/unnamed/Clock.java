package unnamed;

/** Time of the phone, and the arrays the tables start with. */
public final class Clock
{
    /** The hour and minute of the phone's clock, two digits each. */
    public static String getHour()
    {
        return twoDigits(java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY));
    }

    public static String getMinute()
    {
        return twoDigits(java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE));
    }

    private static String twoDigits(int n)
    {
        return n < 10 ? "0" + n : "" + n;
    }

    /** The menus' titles move down on a compact screen. */
    public static boolean shiftTitle;

    public static int[][] intGrid(int rows, int columns)
    {
        return new int[rows][columns];
    }

    public static byte[][] byteGrid(int rows, int columns)
    {
        return new byte[rows][columns];
    }

    public static byte[][][] byteCube(int a, int b, int c)
    {
        return new byte[a][b][c];
    }

    public static long now()
    {
        return System.currentTimeMillis();
    }
}
