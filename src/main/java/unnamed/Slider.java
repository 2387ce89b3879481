package unnamed;

public final class Slider
{
	private int barX;
	private int barWidth;
	private int barHeight;
	private int stepCount;
	private int trackX;
	private int trackY;
	public int index;
	private int thumbPos;
	public int offset;
	private int maxPos;
	private int inertia;
	private int holdTicks;
	private int cooldown;
	private int lastTouchY;
	private int[] touchHistory = new int[3];
	private boolean dragging;
	private boolean wasFlick;
	private int velocity;
	private EntryList itemSource;
	private MenuButton selectedItem = null;
	private int springVel;
	private int springAcc;

	public Slider(int x, int y, int width, int height, int totalWidth, int steps, int scrollRange, int defaultIndex, EntryList source)
	{
		this.trackX = x;
		this.trackY = y;
		this.barX = width;
		this.barHeight = height;
		this.barWidth = totalWidth;
		this.stepCount = steps;
		this.index = defaultIndex;
		this.maxPos = scrollRange;
		this.itemSource = source;
	}

	public final void update()
	{
		if ((this.velocity != 0) && (!this.dragging))
		{
			this.thumbPos += this.velocity / 100;

			if (this.thumbPos < 0)
			{
				this.thumbPos = 0;
			}
			else if (this.thumbPos > this.maxPos)
			{
				this.thumbPos = this.maxPos;
			}
			else
			{
				this.offset = this.thumbPos;
			}

			this.velocity = this.velocity * 9 / 10;

			if ((this.velocity < 100) && (this.velocity > -100))
				this.velocity = 0;
		}

		// Ease the drawn offset towards the target position
		if ((this.offset != this.thumbPos) && (!this.dragging))
		{
			this.springVel = (this.thumbPos - this.offset << 2);
			this.springAcc = (this.springAcc + this.springVel);
			this.offset += (this.springAcc >> 4);
			this.springAcc &= 15;
		}

		Slider alias = this;
		boolean handledKey = false;
		if ((Clock2.keys[2]) || (Clock2.keys[4]))
		{
			handledKey = true;
			alias.index -= 1;

			if (alias.index < 0)
				alias.index = (alias.stepCount - 1);

			Clock2.clearKeyDown(2);
			Clock2.clearKeyDown(4);
		}
		else if ((Clock2.keys[8]) || (Clock2.keys[6]))
		{
			handledKey = true;
			alias.index += 1;

			if (alias.index > alias.stepCount - 1)
				alias.index = 0;

			Clock2.clearKeyDown(6);
			Clock2.clearKeyDown(8);
		}

		if (handledKey)
		{
			alias.thumbPos = 
				((alias.index + 1) * alias.barWidth - alias.barHeight / 2);

			if (alias.thumbPos > alias.maxPos)
				alias.thumbPos = alias.maxPos;

			if (alias.thumbPos < 0)
				alias.thumbPos = 0;

			if ((alias.index == alias.stepCount - 1) || (alias.index == 0))
				alias.offset = alias.thumbPos;
		}

		Slider s2 = alias;
		MenuButton item;

		if (Clock2.keys[5])
		{
			if ((s2.itemSource != null) && (
					(item = (MenuButton)s2.itemSource.get(s2.index)) != null))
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

		int th;

		if (Clock2.pointerDown)
		{
			if ((!s2.dragging) && (Clock2.isPressedIn(s2.trackX, s2.trackY, s2.barX, s2.barHeight)))
			{
				for (int vi = 0; vi < s2.touchHistory.length; vi++)
					s2.touchHistory[vi] = Clock2.pointerY;

				s2.lastTouchY = Clock2.pointerY;
				s2.dragging = true;
				s2.wasFlick = (s2.velocity != 0);
				s2.velocity = 0;
			}
			else if (s2.dragging)
			{
				s2.holdTicks += 1;

				// A long press without movement selects the entry under the pointer
				if ((s2.holdTicks > 5) && (s2.lastTouchY == Clock2.pointerY) && (!s2.wasFlick))
				{
					s2.lastTouchY = -1000;
					s2.index = ((s2.thumbPos + Clock2.pointerY - s2.trackY) / s2.barWidth);
				}

				if ((th = Clock2.pointerY - s2.touchHistory[0]) != 0)
					if (s2.index != -1)
						s2.index = -1;

				for (int i = s2.touchHistory.length - 1; i > 0; i--)
					s2.touchHistory[i] = s2.touchHistory[(i - 1)];

				s2.touchHistory[0] = Clock2.pointerY;
				s2.thumbPos -= th;

				if (s2.thumbPos < 0)
					s2.thumbPos = 0;

				if (s2.thumbPos > s2.maxPos)
					s2.thumbPos = s2.maxPos;

				if ((s2.offset < 0) || (s2.offset > s2.maxPos))
					th /= 2;

				s2.offset -= th;
			}

		}

		if ((Clock2.pointerReleased) && (s2.dragging))
		{
			th = Clock2.pointerY - s2.touchHistory[0];
			Clock2.pointerReleased = false;

			if ((MathUtil.abs(th) < 20) && (MathUtil.abs(Clock2.pointerY - s2.lastTouchY) < 20) && (
					(!s2.wasFlick)))
			{
				s2.velocity = 0;
				s2.thumbPos = s2.offset;
				s2.lastTouchY = -1000;
				s2.index = (s2.thumbPos + Clock2.pointerY - s2.trackY) / s2.barWidth;
				s2.holdTicks = 0;
				s2.cooldown = 5;
			}
			else if ((s2.index != -1) && (s2.holdTicks > 5))
			{
				s2.holdTicks = 0;
				s2.cooldown = 1;
			}
			else if ((s2.index == -1) && (!s2.wasFlick))
			{
				if (s2.offset < 0)
				{
					s2.thumbPos = 0;
				}
				else if (s2.offset > s2.maxPos)
				{
					s2.thumbPos = s2.maxPos;
				}
				else
				{
					int ai;

					// Flick direction from the last few pointer movements
					if ((ai = Clock2.pointerY - s2.touchHistory[0] + (s2.touchHistory[0] - s2.touchHistory[1]) + (s2.touchHistory[1] - s2.touchHistory[2])) > 10)
						ai = 10;
					else if (ai < -10)
						ai = -10;
					else
						ai = 0;

					s2.velocity = -ai * 100;
				}
			}
			s2.dragging = false;
			s2.holdTicks = 0;
			Clock2.pointerReleased = false;
		}

		if (s2.inertia != 0)
		{
			s2.inertia >>= 1;

			if (s2.inertia < 0)
				s2.inertia = 0;
		}

		if (s2.cooldown > 0)
		{
			s2.cooldown -= 1;

			if ((s2.cooldown == 0) && (s2.index >= 0))
			{
				if ((s2.itemSource != null) && (
						(item = (MenuButton)s2.itemSource.get(s2.index)) != null))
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
