package unnamed;

/** A clan as the server describes it: its emblem and name, level, score, members, funds, items and texts, and the rank the own player holds in it. */
public final class Member
{
    public int id;
    public int icon;
    public int emblemId;
    public String name = "";
    public int level;
    /** In tenths of a percent. */
    public int progress;
    public int score;
    public int count;
    public int capacity;
    public int statValue;
    public String description = "";
    public String note = "";
    public long funds;
    public int reserve;
    public ItemEntry[] items;
    /** 125 to 127 are the top ranks; 127 leads. */
    public int rank;
    public boolean expired;
}
