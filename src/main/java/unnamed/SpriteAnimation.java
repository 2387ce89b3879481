package unnamed;

public final class SpriteAnimation extends Entity {

	private static byte[][] FRAMES = { { 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6 },
			{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 },
			{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 },
			{ 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 } };

	/**
	 * Public init
	 */
	public SpriteAnimation(byte animId, byte variant, int x, int y) {

		this.animId = animId;
		this.x = x;
		this.y = y;
		this.variant = variant;
		this.frameTimer = 0;
		this.frameTime = 10;
	}

	/**
	 * Set the next animation frame
	 */
	public final void nextFrame() {

		frame++;
		if (frame > FRAMES[variant].length - 1) {
			frame = 0;
		}
	}

	/**
	 * Render the shadow and the current frame
	 */
	public final void draw(Canvas canvas) {

		if (animId == -1) {
			return;
		}
		FrameSprite sprite;
		if ((sprite = FrameSprite.obtain(animId, (byte) 3, 5, (byte) 0)) != null) {

			canvas.drawImage(shadowImage, x, y - 8, 3);
			sprite.drawFrame(FRAMES[variant][frame], x + offsetX, y + -offsetY
					- baseY + extraY, variant > 2 ? 2 : 0, (byte) 33, canvas);
		}
	}
}
