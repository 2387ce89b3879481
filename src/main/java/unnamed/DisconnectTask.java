/*
 * Waits twenty seconds and, if the client is still connecting, closes its socket and marks it
 * timed out and disconnected.
 */
package unnamed;

final class DisconnectTask implements Runnable {
	private ConnectTask owner;

	DisconnectTask(ConnectTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// An interrupt is swallowed, so it just ends the wait early and the timeout check runs
			// at once.
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
		}
		// give up if still connecting after the timeout
		if (this.owner.owner.connecting) {
			try {
				SocketClient2.getSocket(
						this.owner.owner).close();
			} catch (Exception e) {
			}
			SocketClient2.timedOut = true;

			this.owner.owner.connecting = false;

			this.owner.owner.connected = false;
		}
	}
}
