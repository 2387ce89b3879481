package unnamed;

/** The world under the name the effects use. */
public final class World extends Game2
{
    public static void add(int id, int x, int y) { spawnEffect(id, x, y); }

    public static void addWithId(int kind, int id, int x, int y) { playEffect(kind, id, x, y); }
}
