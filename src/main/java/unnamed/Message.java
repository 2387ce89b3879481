/*
 * Holds a short opcode together with its raw byte payload; both fields are public and mutable.
 */
package unnamed;

public final class Message {
    public short opcode;
    public byte[] payload;

    public Message(short opcode, byte[] payload) {
        this.opcode = opcode;
        this.payload = payload;
    }
}
