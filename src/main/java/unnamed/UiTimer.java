package unnamed;

/** Frames the panels are drawn again after a change. */
public final class UiTimer
{
    public static int timer;
}
