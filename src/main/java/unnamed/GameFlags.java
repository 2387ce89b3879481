/*
 * Holds one global, mutable debug switch that any code can change.
 */
package unnamed;

public final class GameFlags {

    public static boolean debugEnabled = false;

    /**
     * Has no body, so debugEnabled keeps its current value.
     */
    public static void reset() {
        // Intentionally empty
    }
}
