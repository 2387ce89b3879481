/*
 * Groups six skill-value grids, each built by Clock.intGrid(4, 8), with a scene bitmap.
 */
package unnamed;

public final class StatTable {
    /**
     * Each new table calls Clock.intGrid once for each grid field.
     */
    public int[][] skillLevels = Clock.intGrid(4, 8);
    public int[][] skillXp = Clock.intGrid(4, 8);
    public int[][] skillBoosts = Clock.intGrid(4, 8);
    public int[][] skillBase = Clock.intGrid(4, 8);
    public int[][] skillMax = Clock.intGrid(4, 8);
    public int[][] skillCache = Clock.intGrid(4, 8);

    /**
     * Starts as null because no initializer sets it.
     */
    public Bitmap scene;
}
