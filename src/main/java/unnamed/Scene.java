package unnamed;

/** The world under the name the tutorial uses. */
public final class Scene extends Game2
{
}
