package unnamed;

/** A heading in degrees (counter-clockwise from right) as one of eight steps, and the transform that turns a right-pointing sprite to it. */
public final class Angles
{
    public static int[] transforms = { 0, 0, 6, 6, 2, 2, 5, 5 };

    public static int index(int angle)
    {
        return ((ItemUtils.normalize(angle) + 22) / 45) % 8;
    }
}
