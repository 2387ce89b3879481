/*
 * Turns pointer input into a scroll offset for a list or grid and draws content shifted by that
 * offset. Each tick onPointer reads the shared MainCanvas pointer state to drag, select or start a
 * fling, and step moves the target position by the fling and eases the drawn position towards it.
 * applyClip then clips the graphics and shifts the origin by the drawn position before the caller
 * paints its items. setup must run first, since it sets the area, itemSize and the scroll limits
 * that the other methods use.
 */
package unnamed;

/**
 * Drag and fling scrolling for a list or grid shown inside a rectangular area,
 * with tap and long-press detection of the touched item.
 */
public final class ScrollPhysics {

    int x;
    int y;
    int width;
    int height;
    int spacingX;
    int spacingY;

    // Scroll position the content is moving towards
    private int targetX;
    private int targetY;

    // Scroll position currently drawn
    private int scrollX;
    private int scrollY;

    // Easing of the drawn position towards the target, in 1/16 pixel steps
    private int springStepX;
    private int springStepY;
    private int springRemainderX;
    private int springRemainderY;

    // Area that reacts to the pointer
    private int viewX;
    private int viewY;
    private int viewWidth;
    private int viewHeight;

    private int maxScrollX;
    private int maxScrollY;

    // Drag state
    private int dragTicks;
    /**
     * Ticks the pointer has been held since the press began; a hold of more than five ticks
     * without moving counts as a long press.
     */
    private int pressPosition;
    /**
     * Pointer coordinate from the last three ticks along the scroll axis, newest first; it
     * measures the per-tick drag delta and the release speed.
     */
    private int[] history = new int[3];
    /**
     * True while a press that began inside the view area is being tracked.
     */
    private boolean dragging;
    /**
     * True when the press stopped a running fling, so that press cannot also count as a tap or
     * long press.
     */
    private boolean stoppedFling;

    // Fling speed, in 1/100 pixel per tick
    private int flingSpeed;
    /**
     * Index of the item under the pointer, or -1 when none is picked; any movement while held
     * clears it.
     */
    private int selectedIndex;
    /**
     * Height of a row or width of a column in pixels; it is the divisor for every selection, so it
     * must not be zero.
     */
    private int itemSize;
    /**
     * Values above 1 make the vertical selection a grid index of row times columns plus column.
     */
    private int columns;
    private boolean vertical = true;
    /**
     * Set once the pointer is pressed inside the area; nothing shown here clears it.
     */
    private boolean touched;

    /**
     * Clips the graphics to the given area and moves the origin by the current scroll offset.
     */
    public final void applyClip(Canvas graphics, int clipX, int clipY, int clipWidth, int clipHeight) {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight - 1);
        // Undoes any translation already on the graphics, so the scroll offset is applied from the
        // screen origin rather than stacked on it.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.translate(-this.scrollX, -this.scrollY);
    }

    /**
     * Processes pointer input for drag scrolling.
     *
     * A press inside the area starts a drag; holding still for more than five ticks
     * or a short tap selects the item under the pointer; releasing after a drag
     * starts a fling.
     */
    public final StateFlags onPointer() {
        // Vertical branch below; the horizontal branch after it mirrors it on the x axis with a
        // single row.
        boolean clicked;
        if (this.vertical)
        {
            int left = this.viewX;
            int top = this.viewY;
            int areaWidth = this.viewWidth;
            int areaHeight = this.viewHeight;
            if (MainCanvas.pointerDown)
            {
                if (!this.dragging && MainCanvas.isPointerIn(left, top, areaWidth, areaHeight)) {
                    for (int i = 0; i < this.history.length; i++) {
                        this.history[i] = MainCanvas.pointerY;
                    }
                    this.pressPosition = MainCanvas.pointerY;
                    this.dragging = true;
                    this.selectedIndex = -1;
                    // A press landing during a fling only stops the fling and is not treated as a
                    // selection.
                    this.stoppedFling = this.flingSpeed != 0;
                    this.flingSpeed = 0;
                } else if (this.dragging) {
                    this.dragTicks++;
                    // Long press: held for more than five ticks at exactly the press coordinate;
                    // setting pressPosition to -1000 afterwards stops it from firing again.
                    if (this.dragTicks > 5 && this.pressPosition == MainCanvas.pointerY && !this.stoppedFling) {
                        this.pressPosition = -1000;
                        if (this.columns > 1) {
                            // Item under the pointer in content coordinates, e.g. targetY 100,
                            // pointer 150, top 50, itemSize 40 gives row (100 + 100) / 40 = 5.
                            int row = (this.targetY + MainCanvas.pointerY - top) / this.itemSize;
                            int column = (this.targetX + MainCanvas.pointerX - left) / this.itemSize;
                            this.selectedIndex = row * this.columns + column;
                        }
                        else {
                            this.selectedIndex = (this.targetY + MainCanvas.pointerY - top) / this.itemSize;
                        }
                    }

                    int delta;
                    // delta is the movement since the previous tick; any movement cancels a
                    // pending long-press selection.
                    if ((delta = MainCanvas.pointerY - this.history[0]) != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }

                    for (int i = this.history.length - 1; i > 0; i--) {
                        this.history[i] = this.history[i - 1];
                    }
                    this.history[0] = MainCanvas.pointerY;

                    // The target stays within 0..maxScrollY, while scrollY below is left free to
                    // overscroll so step can spring it back to the target.
                    this.targetY -= delta;

                    if (this.targetY < 0) {
                        this.targetY = 0;
                    }
                    if (this.targetY > this.maxScrollY) {
                        this.targetY = this.maxScrollY;
                    }
                    // Dragging past an edge moves at half speed
                    if (this.scrollY < 0 || this.scrollY > this.maxScrollY) {
                        // Truncating division, so a 3 pixel drag past an edge moves the content 1
                        // pixel.
                        delta /= 2;
                    }
                    this.scrollY -= delta;
                }
            }
            clicked = false;
            if (MainCanvas.pointerReleased && this.dragging) {
                // The release is consumed here and again at the end so other handlers do not act
                // on it.
                int delta = MainCanvas.pointerY - this.history[0];
                MainCanvas.pointerReleased = false;
                // Tap: little movement in the last tick and since the press; after a long press
                // pressPosition is -1000, so this test fails and the next branch reports the
                // click.
                if (Math.abs(delta) < 20 && Math.abs(MainCanvas.pointerY - this.pressPosition) < 20 && !this.stoppedFling) {
                    this.flingSpeed = 0;
                    // The tap settles the list where it is drawn, clamped, and picks the item
                    // against that position.
                    this.targetY = this.scrollY;
                    if (this.targetY < 0) {
                        this.targetY = 0;
                    }
                    if (this.targetY > this.maxScrollY) {
                        this.targetY = this.maxScrollY;
                    }
                    this.pressPosition = -1000;
                    if (this.columns > 1) {
                        int row = (this.targetY + MainCanvas.pointerY - top) / this.itemSize;
                        int column = (this.targetX + MainCanvas.pointerX - left) / this.itemSize;
                        this.selectedIndex = row * this.columns + column;
                    }
                    else {
                        this.selectedIndex = (this.targetY + MainCanvas.pointerY - top) / this.itemSize;
                    }
                    this.dragTicks = 0;
                    clicked = true;
                }
                else if (this.selectedIndex != -1 && this.dragTicks > 5) {
                    this.dragTicks = 0;
                    clicked = true;
                }
                else if (this.selectedIndex == -1 && !this.stoppedFling) {
                    // A release while overscrolled only springs back to the nearest edge instead
                    // of flinging.
                    if (this.scrollY < 0) {
                        this.targetY = 0;
                    } else if (this.scrollY > this.maxScrollY) {
                        this.targetY = this.maxScrollY;
                    }
                    else {
                        int motion;
                        int speed;
                        // The sum reduces to pointer minus history[2], the movement over the last
                        // few ticks; more than 10 pixels either way gives a fixed speed of 10.
                        if ((motion = MainCanvas.pointerY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                            speed = 10;
                        }
                        else if (motion < -10) {
                            speed = -10;
                        }
                        else {
                            speed = 0;
                        }

                        // Negated so the content follows the finger: a downward flick of 15 pixels
                        // gives -1000, lowering targetY by 10 pixels per tick.
                        this.flingSpeed = -speed * 100;
                    }
                }
                this.dragging = false;
                this.dragTicks = 0;
                MainCanvas.pointerReleased = false;
            }

            // clicked is true only on the tick a tap or long press is released; dragging tells the
            // caller a press is still being tracked.
            StateFlags result = new StateFlags();
            result.clicked = clicked;
            result.dragging = this.dragging;
            return result;
        }
        else {
            int left = this.viewX;
            int top = this.viewY;
            int areaWidth = this.viewWidth;
            int areaHeight = this.viewHeight;
            if (MainCanvas.pointerDown)
            {
                if (!this.dragging && MainCanvas.isPointerIn(left, top, areaWidth, areaHeight)) {
                    // Horizontal mode selects by column only, using targetX.
                    for (int i = 0; i < this.history.length; i++) {
                        this.history[i] = MainCanvas.pointerX;
                    }
                    this.pressPosition = MainCanvas.pointerX;
                    this.dragging = true;
                    this.selectedIndex = -1;
                    this.stoppedFling = this.flingSpeed != 0;
                    this.flingSpeed = 0;
                } else if (this.dragging) {
                    this.dragTicks++;
                    if (this.dragTicks > 5 && this.pressPosition == MainCanvas.pointerX && !this.stoppedFling) {
                        this.pressPosition = -1000;

                        this.selectedIndex = (this.targetX + MainCanvas.pointerX - left) / this.itemSize;
                    }

                    int delta;
                    if ((delta = MainCanvas.pointerX - this.history[0]) != 0 && this.selectedIndex != -1) {
                        this.selectedIndex = -1;
                    }

                    for (int i = this.history.length - 1; i > 0; i--) {
                        this.history[i] = this.history[i - 1];
                    }
                    this.history[0] = MainCanvas.pointerX;

                    this.targetX -= delta;

                    if (this.targetX < 0) {
                        this.targetX = 0;
                    }
                    if (this.targetX > this.maxScrollX) {
                        this.targetX = this.maxScrollX;
                    }
                    // Dragging past an edge moves at half speed
                    if (this.scrollX < 0 || this.scrollX > this.maxScrollX) {
                        delta /= 2;
                    }
                    this.scrollX -= delta;
                }
            }
            clicked = false;
            if (MainCanvas.pointerReleased && this.dragging) {
                int delta = MainCanvas.pointerX - this.history[0];
                MainCanvas.pointerReleased = false;
                if (Math.abs(delta) < 20 && Math.abs(MainCanvas.pointerX - this.pressPosition) < 20 && !this.stoppedFling) {
                    this.flingSpeed = 0;
                    this.targetX = this.scrollX;
                    this.pressPosition = -1000;

                    this.selectedIndex = (this.targetX + MainCanvas.pointerX - left) / this.itemSize;
                    this.dragTicks = 0;
                    clicked = true;
                }
                else if (this.selectedIndex != -1 && this.dragTicks > 5) {
                    this.dragTicks = 0;
                    clicked = true;
                }
                else if (this.selectedIndex == -1 && !this.stoppedFling) {
                    if (this.scrollX < 0) {
                        this.targetX = 0;
                    } else if (this.scrollX > this.maxScrollX) {
                        this.targetX = this.maxScrollX;
                    }
                    else {
                        int motion;
                        int speed;
                        if ((motion = MainCanvas.pointerX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2])) > 10) {
                            speed = 10;
                        }
                        else if (motion < -10) {
                            speed = -10;
                        }
                        else {
                            speed = 0;
                        }

                        this.flingSpeed = -speed * 100;
                    }
                }
                this.dragging = false;
                this.dragTicks = 0;
                MainCanvas.pointerReleased = false;
            }

            StateFlags result = new StateFlags();
            result.clicked = clicked;
            result.dragging = this.dragging;
            return result;
        }
    }

    /**
     * Scroll step per tick.
     *
     * Handles:
     *   - Fling scrolling with friction
     *   - Easing of the drawn position towards the target position
     */
    public final void step() {
        if (MainCanvas.isPointerIn(this.viewX, this.viewY, this.viewWidth, this.viewHeight) && MainCanvas.pointerPressed && !this.touched) {
            this.touched = true;
        }

        // Fling
        if (this.flingSpeed != 0 && !this.dragging) {
            if (this.vertical) {
                // flingSpeed is in 1/100 pixel, so -1000 moves the target 10 pixels this tick.
                this.targetY += this.flingSpeed / 100;

                if (this.targetY < 0) {
                    this.targetY = 0;
                } else if (this.targetY > this.maxScrollY) {
                    this.targetY = this.maxScrollY;
                } else {
                    // Within range the drawn position jumps with the target; at an edge it is left
                    // to ease in below.
                    this.scrollY = this.targetY;
                }
            } else {
                this.targetX += this.flingSpeed / 100;
                if (this.targetX < 0) {
                    this.targetX = 0;
                } else if (this.targetX > this.maxScrollX) {
                    this.targetX = this.maxScrollX;
                } else {
                    this.scrollX = this.targetX;
                }
            }

            // Friction keeps 90% each tick and stops under 1 pixel per tick; a start of 1000 moves
            // about 81 pixels over 22 ticks (10, 9, 8, 7, 6, 5, 5, 4, ...).
            this.flingSpeed = this.flingSpeed * 9 / 10;
            if (this.flingSpeed < 100 && this.flingSpeed > -100) {
                this.flingSpeed = 0;
            }
        }

        // Ease scrollX towards targetX
        if (this.scrollX != this.targetX && !this.dragging) {
            // A quarter of the gap in 1/16 pixel units, e.g. a gap of 40 gives 160, moving 10
            // pixels now.
            this.springStepX = this.targetX - this.scrollX << 2;

            this.springRemainderX += this.springStepX;
            this.scrollX += this.springRemainderX >> 4;
            // Keeps the fractional 1/16 pixels so small gaps still close: a gap of 3 adds 12,
            // moves 0, then 24 moves 1 pixel next tick.
            this.springRemainderX &= 0xF;
        }

        // Ease scrollY towards targetY
        if (this.scrollY != this.targetY && !this.dragging) {
            // Skipped while dragging because the drag sets scrollY directly; an arithmetic shift
            // floors, so negative gaps move at least one pixel at once.
            this.springStepY = this.targetY - this.scrollY << 2;

            this.springRemainderY += this.springStepY;
            this.scrollY += this.springRemainderY >> 4;
            this.springRemainderY &= 0xF;
        }
    }

    /**
     * Sets up a vertical single-column scroll area.
     *
     * @param totalItems total item count
     * @param itemSize item size in pixels
     * @param left area x
     * @param top area y
     * @param areaWidth area width
     * @param areaHeight area height
     * @param horizontal not used
     * @param rows not used
     */
    public final void setup(int totalItems, int itemSize, int left, int top, int areaWidth, int areaHeight, boolean horizontal, int rows)
    {
        this.viewX       = left;
        this.viewY       = top;
        this.itemSize    = itemSize;
        this.viewWidth   = areaWidth;
        this.viewHeight  = areaHeight;
        this.vertical    = true;
        this.columns     = 1;
        // Content length minus the visible height, e.g. 10 items of 40 pixels in a 150 pixel area
        // can scroll 250 pixels; a list shorter than the area clamps to 0 below.
        this.maxScrollY  = totalItems * itemSize - areaHeight;

        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }
    }
}
