package unnamed;

/** A point on the map, or a box with an arrow and a layer (the tutorial's hotspot). */
public final class Point
{
  public int x;
  public int y;
  public int width;
  /**
   * A point made with the two-argument constructor keeps these at zero.
   */
  public int height;
  public int arrow;
  public int layer;
  public int style;

  public Point() {}
  
  /**
   * Only x and y are set; the other fields keep zero.
   */
  public Point(int x, int y) { this.x = x; this.y = y; }
}
