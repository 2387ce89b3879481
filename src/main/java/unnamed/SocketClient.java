package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

public final class SocketClient {

	private SocketConnection connection;

	public SocketClient(String str, int port) throws IOException {
		try {
			this.connection = ((SocketConnection) Connector
					.open(new StringBuffer("socket://").append(str).append(
							":").append(port).toString()));

			return;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public final void close2() {
		try {
			if (this.connection == null) {
				return;
			}
			((Connection) this.connection).close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final DataOutputStream openDataOutput() {
		try {
			return ((OutputConnection) this.connection).openDataOutputStream();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}

	public final DataInputStream openDataInput() {
		try {
			return ((InputConnection) this.connection).openDataInputStream();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}
}
