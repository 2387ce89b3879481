/*
 * Pairs a block size with an offset and byte data.
 */
package unnamed;

public final class SizedBlock {
    public short width;
    public short height;
    public int offsetX;
    public int offsetY;
    public byte[] data;

    public SizedBlock(short width, short height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fields stay zero and data null until assigned.
     */
    public SizedBlock() {
    }
}
