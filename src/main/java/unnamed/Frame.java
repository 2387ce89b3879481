package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A pet model's animation. The model holds a sequence of frame numbers for each
 * direction (0 down, 1 up, 2 side, 3 attack) and flip; a frame is a cell of the
 * model's sheet, counted down its columns. Elevation -5 or less: the pet flies.
 */
public final class Frame
{
    public int elevation;
    public byte[] frames;
    private Frame[] sequences;
    private int cellWidth;
    private int cellHeight;
    private int rows;


    private Frame()
    {
    }

    /** [byte elevation][byte cell width][byte cell height][byte rows] then 8 sequences [byte n][n frames]. */
    public Frame(byte[] data) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        this.elevation = in.readByte();
        this.cellWidth = in.readUnsignedByte();
        this.cellHeight = in.readUnsignedByte();
        this.rows = in.readUnsignedByte();
        this.sequences = new Frame[8];
        for (int i = 0; i < 8; i++) {
            this.sequences[i] = new Frame();
            this.sequences[i].frames = new byte[in.readUnsignedByte()];
            in.readFully(this.sequences[i].frames);
        }
    }

    public final Frame sequence(int dir, int flip)
    {
        return this.sequences[(dir & 3) * 2 + (flip & 1)];
    }

    public final int frameAt(int index, int dir, int flip)
    {
        byte[] seq = sequence(dir, flip).frames;
        return seq.length == 0 ? 0 : seq[index % seq.length];
    }

    public final void draw(Canvas g, int frame, int x, int y, int transform, Bitmap sheet)
    {
        g.drawRegion(sheet, frame / this.rows * this.cellWidth, frame % this.rows * this.cellHeight, this.cellWidth, this.cellHeight, transform, x, y, 33);
    }
}
