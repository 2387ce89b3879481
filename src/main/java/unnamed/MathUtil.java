package unnamed;

/** The helpers under the name the scrolling code uses. */
public final class MathUtil extends ItemUtils
{
}
