package unnamed;

final class DisconnectTask implements Runnable {
	private ConnectTask owner;

	DisconnectTask(ConnectTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
		}
		// give up if still connecting after the timeout
		if (this.owner.socket.connecting) {
			try {
				SocketClient2.getReader(
						this.owner.socket).close2();
			} catch (Exception e) {
			}
			SocketClient2.debugMode = true;

			this.owner.socket.connecting = false;

			this.owner.socket.connected = false;
		}
	}
}
