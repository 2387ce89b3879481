/*
 * Eases a 2D position toward a target, keeping x and y within 0 to maxX and maxY. Each step moves
 * by twice the remaining gap over 16, carrying the low four bits in an accumulator so fractions
 * are not lost. For example, x moving from 0 toward 100 adds 200, moves 12 and keeps 8.
 */
package unnamed;

public final class Tween {
	public int x;
	public int y;
	private int deltaY;
	private int accumY;
	public int targetX;
	public int targetY;
	private int deltaX;
	private int accumX;
	public int maxX;
	public int maxY;

	// eases x and y toward the target in fixed-point steps of 1/16, clamped to the bounds
	public final void step() {
		// While the player is frozen the tween holds still, except on map 19, where y is pulled
		// back to 0.
		if (Game2.player.frozen) {
			if (Clock2.map.mapId != 19) {
				return;
			}
			if (this.y == 0) {
				return;
			}
			this.targetY = 0;
		}
		if (this.x != this.targetX) {
			this.deltaX = this.targetX - this.x << 1;
			this.accumX += this.deltaX;
			this.x += this.accumX >> 4;
			this.accumX &= 15;
			if (this.x < 0) {
				this.x = 0;
			}
			if (this.x > this.maxX) {
				this.x = this.maxX;
			}
		}
		if (this.y != this.targetY) {
			this.deltaY = this.targetY - this.y << 1;
			this.accumY += this.deltaY;
			this.y += this.accumY >> 4;
			this.accumY &= 15;
			if (this.y < 0) {
				this.y = 0;
			}
			if (this.y > this.maxY) {
				this.y = this.maxY;
			}
		}
	}

	// like step(), but x is left unclamped
	public final void advance() {
		if (this.x != this.targetX) {
			this.deltaX = this.targetX - this.x << 1;
			this.accumX += this.deltaX;
			this.x += this.accumX >> 4;
			this.accumX &= 15;
		}
		if (this.y != this.targetY) {
			this.deltaY = this.targetY - this.y << 1;
			this.accumY += this.deltaY;
			this.y += this.accumY >> 4;
			this.accumY &= 15;
			if (this.y < 0) {
				this.y = 0;
			}
			if (this.y > this.maxY) {
				this.y = this.maxY;
			}
		}
	}

	/**
	 * Bounds below zero become zero, and the start is clamped into range. The target is set to the
	 * start, so nothing moves until a new target is given.
	 */
	public final void setBounds(int maxX, int maxY, int startX, int startY) {
		this.maxX = maxX;
		this.maxY = maxY;
		if (this.maxY < 0) {
			this.maxY = 0;
		}
		if (this.maxX < 0) {
			this.maxX = 0;
		}
		if (startX > maxX) {
			startX = maxX;
		}
		if (startX < 0) {
			startX = 0;
		}
		if (startY > maxY) {
			startY = maxY;
		}
		if (startY < 0) {
			startY = 0;
		}
		this.x = startX;
		this.y = startY;
		this.targetX = startX;
		this.targetY = startY;
	}

	public final void scrollTo(int targetX, int targetY) { setTarget(targetX, targetY); }

	public final void update() { step(); }

	public final void reset(int maxX, int maxY, int startX, int startY) { setBounds(maxX, maxY, startX, startY); }

	public final void setTarget(int targetX, int targetY) {
		this.targetX = targetX;
		this.targetY = targetY;
	}
}
