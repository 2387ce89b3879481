/*
 * A mutable 2D float vector; translate and normalize change it in place and return it for
 * chaining.
 */
package unnamed;

public final class Vector2 {

	public float posX;

	public float posY;

	public Vector2() {
		this.posX = 0.0F;
		this.posY = 0.0F;
	}

	public Vector2(float x, float y) {
		this.posX = x;
		this.posY = y;
	}

	public final void copyFrom(Vector2 other) {
		this.posX = other.posX;
		this.posY = other.posY;
	}

	public final Vector2 translate(float x, float y) {
		this.posX += x;
		this.posY += y;
		return this;
	}

	public final Vector2 normalize() {
		float length;
		// A zero vector is left as it is; (3,4) becomes (0.6,0.8).
		if ((length = ItemUtils.sqrt(this.posX
				* this.posX + this.posY * this.posY)) != 0.0F) {
			this.posX /= length;
			this.posY /= length;
		}
		return this;
	}

	/**
	 * Returns to minus from; for example, from (1,1) to (4,5) gives (3,4).
	 */
	public static Vector2 subtract(Vector2 from,
			Vector2 to) {
		float dx = to.posX
				- from.posX;
		float dy = to.posY
				- from.posY;
		return new Vector2(dx, dy);
	}
}
