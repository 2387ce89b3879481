package unnamed;

/**
 * Drag scrolling of an area: the pointer drags the content, which eases to its
 * target offset within 0 to maxScroll.
 */
public final class ScrollBar
{
    public int x;
    public int y;
    public int width;
    public int height;
    public int offset;
    public int target;
    public int maxScroll;
    public int contentHeight;
    private int lastY = -1000;

    public ScrollBar(int x, int y, int width, int height, int itemHeight, int items, int maxScroll)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxScroll = maxScroll;
        this.contentHeight = height + maxScroll;
    }

    /** The pointer drags the content while it is pressed in the area. */
    public final void drag()
    {
        if (Clock2.pointerDown && (this.lastY != -1000 || Clock2.isPressedIn(this.x, this.y, this.width, this.height))) {
            if (this.lastY != -1000)
                this.target -= Clock2.pointerY - this.lastY;
            this.lastY = Clock2.pointerY;
        } else {
            this.lastY = -1000;
        }
        if (this.target < 0)
            this.target = 0;
        if (this.target > this.maxScroll)
            this.target = this.maxScroll;
    }

    public final void touch() { drag(); }

    public final void handleTouch() { drag(); }

    /** Eases the offset toward the target. */
    public final void update()
    {
        this.offset += (this.target - this.offset) / 2;
        if (ItemUtils.abs(this.target - this.offset) < 2)
            this.offset = this.target;
    }

    public final void settle() { update(); }

    public final void release()
    {
        this.lastY = -1000;
    }
}
