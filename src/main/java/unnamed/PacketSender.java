/*
 * Holds one Packet, null until createPacket runs; send then passes it to the shared SocketClient2
 * instance.
 */
package unnamed;

public class PacketSender
{
	private SocketClient2 network = SocketClient2.getInstance();
	protected Packet packet;

	public final void send()
	{
		network.send(this.packet);
	}

	public final void createPacket(byte type)
	{
		this.packet = new Packet(type);
	}
}
