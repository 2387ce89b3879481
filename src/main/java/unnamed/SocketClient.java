package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class SocketClient {

	private SocketConnection connection;

	public SocketClient(String host, int port) throws IOException {
		try {
			this.connection = ((SocketConnection) Connector
					.open(new StringBuffer("socket://").append(host).append(
							":").append(port).toString()));

			return;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Does nothing when there is no connection. Close errors are only printed.
	 */
	public final void close() {
		try {
			if (this.connection == null) {
				return;
			}
			this.connection.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null instead of throwing when the stream cannot be opened.
	 */
	public final DataOutputStream openDataOutput() {
		try {
			return this.connection.openDataOutputStream();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}

	public final DataInputStream openDataInput() {
		try {
			return this.connection.openDataInputStream();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}
}
