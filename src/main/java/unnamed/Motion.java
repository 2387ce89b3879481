package unnamed;

/** The flight of a projectile: position, heading in degrees, speed and velocity in 1/1024 pixels. */
public final class Motion
{
    public int x;
    public int y;
    public int angle;
    public int speed;
    public int ticks;
    public int dx;
    public int dy;
    public int frame;
    public int transform;
    public boolean finished;
    public Player target;
}
