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
        // A client that never connects makes accept throw after 10 seconds instead of hanging the
        // test.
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
        Clock2.serverKinds = new int[] { 0 };
    }

    /** Accepts the client, reads its unencrypted hello and sends the key. */
    void accept(byte[] rawKey) throws IOException
    {
        this.socket = this.server.accept();
        this.socket.setSoTimeout(10000);
        this.in = new DataInputStream(this.socket.getInputStream());
        this.out = new DataOutputStream(this.socket.getOutputStream());
        // The hello is unencrypted: an op, a 2-byte length and a payload that is skipped. Any op
        // but -40 fails.
        byte op = this.in.readByte();
        int n = this.in.readUnsignedShort();
        this.in.readFully(new byte[n]);
        if (op != -40)
            throw new IOException("no hello: " + op);
        // Also unencrypted: op -40, a length of one more than the key, a count byte, then the raw
        // key.
        this.out.writeByte(-40);
        this.out.writeShort(rawKey.length + 1);
        this.out.writeByte(rawKey.length);
        this.out.write(rawKey);
        this.out.flush();
        this.key = (byte[]) rawKey.clone();
        // The same chaining the client applies: {21, 4, 9} becomes {21, 17, 24}.
        for (int i = 0; i < this.key.length - 1; i++)
            this.key[i + 1] ^= this.key[i];
    }

    /**
     * Reading and writing keep their own positions. Each advances by one per byte and wraps at the
     * key's length, so every byte must pass through here exactly once to stay in step with the
     * client.
     */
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
        // The 2-byte length is big-endian and keyed like the rest.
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
        // Requests of other ops are dropped. With no match, the socket's 10-second timeout ends
        // the wait with an exception.
        while ((p = read()).opcode != op) {
        }
        return p;
    }

    /** Reads requests until an art request (op 6) of this kind arrives; returns the id asked for. */
    int readAsset(int kind) throws IOException
    {
        DataInputStream in;
        do
            in = readOp(6).stream();
        while (in.readUnsignedByte() != kind);
        return in.readShort();
    }

    /** Sends one frame; ops -51, -52 and -54 get the 4-byte length keyed last byte first. */
    void send(int op, byte[] payload) throws IOException
    {
        // The header is 5 bytes for ops -51, -52 and -54, and 3 for every other op.
        byte[] frame = new byte[1 + (op == -51 || op == -52 || op == -54 ? 4 : 2) + payload.length];
        int i = 0;
        frame[i++] = encode(op);
        int n = payload.length;
        // A difference of 5 holds only for the 4-byte length ops.
        if (frame.length - payload.length == 5) {
            // Keyed in the order index 4, 3, 2, 1: the low byte takes the next key position and
            // the high byte the fourth. For 70000 (0x00011170), 0x70 goes first.
            frame[4] = encode(n);
            frame[3] = encode(n >> 8);
            frame[2] = encode(n >> 16);
            frame[1] = encode(n >> 24);
            i = 5;
        } else {
            // The 2-byte length is high byte first, keyed in that order.
            frame[i++] = encode(n >> 8);
            frame[i++] = encode(n);
        }
        for (int j = 0; j < payload.length; j++)
            frame[i++] = encode(payload[j]);
        this.out.write(frame);
        this.out.flush();
    }

    /** Connects the client through the server list and enters a 10 x 8 map, blocked at column 5,
     *  with the own player Hero (id 1) at (40, 40) and the monster Slime (id 100) at (120, 40). */
    void connectAndEnterWorld() throws Exception
    {
        listAsServer();
        new IpServerListScreen().enter();
        Phone.press(5);
        // The raw key {21, 4, 9}; read then takes the client's first keyed request.
        accept(new byte[] { 21, 4, 9 });
        read();
        enterWorld();
    }

    /** Enters the world. */
    void enterWorld() throws Exception
    {
        Game2.monsters.clear();
        send(1, map(10, 8));
        send(5, monster(100, "Slime", 120, 40));
        // Waits up to 2 seconds for the monster to arrive.
        for (int i = 0; i < 100 && Game2.monsters.size() == 0; i++)
            Thread.sleep(20);
    }

    /** A monster of op 5: model 20, type 1, 40 health. */
    static byte[] monster(int id, String name, int x, int y) throws IOException
    {
        return message(new Object[] { new Integer(id), new Short((short) 20), new Byte((byte) 1), name,
                new Short((short) x), new Short((short) y), new Integer(40), new Byte((byte) 0) });
    }

    /** An NPC of op 15: one 24 x 8 frame, a menu, and the NPC type. */
    static byte[] npc(int id, String name, int x, int y, int type) throws Exception
    {
        byte[] strip = WorldTest.png(24, 8, 0);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(message(new Object[] { new Byte((byte) id), new Short((short) x), new Short((short) y), new Byte((byte) 0),
                new Byte((byte) 0), new Byte((byte) 1), name, "", new Short((short) 12), new Short((short) 0),
                new Byte((byte) 1), new Byte((byte) 1), new Byte((byte) 15) }));
        out.write(new byte[15]);
        out.writeInt(strip.length);
        out.write(strip);
        out.write(new byte[] { 1, 0, 1, 0, (byte) type });
        return bytes.toByteArray();
    }

    /** The map of op 1: columns x rows tiles, blocked at column 5, and the own player. */
    static byte[] map(int columns, int rows) throws IOException
    {
        return map(columns, rows, new short[0]);
    }

    /** The map of op 1 with pet spawn points (x, y, x, y, ...). */
    static byte[] map(int columns, int rows, short[] spawnPoints) throws IOException
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(3);
        out.writeByte(columns);
        out.writeByte(rows);
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                out.writeByte(c == 5 ? 1 : 0);
        // The point count is half the number of shorts, so the array needs an even length.
        out.writeByte(spawnPoints.length / 2);
        for (int i = 0; i < spawnPoints.length; i++)
            out.writeShort(spawnPoints[i]);
        // The own player: id 1, then the name and position (40, 40).
        out.writeInt(1);
        out.writeUTF("Hero");
        out.writeShort(40);
        out.writeShort(40);
        out.writeInt(50);
        out.writeInt(100);
        out.writeShort(10);
        return bytes.toByteArray();
    }

    /** A message of UTF strings and ints, as the handlers read them. */
    static byte[] message(Object[] fields) throws IOException
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            // Any field that is not a String, Byte or Short must be an Integer, or the cast
            // throws.
            if (fields[i] instanceof String)
                out.writeUTF((String) fields[i]);
            else if (fields[i] instanceof Byte)
                out.writeByte(((Byte) fields[i]).intValue());
            else if (fields[i] instanceof Short)
                out.writeShort(((Short) fields[i]).intValue());
            else
                out.writeInt(((Integer) fields[i]).intValue());
        }
        return bytes.toByteArray();
    }

    /** Waits until the client has handled what was sent. */
    static void settle() throws InterruptedException
    {
        // A fixed wait; anything the client takes longer over is not yet handled when it ends.
        Thread.sleep(150);
    }

    /** Lets the client's connect finish, disconnects it and waits until its reader has stopped:
     *  a connect or reader that fails late resets whatever connection is open then, the next test's. */
    void close() throws Exception
    {
        SocketClient2 client = SocketClient2.getInstance();
        // Waits up to 1 second for a pending connect to finish.
        for (int i = 0; i < 50 && client.connecting; i++)
            Thread.sleep(20);
        // Taken before disconnecting, so the join below waits on the reader that was running.
        Thread reader = client.workerThread;
        client.disconnect();
        if (this.socket != null)
            this.socket.close();
        this.server.close();
        // Waits at most 2 seconds for the reader to end.
        if (reader != null)
            reader.join(2000);
    }
}
