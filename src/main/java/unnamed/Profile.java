package unnamed;

/** The own player's chosen profile: an index into each row of Strings.profileValues. */
public final class Profile
{
    public int characterClass;
    public int home;
    public int style;

    /**
     * The bytes widen with their sign, so a byte of -1 stays -1.
     */
    public Profile(byte characterClass, byte home, byte style)
    {
        this.characterClass = characterClass;
        this.home = home;
        this.style = style;
    }
}
