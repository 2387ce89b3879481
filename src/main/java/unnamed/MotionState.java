/*
 * Tracks an integer position that moves by a fixed velocity on each step and counts the steps
 * taken.
 */
package unnamed;

public final class MotionState {

    public int posX;

    public int posY;
    public int speed;
    public int stepCount;
    public int range;
    public int velocityX;
    public int velocityY;

    /**
     * Adds velocity to position once per call, so position (2,3) with velocity (1,-1) becomes
     * (3,2).
     */
    public final void step() {
        this.stepCount++;
        this.posX += this.velocityX;
        this.posY += this.velocityY;
    }
}
