package unnamed;

/** A part of an effect animation: a rectangle of its sheet. */
public final class FrameInfo
{
    public int srcX;
    public int srcY;
    public int width;
    public int height;
    public int kind;

    public FrameInfo(int srcX, int srcY, int width, int height, int kind)
    {
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
        this.kind = kind;
    }
}
