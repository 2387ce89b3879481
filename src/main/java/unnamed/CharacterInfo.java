package unnamed;

/** The own character's sheet as the server sends it: rank and progress, time played and left, weapon, deaths and lives, stats and bonuses. */
public final class CharacterInfo
{
    public String name = "";
    /** In tenths of a percent. */
    public int percent;
    public int hoursTotal;
    /** Minutes after the start when the character's time runs out (0: it does not). */
    public int deadline;
    public long startTime = Clock.now();
    /** The weapon: its damage type, least and most damage. */
    public Item weapon = new Item();
    public int deaths;
    public int lives;
    public int[] stats = new int[0];
    public int maxStat;
    public Item[] items = new Item[0];

    /** Milliseconds since the sheet arrived. */
    public final long elapsed()
    {
        return Clock.now() - this.startTime;
    }
}
