package unnamed;

/** A part placed in a frame of an effect animation: where, flipped or not, and in which layer (0 behind). */
public final class FrameEntry
{
    public short offsetX;
    public short offsetY;
    public byte infoIndex;
    public byte flip;
    public byte layer;

    /**
     * flip and layer stay 0 until they are set after construction.
     */
    public FrameEntry(short offsetX, short offsetY, byte infoIndex)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.infoIndex = infoIndex;
    }
}
