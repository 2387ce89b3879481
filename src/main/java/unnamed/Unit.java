package unnamed;

/** A player somewhere in the game, as the party list and the quest marker know it: name, map and place. */
public final class Unit
{
    public String name;
    public int mapId;
    public int x;
    public int y;
}
