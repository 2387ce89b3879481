package unnamed;

/** The effect pictures built into the phone: this client has none, so every effect comes from the server. */
public final class Meter
{
    public static Bitmap imageFor(int id)
    {
        return null;
    }
}
