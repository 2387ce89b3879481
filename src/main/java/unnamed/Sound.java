package unnamed;

/** Stand-in for the phone's sound player: the id of the sound asked to play next; this client plays none. */
public final class Sound
{
    public static int queued = -1;
}
