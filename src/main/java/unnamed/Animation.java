/*
 * Decodes a packed animation description from a byte array and then plays it back. The description
 * holds sprite-sheet regions, groups of placed parts split into two draw layers, and a frame
 * sequence. The constructors parse once. After that, advanceFrame steps through the sequence, and
 * drawFirstLayer and drawSecondLayer draw the group picked by the shared currentFrame. The timed
 * constructor also stores a deadline, which advanceFrame uses to set finished, and a mode byte
 * read by the three is-methods.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Animation {
    /**
     * One FrameGroup per group read in parseData, indexed by the values stored in frameSequence;
     * it stays empty if parsing fails before the groups are read.
     */
    private EntryList frameList = new EntryList();
    /**
     * Source rectangles on the sprite sheet, indexed by each FrameEntry's infoIndex.
     */
    private FrameInfo[] parts;

    /**
     * All four slots start as one-byte placeholders; parseData replaces slots 0, 1 and 3 and
     * leaves slot 2 as it is.
     */
    private byte[][] layers = new byte[][]{new byte[1], new byte[1], new byte[1], new byte[1]};
    private byte[] frameSequence;
    /**
     * Index into frameList of the group that both draw methods render; it starts at 0.
     */
    private byte currentFrame;
    /**
     * Position in frameSequence; it may equal frameSequence.length, which advanceFrame treats as
     * holding on the last frame.
     */
    private byte frameIndex;
    public boolean finished;
    int spriteId = 0;
    private int offsetX;
    private int offsetY;
    private byte mode;
    /**
     * Set only by the timed constructor, so an untimed animation never becomes finished through
     * advanceFrame.
     */
    private boolean timed;
    /**
     * Both start at zero, so the first time the sequence ends the pause check compares against a
     * zero-second wait.
     */
    private byte pauseSeconds;
    private long lastFrameTime;
    private long deadline;

    /**
     * Untimed form: mode stays 0, so isStanding, isWalking and isDead all return false.
     */
    public Animation(byte[] data, short spriteId, int offsetX, int offsetY) {
        this.spriteId = spriteId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.parseData(data);
    }

    /**
     * Timed form: advanceFrame compares the deadline against Clock.now(), and mode feeds the
     * is-methods.
     */
    public Animation(byte[] data, short spriteId, int offsetX, int offsetY, long deadline, byte mode) {
        this.spriteId = spriteId;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mode = mode;
        this.deadline = deadline;
        this.timed = true;
        this.parseData(data);
    }

    /**
     * Reads these in order: a part count with five unsigned bytes per part; a short group count,
     * where each group has an entry count and each entry has two shorts and three bytes; an
     * unsigned-byte sequence length with one short per step; one skipped byte; then three
     * byte-length-prefixed arrays. Any exception is printed, and the fields stay filled only up to
     * the point where reading stopped.
     */
    private void parseData(byte[] data) {
        try {
            DataInputStream stream;
            byte partCount = (stream = new DataInputStream(new ByteArrayInputStream(data))).readByte();
            this.parts = new FrameInfo[partCount];

            for(int i = 0; i < partCount; ++i) {
                // Each part takes five unsigned bytes in the range 0 to 255, passed to FrameInfo
                // in stream order.
                this.parts[i] = new FrameInfo(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(),
                        stream.readUnsignedByte(), stream.readUnsignedByte());
            }

            short groupCount = stream.readShort();

            for(int i = 0; i < groupCount; ++i) {
                byte entryCount = stream.readByte();
                EntryList firstLayer = new EntryList();
                EntryList secondLayer = new EntryList();

                for(int j = 0; j < entryCount; ++j) {
                    FrameEntry entry;
                    (entry = new FrameEntry(stream.readShort(), stream.readShort(), stream.readByte())).flip = stream.readByte();
                    // Layer 0 goes to the first list; every other value, including negative ones,
                    // goes to the second.
                    entry.layer = stream.readByte();
                    if (entry.layer == 0) {
                        firstLayer.add(entry);
                    } else {
                        secondLayer.add(entry);
                    }
                }

                this.frameList.add(new FrameGroup(firstLayer, secondLayer));
            }

            // Read as unsigned, so a sequence can have up to 255 steps; each step arrives as a
            // short but keeps only its low eight bits once narrowed to a byte.
            short sequenceLength = (short)stream.readUnsignedByte();
            this.frameSequence = new byte[sequenceLength];

            for(int i = 0; i < sequenceLength; ++i) {
                this.frameSequence[i] = (byte)stream.readShort();
            }

            // Consumed to keep the stream aligned; its value is not kept.
            stream.readByte();
            byte layerLength = stream.readByte();
            this.layers[0] = new byte[layerLength];

            for(int i = 0; i < layerLength; ++i) {
                this.layers[0][i] = stream.readByte();
            }

            layerLength = stream.readByte();
            this.layers[1] = new byte[layerLength];

            for(int i = 0; i < layerLength; ++i) {
                this.layers[1][i] = stream.readByte();
            }

            layerLength = stream.readByte();
            // The third array goes into slot 3, not slot 2.
            this.layers[3] = new byte[layerLength];

            for(int i = 0; i < layerLength; ++i) {
                this.layers[3][i] = stream.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws nothing when currentFrame is not below the group count, for example when parsing
     * produced fewer groups than the sequence refers to.
     */
    public final void drawFirstLayer(Canvas canvas, int x, int y) {
        if (this.currentFrame < this.frameList.size()) {
            FrameGroup group = (FrameGroup)this.frameList.get(this.currentFrame);

            try {
                EntryList entries = group.firstLayer;

                for(int i = 0; i < entries.size(); ++i) {
                    FrameEntry entry;
                    // infoIndex selects the sheet region; an index past the end of parts throws,
                    // and the catch below stops drawing the rest of this layer.
                    FrameInfo info = this.parts[(entry = (FrameEntry)entries.get(i)).infoIndex];
                    Bitmap sheet;
                    // The sheet is looked up for each entry, and the entry is skipped while the
                    // sheet is absent or its handle is unset, so drawing before the sheet loads
                    // does nothing.
                    if ((sheet = SpriteCache.get(this.spriteId)) != null && sheet.handle != null) {
                        // A flip value of 1 passes transform 2 and any other value passes 0; the
                        // position adds the caller's point, the entry offset and this animation's
                        // offset, so x 100 plus entry 4 plus animation -10 gives 94.
                        canvas.drawRegion(sheet, info.srcX, info.srcY, info.width, info.height, entry.flip == 1 ? 2 : 0, x + entry.offsetX + this.offsetX, y + entry.offsetY + this.offsetY, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same steps as drawFirstLayer but over the group's second list, so a caller can draw other
     * content between the two layers.
     */
    public final void drawSecondLayer(Canvas canvas, int x, int y) {
        if (this.currentFrame < this.frameList.size()) {
            FrameGroup group = (FrameGroup)this.frameList.get(this.currentFrame);

            try {
                EntryList entries = group.secondLayer;

                for(int i = 0; i < entries.size(); ++i) {
                    FrameEntry entry;
                    FrameInfo info = this.parts[(entry = (FrameEntry)entries.get(i)).infoIndex];
                    Bitmap sheet;
                    if ((sheet = SpriteCache.get(this.spriteId)) != null && sheet.handle != null) {
                        canvas.drawRegion(sheet, info.srcX, info.srcY, info.width, info.height, entry.flip == 1 ? 2 : 0, x + entry.offsetX + this.offsetX, y + entry.offsetY + this.offsetY, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final boolean isStanding() {
        if (this.mode == 1) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isWalking() {
        if (this.mode == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mode 17; each of the three checks is an independent equality test on the same byte.
     */
    public final boolean isDead() {
        if (this.mode == 17) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs one step per call: the deadline check, the index advance, the restart check, and then
     * the currentFrame update unless the index is past the end. With a three-step sequence, calls
     * move the index to 1, 2 and 3. At 3 it restarts at 0 once the pause has elapsed; otherwise
     * the method returns and currentFrame keeps the last step.
     */
    public final void advanceFrame() {
        try {
            // Reaching the deadline only sets the flag; the frame still advances.
            if (this.timed && this.deadline - Clock.now() < 0L) {
                this.finished = true;
            }

            // Capped at the length, so the index does not keep growing while the pause runs.
            if (this.frameIndex < this.frameSequence.length) {
                ++this.frameIndex;
            }
            // after the last frame, wait a random number of seconds before restarting
            if (this.frameIndex > this.frameSequence.length - 1 && Clock.now() - this.lastFrameTime > this.pauseSeconds * 1000) {
                this.frameIndex = 0;
                this.lastFrameTime = Clock.now();
                this.pauseSeconds = (byte) ItemUtils.randomRange(1, 5);
            }

            // Reached while the pause is still running, so the previous frame stays on screen.
            if (this.frameIndex >= this.frameSequence.length) {
                return;
            }

            // The stored byte becomes the group index that both draw methods read.
            this.currentFrame = this.frameSequence[this.frameIndex];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
