package unnamed;

/** The sizes of the sheets drawn as vertical strips, by sheet id: cell width, cell height, frames. */
public final class SpriteData
{
    public static short[][] dimensions = {};
}
