/*
 * Holds two public flags, clicked and dragging, with no behaviour.
 */
package unnamed;

public final class StateFlags {

	public boolean clicked;

	public boolean dragging = false;
}
