package unnamed;

/** A screen drawn as a window: its place and size. */
public class BaseScreen extends Screen
{
    public int x;
    public int y;
    public int width;
    public int height;
}
