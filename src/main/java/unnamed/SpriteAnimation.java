/*
 * Animates an entity in a loop: nextFrame steps frameIndex through the FRAMES row chosen by
 * direction and wraps to 0. draw paints a shadow and then the sprite frame that row names.
 */
package unnamed;

public final class SpriteAnimation extends Entity {

	public short animId;
	public int offsetX;
	public int offsetY;
	public int baseY;
	public int extraY;
	private int frameTimer;
	private int frameTime;

	/**
	 * One row per direction, 0 to 3; each row repeats one frame six times and then another six
	 * times, so the sprite alternates every six nextFrame calls.
	 */
	private static byte[][] FRAMES = { { 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 },
			{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 },
			{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 },
			{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 } };

	/**
	 * Public init
	 */
	public SpriteAnimation(byte animId, byte direction, int x, int y) {

		this.animId = animId;
		this.posX = x;
		this.posY = y;
		this.direction = direction;
		this.frameTimer = 0;
		this.frameTime = 10;
	}

	/**
	 * Set the next animation frame
	 */
	public final void nextFrame() {

		frameIndex++;
		// At index 11, the step to 12 exceeds the last index, 11, so it wraps to 0.
		if (frameIndex > FRAMES[direction].length - 1) {
			frameIndex = 0;
		}
	}

	/**
	 * Render the shadow and the current frame
	 */
	public final void draw(Canvas canvas) {

		// An animId of -1 draws nothing.
		if (animId == -1) {
			return;
		}
		FrameSprite sprite;
		if ((sprite = FrameSprite.obtain(animId, 3, 5, 0)) != null) {

			canvas.drawImage(shadowImage, posX, posY - 8, 3);
			// The frame is drawn offsetY and baseY higher and extraY lower; only direction 3
			// passes transform 2 instead of 0.
			sprite.drawFrame(FRAMES[direction][frameIndex], posX + offsetX, posY + -offsetY
					- baseY + extraY, direction > 2 ? 2 : 0, 33, canvas);
		}
	}
}
