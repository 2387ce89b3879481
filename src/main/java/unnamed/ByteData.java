/*
 * Holds a caller-supplied byte array by reference, without copying it.
 */
package unnamed;

public final class ByteData
{
	public byte[] data;

	public ByteData(byte[] rawData)
	{
		data = rawData;
	}
}
