package unnamed;

/** A marker on the minimap: its kind and place. */
public final class Item2
{
    public int type;
    public int x;
    public int y;

    public Item2(short type, int x, int y)
    {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
