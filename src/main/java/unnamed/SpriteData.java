package unnamed;

/** The sizes of the sheets drawn as vertical strips, by sheet id: cell width, cell height, frames. */
public final class SpriteData
{
    public static short[][] dimensions = {
        { 5, 5, 12 },   // 0: the minimap's icons
        { 10, 10, 4 },  // 1: the world map's blinking marks
        { 12, 12, 4 },  // 2: the tutorial's pointer on the map
        { 24, 8, 11 },  // 3: the info panel's counter bar
        { 8, 8, 4 },    // 4: the poison and stun icons
    };
}
