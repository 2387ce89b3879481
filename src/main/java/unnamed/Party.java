package unnamed;

/** The own player's party: its members (Unit). */
public final class Party
{
    public EntryList members = new EntryList("party members");
}
