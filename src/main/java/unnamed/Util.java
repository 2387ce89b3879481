package unnamed;

/** The helpers under the name the tutorial uses. */
public final class Util extends ItemUtils
{
}
