/*
 * Sends packets queued by other code to the client in arrival order. It does so only while the
 * client is connected and once its encrypted flag is set, checking again every 10 ms.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

final class SendThread implements Runnable {
	private SocketClient2 client;
	public final Vector queue;

	public SendThread(SocketClient2 client) {
		this.client = client;
		this.queue = new Vector();
	}

	public final void run() {
		try {
			while (this.client.connected) {
				if (this.client.encrypted) {
					while (this.queue.size() > 0) {
						Packet p = (Packet) this.queue
								.elementAt(0);
						this.queue.removeElementAt(0);
						SocketClient2.sendPacket(this.client, p);
					}
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
