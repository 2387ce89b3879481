/*
 * Searches breadth first from the start tile, storing each reached tile's predecessor in a flat
 * array indexed y * w + x. It then follows the predecessors back from the goal and reverses them
 * into a Path of tile Points that excludes the start tile.
 */
package unnamed;

/** Finds a way over the map's free tiles, breadth first. */
public final class PathFinder
{
    /** The way from tile (fromX, fromY) to tile (toX, toY), at most maxSteps long, or null. */
    public final Path findPath(int toX, int toY, int fromX, int fromY, int maxSteps)
    {
        MapData map = Clock2.map;
        int w = map.width;
        int h = map.height;
        // Only the goal is bounds-checked; the start's index is used directly, so it must lie
        // inside the map.
        if (toX < 0 || toY < 0 || toX >= w || toY >= h)
            return null;
        int[] came = new int[w * h];
        for (int i = 0; i < came.length; i++)
            came[i] = -1;
        int[] queue = new int[w * h];
        int head = 0;
        int tail = 0;
        int start = fromY * w + fromX;
        queue[tail++] = start;
        came[start] = start;
        int[] dx = { 1, -1, 0, 0 };
        int[] dy = { 0, 0, 1, -1 };
        int goal = toY * w + toX;
        // Each tile is marked in came before it is queued, so it is queued at most once and the
        // queue of w * h entries cannot overflow.
        while (head < tail && came[goal] == -1) {
            int at = queue[head++];
            for (int d = 0; d < 4; d++) {
                int x = at % w + dx[d];
                int y = at / w + dy[d];
                if (x >= 0 && y >= 0 && x < w && y < h && came[y * w + x] == -1
                        && map.tileAt(x * Scale.tileSize, y * Scale.tileSize) == 0) {
                    came[y * w + x] = at;
                    queue[tail++] = y * w + x;
                }
            }
        }
        if (came[goal] == -1)
            return null;
        EntryList back = new EntryList();
        // From (0,0) to (2,0) along an open row this collects (2,0) then (1,0), two steps. When
        // goal equals start it collects nothing and an empty path results.
        for (int at = goal; at != start; at = came[at])
            back.add(new Point(at % w, at / w));
        if (back.size() > maxSteps)
            return null;
        Path path = new Path();
        // Reversed so the steps run from the first move to the goal.
        for (int i = back.size() - 1; i >= 0; i--)
            path.steps.add(back.get(i));
        return path;
    }
}
