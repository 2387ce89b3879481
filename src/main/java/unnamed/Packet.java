package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One message: its opcode and payload. An incoming packet is read through one
 * stream; an outgoing one is written through writer().
 */
public final class Packet
{
    public byte opcode;
    private byte[] data;
    private DataInputStream input;
    private ByteArrayOutputStream buffer;
    private DataOutputStream output;

    public Packet(byte opcode)
    {
        this.opcode = opcode;
    }

    public Packet(byte opcode, byte[] data)
    {
        this.opcode = opcode;
        this.data = data;
    }

    /** The bytes of the payload, never null. */
    public final byte[] payload()
    {
        if (this.buffer != null)
            return this.buffer.toByteArray();
        return this.data == null ? new byte[0] : this.data;
    }

    public final DataInputStream stream()
    {
        if (this.input == null)
            this.input = new DataInputStream(new ByteArrayInputStream(payload()));
        return this.input;
    }

    public final DataOutputStream writer()
    {
        if (this.output == null) {
            this.buffer = new ByteArrayOutputStream();
            this.output = new DataOutputStream(this.buffer);
        }
        return this.output;
    }
}
