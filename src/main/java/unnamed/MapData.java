package unnamed;

public final class MapData {
    public Bitmap scene;
   public byte[][][] tileAttributes = Clock.byteCube(4, 3, 2);
   public byte[][] overlays = Clock.byteGrid(4, 2);
   public int levelCount;
}
