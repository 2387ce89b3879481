package unnamed;

/** What the minimap shows of the current map: its markers. */
public final class Stage
{
    public static EntryList markers = new EntryList("map markers");

    public static void add(Item2 marker)
    {
        markers.add(marker);
    }
}
