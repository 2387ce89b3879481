package unnamed;

/** The item and emblem art by id: sheets of the SpriteCache like the units' (Level). */
public final class ItemCatalog
{
    public static Hit getSprite(short id) { return Level.getSheet(id); }

    public static Hit getItem(short id) { return Level.getSheet(id); }

    public static Hit getEmblem(int id) { return Level.getSheet(id); }
}
