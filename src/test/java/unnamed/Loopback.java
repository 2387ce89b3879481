package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/** The server side of the wire format for the tests: one client on a loopback port. */
final class Loopback
{
    final ServerSocket server;
    Socket socket;
    DataInputStream in;
    DataOutputStream out;
    byte[] key;
    int readPos;
    int writePos;

    Loopback() throws IOException
    {
        this.server = new ServerSocket(0);
        this.server.setSoTimeout(10000);
    }

    int port()
    {
        return this.server.getLocalPort();
    }

    /** Points the server list at this port. */
    void listAsServer()
    {
        ServerList.entries = new String[][] { { "Test", "localhost", "" + port() } };
        Clock2.serverFlags = new int[] { 0 };
    }

    /** Accepts the client, reads its unencrypted hello and sends the key. */
    void accept(byte[] rawKey) throws IOException
    {
        this.socket = this.server.accept();
        this.socket.setSoTimeout(10000);
        this.in = new DataInputStream(this.socket.getInputStream());
        this.out = new DataOutputStream(this.socket.getOutputStream());
        byte op = this.in.readByte();
        int n = this.in.readUnsignedShort();
        this.in.readFully(new byte[n]);
        if (op != -40)
            throw new IOException("no hello: " + op);
        this.out.writeByte(-40);
        this.out.writeShort(rawKey.length + 1);
        this.out.writeByte(rawKey.length);
        this.out.write(rawKey);
        this.out.flush();
        this.key = (byte[]) rawKey.clone();
        for (int i = 0; i < this.key.length - 1; i++)
            this.key[i + 1] ^= this.key[i];
    }

    private byte decode(byte b)
    {
        byte v = (byte) (b ^ this.key[this.readPos]);
        this.readPos = (this.readPos + 1) % this.key.length;
        return v;
    }

    private byte encode(int b)
    {
        byte v = (byte) (b ^ this.key[this.writePos]);
        this.writePos = (this.writePos + 1) % this.key.length;
        return v;
    }

    /** Reads one request: its op, then the payload. */
    Packet read() throws IOException
    {
        byte op = decode(this.in.readByte());
        int n = (decode(this.in.readByte()) & 255) << 8 | decode(this.in.readByte()) & 255;
        byte[] payload = new byte[n];
        this.in.readFully(payload);
        for (int i = 0; i < n; i++)
            payload[i] = decode(payload[i]);
        return new Packet(op, payload);
    }

    /** Reads requests until one of this op arrives. */
    Packet readOp(int op) throws IOException
    {
        Packet p;
        while ((p = read()).opcode != op) {
        }
        return p;
    }

    /** Sends one frame; ops -51, -52 and -54 get the 4-byte length keyed last byte first. */
    void send(int op, byte[] payload) throws IOException
    {
        byte[] frame = new byte[1 + (op == -51 || op == -52 || op == -54 ? 4 : 2) + payload.length];
        int i = 0;
        frame[i++] = encode(op);
        int n = payload.length;
        if (frame.length - payload.length == 5) {
            frame[4] = encode(n);
            frame[3] = encode(n >> 8);
            frame[2] = encode(n >> 16);
            frame[1] = encode(n >> 24);
            i = 5;
        } else {
            frame[i++] = encode(n >> 8);
            frame[i++] = encode(n);
        }
        for (int j = 0; j < payload.length; j++)
            frame[i++] = encode(payload[j]);
        this.out.write(frame);
        this.out.flush();
    }

    void close() throws IOException
    {
        if (this.socket != null)
            this.socket.close();
        this.server.close();
    }
}
