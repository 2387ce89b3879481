/*
 * Runs the receive loop for one SocketClient2 connection. Each packet is framed as an opcode byte,
 * a length and a payload. Once encryption is on, every received byte goes through
 * SocketClient2.decode. The resulting Packet is passed to a handler chosen by opcode. Opcode -40
 * is handled here: it installs the key and switches the connection to encrypted mode, which
 * changes how every later header and payload is read. Handlers run on this thread, and an
 * exception in one is printed without ending the loop. When the loop stops, the connection may
 * show a lost-connection menu and is then reset.
 */
package unnamed;

/**
 * Keeps no state besides the connection; the counters, key and flags it updates belong to that
 * connection or to SocketClient2.
 */
final class PacketReader implements Runnable {
    private SocketClient2 connection;

    /**
     * The reader only stores this reference; the loop reads and writes this connection's input,
     * key and flags.
     */
    PacketReader(SocketClient2 connection) {
        this.connection = connection;
    }

    /**
     * Reads packets until the connection reports it is not connected, the stream ends inside a
     * payload, or a read throws; every one of these exits reaches the cleanup at the end.
     */
    public final void run() {
        try {
            while(true) {
                if (!this.connection.isConnected()) {
                    break;
                }

                // Counted before the opcode is read, so a read that then fails still adds one.
                SocketClient2.packetsRead++;
                // A failed read throws here and ends the loop through the outer catch.
                byte opcode = this.connection.input.readByte();
                // While encrypted, decode is applied to the opcode, then the length bytes (the
                // four-byte form starting from index 3 down to 0), then the payload, so each
                // received byte is decoded exactly once.
                if (this.connection.encrypted) {
                    opcode = SocketClient2.decode(this.connection, opcode);
                }

                int length;
                if (this.connection.encrypted) {
                    // The four-byte length for -51, -52 and -54 is used only on the encrypted
                    // path; unencrypted, every opcode gets a two-byte length.
                    if (opcode != -51 && opcode != -52 && opcode != -54) {
                        byte high = this.connection.input.readByte();
                        byte low = this.connection.input.readByte();
                        // Two bytes, big-endian, each masked to 0 to 255 after decoding: a decoded
                        // high byte of 0x01 and low byte of 0x2C give 256 + 44 = 300, so lengths
                        // run up to 65535.
                        length = (SocketClient2.decode(this.connection, high) & 0xff) << 8 | SocketClient2.decode(this.connection, low) & 0xff;
                    } else {
                        // these opcodes carry a four byte length
                        byte[] lengthBytes = {this.connection.input.readByte(), this.connection.input.readByte(), this.connection.input.readByte(),
                                this.connection.input.readByte()};
                        // Big-endian across the four bytes as they arrived: decoded bytes 00 01 00
                        // 00 give 65536. A top byte of 0x80 or more makes the length negative, and
                        // the array allocation below then throws into the outer catch, ending the
                        // loop.
                        length = SocketClient2.decode(this.connection, lengthBytes[3]) & 0xff | (SocketClient2.decode(this.connection, lengthBytes[2]) & 0xff) << 8
                                | (SocketClient2.decode(this.connection, lengthBytes[1]) & 0xff) << 16 | (SocketClient2.decode(this.connection, lengthBytes[0]) & 0xff) << 24;
                    }
                } else {
                    // Unsigned two-byte length in the range 0 to 65535.
                    length = this.connection.input.readUnsignedShort();
                }

                // A zero length skips the read loop and produces an empty payload.
                byte[] payload = new byte[length];
                int read = 0;
                int offset = 0;
                // read may return fewer bytes than asked for, so the loop repeats until the
                // payload is full or read returns -1; a return of 0 just tries again.
                while (read != -1 && offset < length) {
                    if ((read = this.connection.input.read(payload, offset, length - offset)) > 0) {
                        offset += read;
                        // Adds the bytes just read, plus 5 once on the first chunk, where offset
                        // equals read; a 300-byte payload arriving as 200 and then 100 adds 205
                        // and then 100.
                        this.connection.bytesRead += read + (offset == read ? 5 : 0);
                    }
                }
                // A payload that arrives short is never dispatched.
                if (offset < length) {
                    // the stream ended inside the payload
                    break;
                }

                // Decoded only after the whole payload has arrived, so handlers get decoded bytes.
                if (this.connection.encrypted) {
                    for(int i = 0; i < payload.length; ++i) {
                        payload[i] = SocketClient2.decode(this.connection, payload[i]);
                    }
                }

                // Built after decoding, so the -40 check below tests the decoded opcode.
                Packet packet = new Packet(opcode, payload);

                try {
                    // A -40 that arrives before encryption is read without decoding; every packet
                    // after it is decoded, because this branch sets encrypted at its end.
                    if (packet.opcode == -40) {
                        // key exchange: read the key and chain it by xor
                        byte keyLength = packet.stream().readByte();
                        // A negative key length throws here; the inner catch prints it, and this
                        // packet does not set encrypted.
                        this.connection.key = new byte[keyLength];

                        for(int i = 0; i < keyLength; ++i) {
                            this.connection.key[i] = packet.stream().readByte();
                        }

                        // Each byte is xored with the already updated byte before it, so each
                        // entry becomes the xor of all raw bytes up to and including it: raw 1, 2,
                        // 4 becomes 1, 3, 7.
                        for(int i = 0; i < this.connection.key.length - 1; ++i) {
                            this.connection.key[i + 1] ^= this.connection.key[i];
                        }

                        // Set only after the key is filled in, because the next read on this
                        // thread goes through decode.
                        this.connection.encrypted = true;
                    } else {
                        // Most opcodes go to static PacketHandler2 methods, and a few go to
                        // instance methods on Clock2.current. An opcode with no case, such as 11
                        // or 14, falls out of the switch, and the packet is dropped.
                        switch(packet.opcode) {
                            case -108:
                                PacketHandler2.handleNeg108(packet);
                                break;
                            case -106:
                                PacketHandler2.handleNeg106(packet);
                                break;
                            case -105:
                                PacketHandler2.handleNeg105(packet);
                                break;
                            case -104:
                                PacketHandler2.handleNeg104(packet);
                                break;
                            case -103:
                                PacketHandler2.handleNeg103(packet);
                                break;
                            case -102:
                                PacketHandler2.handleNeg102(packet);
                                break;
                            case -101:
                                PacketHandler2.handleNeg101(packet);
                                break;
                            case -100:
                                PacketHandler2.handleNeg100(packet);
                                break;
                            case -99:
                                PacketHandler2.handleNeg99(packet);
                                break;
                            case -98:
                                PacketHandler2.handleNeg98(packet);
                                break;
                            case -97:
                                PacketHandler2.handleNeg97(packet);
                                break;
                            case -96:
                                PacketHandler2.handleNeg96(packet);
                                break;
                            case -95:
                                PacketHandler2.handleNeg95(packet);
                                break;
                            case -94:
                                PacketHandler2.handleNeg94(packet);
                                break;
                            case -92:
                                PacketHandler2.handleNeg92(packet);
                                break;
                            case -91:
                                PacketHandler2.handleNeg91(packet);
                                break;
                            // -90 and 90 share one handler, which can tell them apart through
                            // packet.opcode.
                            case -90:
                            case 90:
                                PacketHandler2.handle90(packet);
                                break;
                            case -57:
                                PacketHandler2.handleNeg57(packet);
                                break;
                            case -54:
                                PacketHandler2.handleNeg54(packet);
                                break;
                            case -53:
                                // Clock2.current is read at dispatch time; if it is null the call
                                // throws, the inner catch prints it, and reading continues with
                                // the next packet.
                                Clock2.current.onPacketNeg53(packet);
                                break;
                            case -52:
                                PacketHandler2.handleNeg52(packet);
                                break;
                            case -51:
                                PacketHandler2.handleNeg51(packet);
                                break;
                            case -50:
                                PacketHandler2.handleNeg50(packet);
                                break;
                            case -49:
                                PacketHandler2.handleNeg49(packet);
                                break;
                            case -44:
                                PacketHandler2.handleNeg44(packet);
                                break;
                            case -32:
                                Clock2.current.onPacketNeg32(packet);
                                break;
                            case -31:
                                Clock2.current.onPacketNeg31(packet);
                                break;
                            case -30:
                                PacketHandler2.handleNeg30(packet);
                                break;
                            case 1:
                                PacketHandler2.handle1(packet);
                                break;
                            case 2:
                                PacketHandler2.handle2(packet);
                                break;
                            case 3:
                                PacketHandler2.handle3(packet);
                                break;
                            case 4:
                                PacketHandler2.handle4(packet);
                                break;
                            case 5:
                                PacketHandler2.handle5(packet);
                                break;
                            case 6:
                                Clock2.current.onPacket6(packet);
                                break;
                            case 7:
                                PacketHandler2.handle7(packet);
                                break;
                            case 8:
                                PacketHandler2.handle8(packet);
                                break;
                            case 9:
                                Clock2.current.onPacket9(packet);
                                break;
                            case 10:
                                PacketHandler2.handle10(packet);
                                break;
                            case 12:
                                PacketHandler2.handle12(packet);
                                break;
                            case 13:
                                PacketHandler2.handle13(packet);
                                break;
                            case 15:
                                PacketHandler2.handle15(packet);
                                break;
                            case 16:
                                Clock2.current.onPacket16(packet);
                                break;
                            case 17:
                                PacketHandler2.handle17(packet);
                                break;
                            case 19:
                                PacketHandler2.handle19(packet);
                                break;
                            case 20:
                                PacketHandler2.handle20(packet);
                                break;
                            case 21:
                                PacketHandler2.handle21(packet);
                                break;
                            case 23:
                                PacketHandler2.handle23(packet);
                                break;
                            case 25:
                                PacketHandler2.handle25(packet);
                                break;
                            case 26:
                                PacketHandler2.handle26(packet);
                                break;
                            case 27:
                                PacketHandler2.handle27(packet);
                                break;
                            case 28:
                                PacketHandler2.handle28(packet);
                                break;
                            case 29:
                                PacketHandler2.handle29(packet);
                                break;
                            case 30:
                                PacketHandler2.handle30(packet);
                                break;
                            case 31:
                                PacketHandler2.handle31(packet);
                                break;
                            case 32:
                                PacketHandler2.handle32(packet);
                                break;
                            case 33:
                                PacketHandler2.handle33(packet);
                                break;
                            case 34:
                                PacketHandler2.handle34(packet);
                                break;
                            case 35:
                                PacketHandler2.handle35(packet);
                                break;
                            case 36:
                                Clock2.current.onPacket36(packet);
                                break;
                            case 37:
                                PacketHandler2.handle37(packet);
                                break;
                            case 39:
                                PacketHandler2.handle39(packet);
                                break;
                            case 40:
                                PacketHandler2.handle40(packet);
                                break;
                            case 41:
                                PacketHandler2.handle41(packet);
                                break;
                            case 42:
                                PacketHandler2.handle42(packet);
                                break;
                            case 44:
                                Clock2.current.onPacket44(packet);
                                break;
                            case 48:
                                Clock2.current.onPacket48(packet);
                                break;
                            case 49:
                                PacketHandler2.handle49(packet);
                                break;
                            case 50:
                                PacketHandler2.handle50(packet);
                                break;
                            case 51:
                                PacketHandler2.handle51(packet);
                                break;
                            case 52:
                                PacketHandler2.handle52(packet);
                                break;
                            case 53:
                                PacketHandler2.handle53(packet);
                                break;
                            case 54:
                                PacketHandler2.handle54(packet);
                                break;
                            case 55:
                                PacketHandler2.handle55(packet);
                                break;
                            case 56:
                                PacketHandler2.handle56(packet);
                                break;
                            case 57:
                                PacketHandler2.handle57(packet);
                                break;
                            case 59:
                                PacketHandler2.handle59(packet);
                                break;
                            case 60:
                                PacketHandler2.handle60(packet);
                                break;
                            case 61:
                                PacketHandler2.handle61(packet);
                                break;
                            case 62:
                                PacketHandler2.handle62(packet);
                                break;
                            case 63:
                                PacketHandler2.handle63(packet);
                                break;
                            case 64:
                                Clock2.current.onPacket64(packet);
                                break;
                            case 65:
                                Clock2.current.onPacket65(packet);
                                break;
                            case 67:
                                PacketHandler2.handle67(packet);
                                break;
                            case 68:
                                PacketHandler2.handle68(packet);
                                break;
                            case 69:
                                PacketHandler2.handle69(packet);
                                break;
                            case 70:
                                PacketHandler2.handle70(packet);
                                break;
                            case 73:
                                Clock2.current.onPacket73(packet);
                                break;
                            case 74:
                                PacketHandler2.handle74(packet);
                                break;
                            case 75:
                                PacketHandler2.handle75(packet);
                                break;
                            case 76:
                                PacketHandler2.handle76(packet);
                                break;
                            case 77:
                                PacketHandler2.handle77(packet);
                                break;
                            case 78:
                                PacketHandler2.handle78(packet);
                                break;
                            case 84:
                                PacketHandler2.handle84(packet);
                                break;
                            case 85:
                                PacketHandler2.handle85(packet);
                                break;
                            case 86:
                                PacketHandler2.handle86(packet);
                        }
                    }
                } catch (Exception e) {
                    // Handler failures stay inside one packet: the stack trace is printed and the
                    // loop reads the next packet.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // stream closed or failed; fall through to the cleanup below
        }

        // Cleanup runs only while the connection's connected field is still set; this reads the
        // field directly instead of calling isConnected().
        if (this.connection.connected) {
            // The menu appears only when a listener is attached and more than 500 Clock.now()
            // units have passed since the connection's timestamp, so a drop soon after that
            // timestamp closes without a menu.
            if (this.connection.listener != null && Clock.now() - this.connection.timestamp > 500L) {
                EntryList entries = new EntryList("lost connection menu");
                // Reconnect is offered only when Settings.enabled is set and the client is neither
                // on the server list nor connecting; the server-list button with id 6 below is
                // always added.
                if (Settings.enabled && Clock2.state != Clock2.SERVER_LIST && Clock2.state != Clock2.CONNECTING) {
                    entries.add(new MenuButton(Strings.reconnectLabel, 0));
                }

                entries.add(new MenuButton(Strings.serverListLabel, 6));
                // The menu is opened before the disconnect and the game refresh below.
                Clock2.openMenu(Strings.connectionLost, entries);
                SocketClient2.getInstance().disconnect();
                if (Game2.instance != null) {
                    Game2.instance.refresh();
                    // Game.restart runs only when a Game2 instance exists and Game.state is 1.
                    if (Game.state == 1) {
                        Game.restart();
                    }
                }
            }

            // The reset runs whenever the socket is still present, whether or not the menu above
            // was shown.
            if (SocketClient2.getSocket(this.connection) != null) {
                SocketClient2.resetFrom(this.connection);
            }
        }

    }
}
