package unnamed;

/**
 * Base class for in-game objects
 */
public class GameObject {
	public int counter = 0;

	/**
	 * Sprite width
	 */
	public int width;

	/**
	 * Linked entity
	 */
	public Entity owner;

	/**
	 * Hit points
	 */
	public int health = 0;

	public int maxHealth;

	/**
	 * Moving velocity
	 */
	public int velocityX;

	/**
	 * Moving velocity
	 */
	public int velocityY;

	/**
	 * Animation sprite
	 */
	public FrameSprite sprite;

	/**
	 * Icon/image sprite
	 */
	public FrameSprite iconSprite;

	/**
	 * Icon/image sprite
	 */
	public FrameSprite overlaySprite;

	/**
	 * Visible state
	 */
	public boolean visible;

	public void draw(Canvas canvas) {}

	/**
	 * Update the position by the velocity
	 */
	public void move() {

		x += velocityX;
		y += velocityY;
	}

	/**
	 * Whether the point lies in the main view, widened by the given margins
	 */
	public static boolean isNear(int x, int y, int edgeX, int edgeY) {

		if (x < Clock2.homeScreen.viewX - edgeX || x > Clock2.homeScreen.viewX
				+ Clock2.screenWidth + edgeX || y < Clock2.homeScreen.viewY
				- edgeY || y > Clock2.homeScreen.viewY + Clock2.screenHeight
				+ edgeY) {
			return false;
		}
		return true;
	}

	/**
	 * Position x
	 */
	public int x;

	/**
	 * Position y
	 */
	public int y;

	/**
	 * Sprite origin x
	 */
	public int originX;

	/**
	 * Sprite height
	 */
	int height;

	/**
	 * Hitbox width
	 */
	public int hitboxWidth;

	/**
	 * Hitbox height
	 */
	public int hitboxHeight;

	/**
	 * Hitbox x
	 */
	public int hitboxX;

	/**
	 * Angle
	 */
	public int rotation;

	public byte[] payload;

	public int damage;

	public boolean solid;

	/**
	 * Set the draw layer
	 */
	public void setLayer(short layer) {}
}
