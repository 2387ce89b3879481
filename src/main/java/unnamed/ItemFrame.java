/*
 * Plain mutable record of two short coordinates and a one-byte kind.
 */
package unnamed;

public final class ItemFrame
{
	public short srcX;
	public short srcY;
	public byte kind;
}
