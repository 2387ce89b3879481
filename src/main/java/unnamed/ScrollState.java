package unnamed;

/** A scroll bar drawn beside a text: its place, length, colour, the room the thumb moves in, and the thumb's place. */
public final class ScrollState
{
    public int x;
    public int y;
    public int length;
    public int color;
    public int range;
    public int thumb;
}
