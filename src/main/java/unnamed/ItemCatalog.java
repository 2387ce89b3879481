package unnamed;

/** The item art by id: sheets of the SpriteCache like the units' (Level). */
public final class ItemCatalog
{
    public static Hit getSprite(short id) { return Level.getSheet(id); }
}
