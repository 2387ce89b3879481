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
            reader = null;
            connecting = true;
            connectThread = new Thread(new ConnectTask(this,ip, port));
            connectThread.start();
            return;
        }
    }

    public final void send(Packet packet)
    {
        sendQueue.queue.addElement(packet);
    }

    private synchronized void writePacket(Packet packet)
    {
        byte buffer[] = packet.payload();
        try
        {
            if(encrypted)
            {
                byte tmp = encode(packet.opcode);
                output.writeByte(tmp);
            } else
            {
                output.writeByte(packet.opcode);
            }
            if(buffer != null)
            {
                int len = buffer.length;
                if(encrypted)
                {
                    byte tmp1 = encode((byte)(len >> 8));
                    output.writeByte(tmp1);
                    byte tmp2 = encode((byte)len);
                    output.writeByte(tmp2);
                } else
                {
                    output.writeShort(len);
                }
                if(encrypted)
                {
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
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
    }

    private byte encode(byte value)
    {
        byte tmp = (byte)(key[writeKeyPos++] & 0xff ^ value & 0xff);
        if(writeKeyPos >= key.length)
            writeKeyPos %= key.length;
        return tmp;
    }



    public final void disconnect()
    {
        reset();
    }

    private void reset()
    {
        key = null;
        readKeyPos = 0;
        writeKeyPos = 0;
        try
        {
            connected = false;
            connecting = false;
            if(reader != null)
            {
                reader.close();
                reader = null;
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
  private SocketClient reader;
  public DataInputStream input;
  private DataOutputStream output;
  private final SendThread sendQueue = new SendThread(this);
  private Thread connectThread;
  public Thread workerThread;
  private static SocketClient2 instance = new SocketClient2();
  public Listener listener;
  private int bytesWritten;
  public int stage;
  public static boolean debugMode;
  public byte key[] = null;
  private byte readKeyPos;
  private byte writeKeyPos;
  boolean encrypted;
  public static int connectionCount = 0;
  long timestamp;

    public static SocketClient2 getInstance()
    {
        return instance;
    }

    static SocketClient getReader(SocketClient2 client)
    {
        return client.reader;
    }

    static void setReader(SocketClient2 client, SocketClient reader)
    {
        client.reader = reader;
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

    static byte decode(SocketClient2 client, byte value)
    {
        byte tmp = (byte)(client.key[client.readKeyPos++] & 0xff ^ value & 0xff);
        if(client.readKeyPos >= client.key.length)
            client.readKeyPos %= client.key.length;
        return tmp;
    }


}
