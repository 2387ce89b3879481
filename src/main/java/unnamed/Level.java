package unnamed;

/**
 * The art of the units by sheet id: monster models, pets, NPCs, item pictures.
 * All are sprite sheets of the SpriteCache, asked from the server when missing;
 * the Hit's image stays null until the sheet has arrived.
 */
public final class Level
{
    public static Hit getSheet(int id)
    {
        Bitmap sheet = SpriteCache.get(id);
        return new Hit(sheet.handle != null ? sheet : null);
    }

    public static Hit getModel(short id) { return getSheet(id); }

    public static Hit getHit(int id) { return getSheet(id); }

    public static Hit findSprite(int id) { return getSheet(id); }

    public static Hit getItemImage(int id) { return getSheet(id); }
}
