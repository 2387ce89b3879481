package unnamed;

public final class ItemSprite extends StatNames {

    public byte typeId;
    public byte scale;
    public int mode;
    public short layer;
    public int stance;

    private int frameCounter;
    public short facing;
    public short spriteOffset;
    private short frame3;
    private short frame2;
    private short frame1;
    private short frame0;
    public short spriteStep;

    public Item activeTile;
    public short[] dirFrames;
    private boolean animated;

    public ItemSprite() {
    }

    public ItemSprite(int itemId, String itemName, int tier, int overlayId, int quantity, int charges,
                      Item[] curses, int weight, short itemTypeId, int mode, byte scale, byte typeId) {
        this.rawText = itemName;
        super.label = itemName;
        super.imageId = tier;
        this.itemId = itemId;
        decor = 0;
        if (decor > 0) {
            super.label = super.label + " +" + decor;
        }
        this.amount = overlayId;
        this.slot = quantity;
        super.category = 9;
        this.parts = curses;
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

        if (this.parts != null && this.parts.length > 0 || this.level > 0 || this.deadline > 0L) {
            if (this.parts != null && this.parts.length > 0) {
                ItemUtils.prepare(curses);
            }
            this.layoutText();
        }

        this.phase = 10;
        if (this.parts != null && this.parts.length > 0) {
            for (int i = 0; i < this.parts.length; ++i) {
                Item curse = this.parts[i];
                if (curse.typeIndex <= 6 && curse.value > 0) {
                    activeTile = curse;
                }
            }
        }

    }

    public final void setState(int stance, short facing, short f0, short f1, short f2, short f3, short spriteOffset, short spriteStep, short layer) {
        this.stance = stance;
        this.facing = facing;
        this.spriteOffset = spriteOffset;
        this.frame0 = f0;
        this.frame1 = f1;
        this.frame2 = f2;
        this.frame3 = f3;
        this.spriteStep = spriteStep;
        this.layer = layer;
        this.dirFrames = new short[4];
        this.dirFrames[0] = this.frame0;
        this.dirFrames[1] = this.frame1;
        this.dirFrames[2] = this.frame2;
        this.dirFrames[3] = this.frame3;
    }

    public final void draw(Canvas g, int x, int y, int groundOffset, int equipIndex, int variant) {
        super.paint(g, x, y, groundOffset, equipIndex, variant);
    }

    public final void drawItem(Canvas g, int x, int y, int groundOffset, int equipIndex) {
        Hit itemImg = Level.getItemImage(typeId);

        if (animated) {
            if (itemImg.image != null) {
                int customFrame = 0;
                EntryList frames = new EntryList();
                EntryList found = (EntryList) Entity2.frameCache.get(typeId + "");
                if (found != null) {
                    frames = found;
                }
                Frame firstFrame = (Frame) frames.get(0);
                if (firstFrame != null && firstFrame.elevation <= -5) {
                    customFrame = 15;
                }

                g.drawImage(Player.shadowImage, x, y + 10, 3);
                y = y + customFrame;
                Canvas g1 = g;
                Hit itemImg1 = itemImg;

                EntryList v = new EntryList();
                EntryList foundForDraw = (EntryList) Entity2.frameCache.get(this.typeId + "");
                if (foundForDraw != null) {
                    v = foundForDraw;
                }
                if (v.size() != 0) {
                    try {
                        Frame first = (Frame) v.get(0);
                        if (first != null && (EntryList) Entity2.frameCache.get(typeId + "") != null) {
                            if (itemImg1 != null && itemImg1.image != null) {
                                first.draw(g1, first.frameAt(frameCounter, 0, 0), x, y, 0, itemImg1.image);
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
                    Frame firstFrame1 = (Frame) frames.get(0);

                    frameCounter = (byte) ((frameCounter + 1) % firstFrame1.sequence(0, 0).frames.length);

                }
            }
        } else {

            if (mode != 2) {
                g.drawImage(Player.shadowImage, x, y + 10, 3);
                y -= 10;
            }


            if (itemImg.image != null) {
                int frameH = Bitmap.getHeight(itemImg.image.handle) / scale;
                int frameW = Bitmap.getWidth(itemImg.image.handle) / 2;
                g.drawRegion(itemImg.image, frameW * (getFrameIndex(equipIndex) / 3), frameH * (getFrameIndex(equipIndex) % 3), frameW, frameH, 0, x, y + groundOffset, 33);
            }
        }
    }

    private int getFrameIndex(int equipIndex) {
        switch (mode) {
            case 0:
                return Entity2.mode0Frames[equipIndex][0][Clock2.tick % Entity2.mode0Frames[equipIndex][0].length];
            case 1:
                return Entity2.mode1Frames[equipIndex][0][Clock2.tick % Entity2.mode1Frames[equipIndex][0].length];
            case 2:
                return Entity2.mode2Frames[equipIndex][0][Clock2.tick % Entity2.mode2Frames[equipIndex][0].length];
            case 3:
                return Entity2.mode3Frames[equipIndex][0][Clock2.tick % Entity2.mode3Frames[equipIndex][0].length];
            default:
                return Entity2.defaultFrames[equipIndex][0][Clock2.tick % Entity2.defaultFrames[equipIndex][0].length];
        }
    }

}
