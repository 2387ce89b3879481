package unnamed;

/** Time of the phone. */
public final class Clock
{
    public static long now()
    {
        return System.currentTimeMillis();
    }
}
