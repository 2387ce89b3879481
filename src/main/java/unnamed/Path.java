package unnamed;

/** A way over the map: the tiles to walk through, in order (Point, tile coordinates). */
public final class Path
{
    public EntryList steps = new EntryList("path steps");
}
