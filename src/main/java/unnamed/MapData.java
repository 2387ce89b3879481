package unnamed;

public final class MapData {
    public Bitmap scene;
   public byte[][][] tileAttributes = Clock.byteCube(4, 3, 2);
   public byte[][] overlays = Clock.byteGrid(4, 2);
   public int levelCount;

   /** The map the server sent: its id, size in tiles, and a tile each Scale.tileSize square: 0 free, 1 blocked. */
   public int mapId;
   public int width;
   public int height;
   public int phase;
   private byte[][] tiles;

   public MapData(int mapId, byte[][] tiles) {
      this.mapId = mapId;
      this.tiles = tiles;
      this.height = tiles.length;
      this.width = tiles.length == 0 ? 0 : tiles[0].length;
   }

   /** The tile under a point: -1 outside the map. */
   public final int tileAt(int x, int y) {
      if (x < 0 || y < 0 || x >= this.width * Scale.tileSize || y >= this.height * Scale.tileSize)
         return -1;
      return this.tiles[y / Scale.tileSize][x / Scale.tileSize];
   }

   public final int terrainAt(int x, int y) { return tileAt(x, y); }

   /** Blocks a w x h block of tiles at row, column. */
   public final void markBlocked(int row, int column, int w, int h) {
      for (int r = row; r < row + h; r++)
         for (int c = column; c < column + w; c++)
            if (r >= 0 && c >= 0 && r < this.tiles.length && c < this.tiles[r].length)
               this.tiles[r][c] = 1;
   }
}
