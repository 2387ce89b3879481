/*
 * Represents an item that can be listed like an inherited stat entry and drawn on the map, either
 * from a cached multi-frame animation keyed by its type id or by cutting one cell out of a sprite
 * sheet. The constructor fills the inherited display fields, marks the sprite animated when the
 * frame cache already holds an entry for its type id, and records a qualifying part as damagePart.
 * drawItem takes one of two paths on every call: animated sprites draw the current cached frame
 * and then advance frameCounter, while other sprites pick a sheet cell from the mode's frame table
 * and the global tick.
 */
package unnamed;

public final class ItemSprite extends StatNames {

    public byte typeId;
    public byte scale;
    public int mode;
    public short layer;
    public int stance;

    /**
     * Position within sequence 0 of the first cached frame; drawItem advances it once per animated
     * draw.
     */
    private int frameCounter;
    public short facing;
    public short spriteOffset;
    private short frame3;
    private short frame2;
    private short frame1;
    private short frame0;
    public short spriteStep;

    public Item damagePart;
    public short[] dirFrames;
    /**
     * Decided only once, in the constructor, so a cache entry added later does not make this
     * sprite animated.
     */
    private boolean animated;

    public ItemSprite() {
    }

    public ItemSprite(int itemId, String itemName, int imageId, int amount, int slot, int charges,
                      Item[] parts, int weight, short itemTypeId, int mode, byte scale, byte typeId) {
        this.rawText = itemName;
        super.label = itemName;
        super.imageId = imageId;
        this.itemId = itemId;
        decor = 0;
        if (decor > 0) {
            super.label = super.label + " +" + decor;
        }
        this.amount = amount;
        this.slot = slot;
        super.category = 9;
        this.parts = parts;
        this.quantity = 14;
        this.width = -1;
        this.level = 0;
        this.height = itemTypeId;
        this.color = 0;
        this.tradable = 0;
        super.price = 0;
        this.deadline = super.price > 0 ? Clock2.currentTime : 0L;
        this.flags = 0;
        this.mode = mode;

        if ((EntryList) Entity2.frameCache.get(typeId + "") != null) {
            animated = true;
        }

        this.scale = scale;
        this.typeId = typeId;

        // Level and deadline are zeroed just above, so text is laid out here only when parts is
        // non-empty.
        if (this.parts != null && this.parts.length > 0 || this.level > 0 || this.deadline > 0L) {
            if (this.parts != null && this.parts.length > 0) {
                ItemUtils.prepare(parts);
            }
            this.layoutText();
        }

        this.phase = 10;
        if (this.parts != null && this.parts.length > 0) {
            // The loop does not stop at the first match, so the last part with typeIndex at most 6
            // and a positive value wins; with matches at indexes 1 and 3, damagePart is parts[3].
            // With no match it stays null.
            for (int i = 0; i < this.parts.length; ++i) {
                Item part = this.parts[i];
                if (part.typeIndex <= 6 && part.value > 0) {
                    damagePart = part;
                }
            }
        }

    }

    public final void setState(int stance, short facing, short frame0, short frame1, short frame2, short frame3, short spriteOffset, short spriteStep, short layer) {
        this.stance = stance;
        this.facing = facing;
        this.spriteOffset = spriteOffset;
        this.frame0 = frame0;
        this.frame1 = frame1;
        this.frame2 = frame2;
        this.frame3 = frame3;
        this.spriteStep = spriteStep;
        this.layer = layer;
        // A fresh array is built on every call, with slot n holding frameN.
        this.dirFrames = new short[4];
        this.dirFrames[0] = this.frame0;
        this.dirFrames[1] = this.frame1;
        this.dirFrames[2] = this.frame2;
        this.dirFrames[3] = this.frame3;
    }

    public final void draw(Canvas g, int x, int y, int size, int style, int selected) {
        super.paint(g, x, y, size, style, selected);
    }

    public final void drawItem(Canvas g, int x, int y, int groundOffset, int pose) {
        Hit itemImg = Level.getItemImage(typeId);

        if (animated) {
            if (itemImg.image != null) {
                int yOffset = 0;
                EntryList frames = new EntryList();
                EntryList found = (EntryList) Entity2.frameCache.get(typeId + "");
                if (found != null) {
                    frames = found;
                }
                Frame firstFrame = (Frame) frames.get(0);
                // A first frame with elevation of -5 or lower moves the sprite 15 pixels down; the
                // shadow is still drawn at the unshifted y.
                if (firstFrame != null && firstFrame.elevation <= -5) {
                    yOffset = 15;
                }

                g.drawImage(Player.shadowImage, x, y + 10, 3);
                y = y + yOffset;

                EntryList drawFrames = new EntryList();
                EntryList foundForDraw = (EntryList) Entity2.frameCache.get(this.typeId + "");
                if (foundForDraw != null) {
                    drawFrames = foundForDraw;
                }
                if (drawFrames.size() != 0) {
                    // Any exception while drawing is swallowed, so that draw is skipped but the
                    // counter below still advances.
                    try {
                        Frame first = (Frame) drawFrames.get(0);
                        if (first != null && (EntryList) Entity2.frameCache.get(typeId + "") != null) {
                            if (itemImg != null && itemImg.image != null) {
                                first.draw(g, first.frameAt(frameCounter, 0, 0), x, y, 0, itemImg.image);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                frames = new EntryList();
                found = (EntryList) Entity2.frameCache.get(this.typeId + "");
                if (found != null) {
                    frames = found;
                }
                // advance to the next animation frame
                if (frames.size() > 0) {
                    Frame first = (Frame) frames.get(0);

                    // Wraps by the length of sequence 0; with 4 frames the counter goes 0, 1, 2,
                    // 3, 0.
                    frameCounter = (byte) ((frameCounter + 1) % first.sequence(0, 0).frames.length);

                }
            }
        } else {

            // Mode 2 gets neither a shadow nor the 10-pixel lift.
            if (mode != 2) {
                g.drawImage(Player.shadowImage, x, y + 10, 3);
                y -= 10;
            }


            if (itemImg.image != null) {
                // The sheet is treated as 2 columns wide and scale rows tall. Frame index 4 maps
                // to column 4/3 = 1 and row 4%3 = 1, so the cell starts at (frameW, frameH).
                int frameH = Bitmap.getHeight(itemImg.image.handle) / scale;
                int frameW = Bitmap.getWidth(itemImg.image.handle) / 2;
                g.drawRegion(itemImg.image, frameW * (getFrameIndex(pose) / 3), frameH * (getFrameIndex(pose) % 3), frameW, frameH, 0, x, y + groundOffset, 33);
            }
        }
    }

    /**
     * The table is chosen by mode, then by pose, and its first row is indexed by Clock2.tick
     * modulo its length, so every sprite in the same mode and pose shows the same frame. A mode
     * outside 0 to 3 uses defaultFrames.
     */
    private int getFrameIndex(int pose) {
        switch (mode) {
            case 0:
                return Entity2.mode0Frames[pose][0][Clock2.tick % Entity2.mode0Frames[pose][0].length];
            case 1:
                return Entity2.mode1Frames[pose][0][Clock2.tick % Entity2.mode1Frames[pose][0].length];
            case 2:
                return Entity2.mode2Frames[pose][0][Clock2.tick % Entity2.mode2Frames[pose][0].length];
            case 3:
                return Entity2.mode3Frames[pose][0][Clock2.tick % Entity2.mode3Frames[pose][0].length];
            default:
                return Entity2.defaultFrames[pose][0][Clock2.tick % Entity2.defaultFrames[pose][0].length];
        }
    }

}
