/*
 * Wraps one sprite-sheet image and draws single frames out of it, either from a vertical strip of
 * equal cells or, for sheets built by obtain, from a three-column by five-row grid read down each
 * column. Images come from one of three places: a bitmap handed in, SpriteCache by sprite id with
 * sizes from SpriteData, or Level.getSheet for grid sheets. A sheet that is not yet loaded leaves
 * image null and frameCount at zero, so the draw methods either load it or skip drawing. obtain
 * keeps one instance per sprite id in a static cache and recomputes its cell metrics on each later
 * call.
 */
package unnamed;

/**
 * Sprite wrapper for frame-based sprite sheets.
 *
 * Cell dimensions specify slice size; frameCount is the number of frames available.
 */
public final class FrameSprite {
    /**
     * Null until a sheet is found; drawAt and drawFrameAt fill it lazily from SpriteCache.
     */
    public Bitmap image;
    public int cellWidth;   // Width of each animation frame
    public int cellHeight;  // Height of each animation frame
    /**
     * Number of usable cells; drawFrame, drawAt and drawFrameAt draw nothing while it is zero.
     */
    public int frameCount;
    /**
     * Stays -1 unless an id-based constructor sets it; it is the key for the SpriteCache lookups
     * in the draw methods.
     */
    private int spriteId = -1;
    /**
     * Cells per column, used by drawFrame to split an index into column and row; strip sprites set
     * it to frameCount, so every valid index falls in column 0.
     */
    private int rows;

    /**
     * Shared by all instances and keyed by the decimal text of the sprite id, so obtain hands back
     * the same object for a given id.
     */
    private static Cache cache = new Cache();


    public final int getFrameCount() {
        return frameCount;
    }

    public FrameSprite(Bitmap srcImage, int frameWidth, int frameHeight) {
        if (srcImage != null) {
            image = srcImage;
            cellWidth = frameWidth;
            cellHeight = frameHeight;
            // Cells are stacked vertically, so the count is the image height divided by the cell
            // height: a 32x128 image with 32-pixel cells yields 4 frames. A frameHeight of zero
            // would throw ArithmeticException here.
            frameCount = Bitmap.heightOf(srcImage.handle) / frameHeight;
            rows = frameCount;
        }
    }

    public FrameSprite(int id) {
        spriteId = id;
        Bitmap img;
        if ((img = SpriteCache.get(id)) != null) {
            image = img;
        }

        // Each SpriteData row holds width, height and frame count in that order. The image may
        // still be missing at this point; drawAt or drawFrameAt loads it later.
        cellWidth = SpriteData.dimensions[id][0];
        cellHeight = SpriteData.dimensions[id][1];
        frameCount = SpriteData.dimensions[id][2];
        rows = frameCount;
    }

    public static FrameSprite obtain(short spriteId, int columns, int rows, int emptyCells) {
        FrameSprite frameSprite;
        // The first request for an id creates and caches a 3x5 grid sheet; later requests reuse
        // that object and recompute its metrics below.
        if ((frameSprite = (FrameSprite) cache.get(new StringBuffer().append(spriteId).toString())) == null) {
            frameSprite = new FrameSprite(spriteId, 3, 5, 0);
            cache.put(new StringBuffer().append(spriteId).toString(), frameSprite);
        } else if (frameSprite.image == null) {
            Hit hit;
            if ((hit = Level.getSheet(spriteId)) != null && hit.image != null) {
                frameSprite.image = hit.image;
                frameSprite.rows = 5;
                // Metrics come from the image size: a 96x160 sheet gives 32x32 cells and 15
                // frames.
                frameSprite.cellWidth = Bitmap.widthOf(frameSprite.image.handle) / 3;
                frameSprite.cellHeight = Bitmap.heightOf(frameSprite.image.handle) / 5;
                if (frameSprite.image != null && frameSprite.image.handle != null) {
                    frameSprite.frameCount = 15;
                }
            }
        } else {
            // The metrics are recomputed on every call, even when the image is already present.
            frameSprite.rows = 5;
            frameSprite.cellWidth = Bitmap.widthOf(frameSprite.image.handle) / 3;
            frameSprite.cellHeight = Bitmap.heightOf(frameSprite.image.handle) / 5;
            if (frameSprite.image != null && frameSprite.image.handle != null) {
                frameSprite.frameCount = 15;
            }
        }

        return frameSprite;
    }

    /**
     * Splits a Level sheet into columns by rows cells and subtracts emptyCells from the count.
     * Without a sheet only spriteId and rows are set, and every metric stays zero.
     */
    private FrameSprite(int spriteId, int columns, int rows, int emptyCells) {
        this.spriteId = spriteId;
        this.rows = rows;
        Hit hit;
        if ((hit = Level.getSheet((short) spriteId)) != null && hit.image != null) {
            image = hit.image;
            cellWidth = Bitmap.widthOf(image.handle) / columns;
            cellHeight = Bitmap.heightOf(image.handle) / rows;
            if (image != null && image.handle != null) {
                frameCount = columns * rows - emptyCells;
            }
        }
    }

    public final void draw(int frameIndex, int x, int y, int transform, int anchor, Canvas canvas) { drawFrame(frameIndex, x, y, transform, anchor, canvas); }

    public final void drawFrame(
            int frameIndex,
            int x,
            int y,
            int transform,
            int anchor,
            Canvas canvas) {
        // Frames are numbered down each column first: with rows 5 and 32x32 cells, index 7 is
        // column 1, row 2, at source (32, 64). Drawing uses the fixed anchor 0x21, and any
        // exception thrown while drawing is discarded, so that frame is simply skipped.
        if (frameIndex >= 0 && frameIndex < frameCount) {
            try {
                int srcX = (frameIndex / rows) * cellWidth;
                int srcY = (frameIndex % rows) * cellHeight;
                canvas.drawRegion(image, srcX, srcY, cellWidth, cellHeight, transform, x, y, 0x21);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads the image on the first call; later calls draw a frame from the vertical strip.
     */
    public final void drawAt(
            int frameIndex,
            int x,
            int y,
            int transform,
            int anchor,
            Canvas canvas) {
        Bitmap spriteImg;
        // If SpriteCache has no image, image stays null and every later call retries the lookup.
        // The call that succeeds only sets frameCount from the image height.
        if (image == null) {
            if ((spriteImg = SpriteCache.get(spriteId)) != null) {
                image = spriteImg;
            }
            if (spriteImg != null && spriteImg.handle != null) {
                frameCount = Bitmap.heightOf(image.handle) / cellHeight;
            }
        } else {
            if (frameIndex >= 0 && frameIndex < frameCount) {
            // Strip layout: column 0, row frameIndex, so the column-first arithmetic of drawFrame
            // is not used here.
            canvas.drawRegion(image, 0, frameIndex * cellHeight, cellWidth, cellHeight, transform, x, y, anchor);
            }
        }
    }

    /**
     * Draw the given frame, clamped to the last available frame.
     */
    public final void drawUpTo(
            int maxFrameVisible,
            int x,
            int y,
            int transformFlags,
            int anchor,
            Canvas canvas) {
        Bitmap bmp;
        // Reads the bitmap from SpriteCache on every call rather than using image, and returns
        // without drawing if the bitmap or its handle is absent.
        if ((bmp = SpriteCache.get(spriteId)) == null) {
            return;
        }

        if (bmp.handle == null) {
            return;
        }

        int frame;
        // With frameCount 4 and 20-pixel cells, an index of 9 becomes 4; srcY 80 exceeds 60 and is
        // pulled back to 60, the last frame. A negative index also lands on the last frame.
        if ((frame = maxFrameVisible) > frameCount) {
            frame = frameCount;
        }

        int
                srcY =
                frame * cellHeight;
        if (srcY > cellHeight * (frameCount - 1) || srcY < 0) {
            srcY = cellHeight * (frameCount - 1);
        }

        canvas.drawRegion(
                bmp,
                0,
                srcY,
                cellWidth,
                cellHeight,
                transformFlags,
                x,
                y,
                anchor);
    }

    /**
     * Draw the given frame, clamped to the last available frame, without transform.
     */
    public final void drawPartial(
            int maxFrame,
            int x,
            int y,
            int transform,
            Canvas canvas) {
        Bitmap bmp;
        // Same lookup and clamping as drawUpTo, but transform and anchor are both passed as 0.
        if ((bmp = SpriteCache.get(spriteId)) == null) {
            return;
        }

        if (bmp.handle == null) {
            return;
        }

        int endFrame;
        if ((endFrame = maxFrame) > frameCount) {
            endFrame = frameCount;
        }

        int
                srcY =
                endFrame * cellHeight;
        if (srcY > cellHeight * (frameCount - 1) || srcY < 0) {
            srcY = cellHeight * (frameCount - 1);
        }

        canvas.drawRegion(
                bmp,
                0,
                srcY,
                cellWidth,
                cellHeight,
                0,
                x,
                y,
                0);
    }

    /**
     * Loads the image on the first call; later calls draw a frame without transform.
     */
    public final void drawFrameAt(
            int frameIndex,
            int x,
            int y,
            int transform,
            Canvas canvas) {
        Bitmap spriteImg;
        // Loads lazily like drawAt, but draws with transform and anchor both 0.
        if (image == null) {
            if ((spriteImg = SpriteCache.get(spriteId)) != null) {
                image = spriteImg;
            }

            if (image != null && image.handle != null) {
                frameCount = Bitmap.heightOf(image.handle) / cellHeight;
            }
        } else {
            if (frameIndex >= 0 && frameIndex < frameCount) {
                canvas.drawRegion(image, 0, frameIndex * cellHeight, cellWidth, cellHeight, 0, x, y, 0);
            }
        }
    }
}
