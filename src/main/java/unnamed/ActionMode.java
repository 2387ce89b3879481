/*
 * Holds a mode byte, two parameter bytes and a highlight flag.
 */
package unnamed;

public final class ActionMode {
   byte mode;
   byte param1;
   byte param2;
   public static byte MODE_PRIMARY = 0;
   public static byte MODE_SECONDARY = 1;
   public static byte MODE_TERTIARY = 2;
   public boolean highlighted = false;

   /**
    * Note the order: param2 comes before param1 in the arguments.
    */
   public ActionMode(byte mode, byte param2, byte param1) {
      this.mode = mode;
      this.param1 = param1;
      this.param2 = param2;
   }
}
