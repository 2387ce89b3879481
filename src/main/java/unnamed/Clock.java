package unnamed;

/** Time of the phone, and the arrays the tables start with. */
public final class Clock
{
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
