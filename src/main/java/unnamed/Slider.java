/*
 * Scrolls a vertical list of entries, each rowHeight tall, by keys or touch, and fires the chosen
 * entry's action. offset is the drawn scroll position and targetOffset is where it should settle.
 * Each update applies flick momentum, eases offset towards the target, reads keys, then follows
 * the pointer. An entry fires through its listener's onSelect, or through the current screen's
 * onCommand when it has no listener, and the menu is then closed.
 */
package unnamed;

public final class Slider
{
	private int width;
	private int rowHeight;
	private int height;
	private int stepCount;
	private int trackX;
	private int trackY;
	/**
	 * The chosen entry, or -1 while the list is being dragged.
	 */
	public int index;
	private int targetOffset;
	public int offset;
	private int maxPos;
	private int inertia;
	private int holdTicks;
	private int cooldown;
	private int lastTouchY;
	/**
	 * The last three pointer Y values, newest first.
	 */
	private int[] touchHistory = new int[3];
	private boolean dragging;
	private boolean wasFlick;
	/**
	 * Flick speed in hundredths of a pixel per tick.
	 */
	private int velocity;
	private EntryList itemSource;
	private MenuButton selectedItem = null;
	private int springVel;
	private int springAcc;

	public Slider(int x, int y, int width, int height, int rowHeight, int steps, int scrollRange, int defaultIndex, EntryList source)
	{
		this.trackX = x;
		this.trackY = y;
		this.width = width;
		this.height = height;
		this.rowHeight = rowHeight;
		this.stepCount = steps;
		this.index = defaultIndex;
		this.maxPos = scrollRange;
		this.itemSource = source;
	}

	public final void update()
	{
		if ((this.velocity != 0) && (!this.dragging))
		{
			// Momentum: a speed of 1000 moves the list 10 px, then 9, then 8, and stops once the
			// speed falls under 100. Past either end the target is held at the limit.
			this.targetOffset += this.velocity / 100;

			if (this.targetOffset < 0)
			{
				this.targetOffset = 0;
			}
			else if (this.targetOffset > this.maxPos)
			{
				this.targetOffset = this.maxPos;
			}
			else
			{
				this.offset = this.targetOffset;
			}

			this.velocity = this.velocity * 9 / 10;

			if ((this.velocity < 100) && (this.velocity > -100))
				this.velocity = 0;
		}

		// Ease the drawn offset towards the target position
		if ((this.offset != this.targetOffset) && (!this.dragging))
		{
			// Moves a quarter of the gap each tick and keeps the remainder in the low four bits of
			// springAcc: a gap of 40 gives 160, so the offset moves 10 px.
			this.springVel = (this.targetOffset - this.offset << 2);
			this.springAcc = (this.springAcc + this.springVel);
			this.offset += (this.springAcc >> 4);
			this.springAcc &= 15;
		}

		boolean handledKey = false;
		if ((Clock2.keys[2]) || (Clock2.keys[4]))
		{
			handledKey = true;
			this.index -= 1;

			if (this.index < 0)
				this.index = (this.stepCount - 1);

			Clock2.clearKeyDown(2);
			Clock2.clearKeyDown(4);
		}
		else if ((Clock2.keys[8]) || (Clock2.keys[6]))
		{
			handledKey = true;
			this.index += 1;

			if (this.index > this.stepCount - 1)
				this.index = 0;

			Clock2.clearKeyDown(6);
			Clock2.clearKeyDown(8);
		}

		if (handledKey)
		{
			// Centres the chosen row in view: rowHeight 20, height 100 and index 4 give 100 - 50 =
			// 50, then limited to 0..maxPos. When the index wraps to either end, the list jumps
			// there instead of easing.
			this.targetOffset = 
				((this.index + 1) * this.rowHeight - this.height / 2);

			if (this.targetOffset > this.maxPos)
				this.targetOffset = this.maxPos;

			if (this.targetOffset < 0)
				this.targetOffset = 0;

			if ((this.index == this.stepCount - 1) || (this.index == 0))
				this.offset = this.targetOffset;
		}

		MenuButton item;

		// Key 5 fires the chosen entry at once, unless it has a sub-menu, and then closes the
		// menu.
		if (Clock2.keys[5])
		{
			if ((this.itemSource != null) && (
					(item = (MenuButton)this.itemSource.get(this.index)) != null))
			{
				if (item.subMenu == null)
					if (item.listener != null)
						item.listener.onSelect(item.id, item.param);
					else
						Clock2.currentScreen.onCommand(item.id, item.param);

				Clock2.closeMenu();
				Clock2.resetKeys();
			}
		}

		int dy;

		if (Clock2.pointerDown)
		{
			// A new press inside the track starts a drag, stops any running flick and remembers
			// that one was running.
			if ((!this.dragging) && (Clock2.isPressedIn(this.trackX, this.trackY, this.width, this.height)))
			{
				for (int i = 0; i < this.touchHistory.length; i++)
					this.touchHistory[i] = Clock2.pointerY;

				this.lastTouchY = Clock2.pointerY;
				this.dragging = true;
				this.wasFlick = (this.velocity != 0);
				this.velocity = 0;
			}
			else if (this.dragging)
			{
				this.holdTicks += 1;

				// A long press without movement selects the entry under the pointer
				if ((this.holdTicks > 5) && (this.lastTouchY == Clock2.pointerY) && (!this.wasFlick))
				{
					// Setting lastTouchY to -1000 lets a long press pick only once.
					this.lastTouchY = -1000;
					this.index = ((this.targetOffset + Clock2.pointerY - this.trackY) / this.rowHeight);
				}

				// Any movement since the last sample drops the choice.
				if ((dy = Clock2.pointerY - this.touchHistory[0]) != 0)
					if (this.index != -1)
						this.index = -1;

				for (int i = this.touchHistory.length - 1; i > 0; i--)
					this.touchHistory[i] = this.touchHistory[(i - 1)];

				this.touchHistory[0] = Clock2.pointerY;
				this.targetOffset -= dy;

				if (this.targetOffset < 0)
					this.targetOffset = 0;

				if (this.targetOffset > this.maxPos)
					this.targetOffset = this.maxPos;

				// Past either end the drawn list follows at half speed, while the target stays at
				// the limit.
				if ((this.offset < 0) || (this.offset > this.maxPos))
					dy /= 2;

				this.offset -= dy;
			}

		}

		if ((Clock2.pointerReleased) && (this.dragging))
		{
			dy = Clock2.pointerY - this.touchHistory[0];
			Clock2.pointerReleased = false;

			// A short tap that did not stop a flick picks the entry under the pointer and fires it
			// five ticks later.
			if ((MathUtil.abs(dy) < 20) && (MathUtil.abs(Clock2.pointerY - this.lastTouchY) < 20) && (
					(!this.wasFlick)))
			{
				this.velocity = 0;
				this.targetOffset = this.offset;
				this.lastTouchY = -1000;
				this.index = (this.targetOffset + Clock2.pointerY - this.trackY) / this.rowHeight;
				this.holdTicks = 0;
				this.cooldown = 5;
			}
			else if ((this.index != -1) && (this.holdTicks > 5))
			{
				this.holdTicks = 0;
				this.cooldown = 1;
			}
			else if ((this.index == -1) && (!this.wasFlick))
			{
				// A drag released past an end springs back. Otherwise the total of the last moves,
				// pointerY - touchHistory[2], becomes a flick when it is over 10 px: 15 px up
				// gives a speed of +1000.
				if (this.offset < 0)
				{
					this.targetOffset = 0;
				}
				else if (this.offset > this.maxPos)
				{
					this.targetOffset = this.maxPos;
				}
				else
				{
					int flick;

					// Flick direction from the last few pointer movements
					if ((flick = Clock2.pointerY - this.touchHistory[0] + (this.touchHistory[0] - this.touchHistory[1]) + (this.touchHistory[1] - this.touchHistory[2])) > 10)
						flick = 10;
					else if (flick < -10)
						flick = -10;
					else
						flick = 0;

					this.velocity = -flick * 100;
				}
			}
			this.dragging = false;
			this.holdTicks = 0;
			Clock2.pointerReleased = false;
		}

		if (this.inertia != 0)
		{
			this.inertia >>= 1;

			if (this.inertia < 0)
				this.inertia = 0;
		}

		if (this.cooldown > 0)
		{
			this.cooldown -= 1;

			// When the count runs out, the chosen entry fires as with key 5. The menu is closed
			// and the press is cleared even when there is no entry.
			if ((this.cooldown == 0) && (this.index >= 0))
			{
				if ((this.itemSource != null) && (
						(item = (MenuButton)this.itemSource.get(this.index)) != null))
				{
					if (item.subMenu == null)
						if (item.listener != null)
							item.listener.onSelect(item.id, item.param);
						else
							Clock2.currentScreen.onCommand(item.id, item.param);

					Clock2.closeMenu();
					Clock2.resetKeys();
				}

				Clock2.closeMenu();
				Clock2.resetKeys();
				Clock2.needsRepaint = true;
				Clock2.pointerPressed = false;
			}
		}
	}
}
