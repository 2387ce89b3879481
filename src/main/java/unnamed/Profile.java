package unnamed;

/** The own player's chosen profile: an index into each row of Strings.profileValues. */
public final class Profile
{
    public int first;
    public int second;
    public int third;

    public Profile(byte first, byte second, byte third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
