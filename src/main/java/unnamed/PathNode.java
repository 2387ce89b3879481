package unnamed;

public final class PathNode {
   public int id;
   public byte flags;
   public int posX;
   public int posY;
   /**
    * These start empty rather than null, so their length can be read before anything is stored.
    */
   public int[] keys = new int[0];
   public int[] values = new int[0];
   public NodeDefinition definition;
   /** As a target: its kind is in flags, its id in id; the damage it takes. */
   public int damage;

   public PathNode(int id, byte flags) {
      this.id = id;
      this.flags = flags;
   }

   /**
    * definition stays null when the two-argument constructor is used.
    */
   public PathNode(int id, byte flags, NodeDefinition definition) {
      this.id = id;
      this.flags = flags;
      this.definition = definition;
   }

   public final void setPosition(int x, int y) {
      this.posX = x;
      this.posY = y;
   }
}
