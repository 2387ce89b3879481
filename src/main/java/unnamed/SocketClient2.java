/*
 * Single shared TCP client that connects on a background thread, queues outgoing packets, and
 * writes them as frames of opcode, 16-bit length and payload. Once encrypted is on, every written
 * byte is XORed with key at a rolling write position. decode does the same for incoming bytes with
 * its own read position. reset closes the socket and streams and clears the key and both
 * positions, so the next connect starts from scratch. Static accessors at the end expose private
 * state to other classes in the package.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SocketClient2
{
    

    public final boolean isConnected()
    {
        return connected;
    }

    public final void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Ignored while connected or already connecting. Otherwise pending packets are dropped and
     * encryption is turned off before a ConnectTask runs on a new thread. connecting is set first,
     * so calls made before the task finishes return early.
     */
    public final void connect(String ip, int port)
    {
        System.out.println("------------IP host:" + ip + "--port:" + port);
        if(connected || connecting)
        {
            return;
        } else
        {
            if(sendQueue.queue != null)
                sendQueue.queue.removeAllElements();
            encrypted = false;
            socket = null;
            connecting = true;
            connectThread = new Thread(new ConnectTask(this,ip, port));
            connectThread.start();
            return;
        }
    }

    /**
     * Only enqueues; the frame is written later through writePacket. sendQueue.queue must already
     * exist here, even though connect checks it for null.
     */
    public final void send(Packet packet)
    {
        sendQueue.queue.addElement(packet);
    }

    /**
     * Synchronized so that frames written from different threads do not interleave. The order is
     * opcode, two length bytes, payload, then flush; IO errors are printed and not rethrown.
     */
    private synchronized void writePacket(Packet packet)
    {
        byte buffer[] = packet.payload();
        try
        {
            if(encrypted)
            {
                output.writeByte(encode(packet.opcode));
            } else
            {
                output.writeByte(packet.opcode);
            }
            if(buffer != null)
            {
                int len = buffer.length;
                if(encrypted)
                {
                    // Splitting the length by hand keeps the big-endian order writeShort uses,
                    // high byte then low, with each byte passed through encode.
                    output.writeByte(encode((byte)(len >> 8)));
                    output.writeByte(encode((byte)len));
                } else
                {
                    output.writeShort(len);
                }
                if(encrypted)
                {
                    // Payload bytes are XORed in place in the array returned by payload(), then
                    // written.
                    for(int j = 0; j < buffer.length; j++)
                        buffer[j] = encode(buffer[j]);

                }
                output.write(buffer);
                bytesWritten += 5 + buffer.length;
            } else
            {
                output.writeShort(0);
                bytesWritten += 5;
            }
            output.flush();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * XORs with key[writeKeyPos] and advances the position, wrapping at the key length. With a
     * 4-byte key, position 3 uses key[3] and then wraps to 0. key must be non-null.
     */
    private byte encode(byte value)
    {
        byte encoded = (byte)(key[writeKeyPos++] & 0xff ^ value & 0xff);
        if(writeKeyPos >= key.length)
            writeKeyPos %= key.length;
        return encoded;
    }



    public final void disconnect()
    {
        reset();
    }

    private void reset()
    {
        // Clearing key and both positions makes a later session start each cipher position at
        // zero.
        key = null;
        readKeyPos = 0;
        writeKeyPos = 0;
        try
        {
            connected = false;
            connecting = false;
            if(socket != null)
            {
                socket.close();
                socket = null;
            }
            if(output != null)
            {
                output.close();
                output = null;
            }
            if(input != null)
            {
                input.close();
                input = null;
            }
            workerThread = null;
            System.gc();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }


  public boolean connected;
  public boolean connecting;
  private SocketClient socket;
  public DataInputStream input;
  private DataOutputStream output;
  private final SendThread sendQueue = new SendThread(this);
  private Thread connectThread;
  public Thread workerThread;
  private static SocketClient2 instance = new SocketClient2();
  public Listener listener;
  private int bytesWritten;
  public int bytesRead;
  public static boolean timedOut;
  public byte key[] = null;
  /**
   * Separate read and write positions let each direction move through key on its own.
   */
  private byte readKeyPos;
  private byte writeKeyPos;
  boolean encrypted;
  public static int packetsRead = 0;
  long timestamp;

    public static SocketClient2 getInstance()
    {
        return instance;
    }

    static SocketClient getSocket(SocketClient2 client)
    {
        return client.socket;
    }

    static void setSocket(SocketClient2 client, SocketClient socket)
    {
        client.socket = socket;
    }

    static void setOutput(SocketClient2 client, DataOutputStream output)
    {
        client.output = output;
    }

    static SendThread getSendQueue(SocketClient2 client)
    {
        return client.sendQueue;
    }

    static void sendPacket(SocketClient2 client, Packet packet)
    {
        client.writePacket(packet);
    }

    static void resetFrom(SocketClient2 client)
    {
        client.reset();
    }

    /**
     * Inverse of encode for incoming bytes, using readKeyPos. Because XOR undoes itself, the same
     * key byte restores the original value.
     */
    static byte decode(SocketClient2 client, byte value)
    {
        byte decoded = (byte)(client.key[client.readKeyPos++] & 0xff ^ value & 0xff);
        if(client.readKeyPos >= client.key.length)
            client.readKeyPos %= client.key.length;
        return decoded;
    }


}
