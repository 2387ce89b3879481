/*
 * Subclasses supply an update step and drawing onto a Canvas; finished is a public flag.
 */
package unnamed;

public abstract class Sprite
{
  public boolean finished;
  
  public abstract void update();
  
  public abstract void draw(Canvas g);
}
