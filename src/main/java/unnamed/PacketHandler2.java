package unnamed;

/**
 * The server's messages. PacketReader hands each incoming op to one method here
 * (or to the canvas, Clock2.current.onPacketX). The ops (server to client):
 * <pre>
 *  op   message
 * -40   key exchange (PacketReader)
 * </pre>
 * Every other op carries nothing this client uses: its handler reads nothing.
 */
public final class PacketHandler2
{
    public static void handleNeg108(Packet packet) { }
    public static void handleNeg106(Packet packet) { }
    public static void handleNeg105(Packet packet) { }
    public static void handleNeg104(Packet packet) { }
    public static void handleNeg103(Packet packet) { }
    public static void handleNeg102(Packet packet) { }
    public static void handleNeg101(Packet packet) { }
    public static void handleNeg100(Packet packet) { }
    public static void handleNeg99(Packet packet) { }
    public static void handleNeg98(Packet packet) { }
    public static void handleNeg97(Packet packet) { }
    public static void handleNeg96(Packet packet) { }
    public static void handleNeg95(Packet packet) { }
    public static void handleNeg94(Packet packet) { }
    public static void handleNeg92(Packet packet) { }
    public static void handleNeg91(Packet packet) { }
    public static void handle90(Packet packet) { }
    public static void handleNeg57(Packet packet) { }
    public static void handleNeg54(Packet packet) { }
    public static void handleNeg52(Packet packet) { }
    public static void handleNeg51(Packet packet) { }
    public static void handleNeg50(Packet packet) { }
    public static void handleNeg49(Packet packet) { }
    public static void handleNeg44(Packet packet) { }
    public static void handleNeg30(Packet packet) { }
    public static void handle1(Packet packet) { }
    public static void handle2(Packet packet) { }
    public static void handle3(Packet packet) { }
    public static void handle4(Packet packet) { }
    public static void handle5(Packet packet) { }
    public static void handle7(Packet packet) { }
    public static void handle8(Packet packet) { }
    public static void handle10(Packet packet) { }
    public static void handle12(Packet packet) { }
    public static void handle13(Packet packet) { }
    public static void handle15(Packet packet) { }
    public static void handle17(Packet packet) { }
    public static void handle19(Packet packet) { }
    public static void handle20(Packet packet) { }
    public static void handle21(Packet packet) { }
    public static void handle23(Packet packet) { }
    public static void handle25(Packet packet) { }
    public static void handle26(Packet packet) { }
    public static void handle27(Packet packet) { }
    public static void handle28(Packet packet) { }
    public static void handle29(Packet packet) { }
    public static void handle30(Packet packet) { }
    public static void handle31(Packet packet) { }
    public static void handle32(Packet packet) { }
    public static void handle33(Packet packet) { }
    public static void handle34(Packet packet) { }
    public static void handle35(Packet packet) { }
    public static void handle37(Packet packet) { }
    public static void handle39(Packet packet) { }
    public static void handle40(Packet packet) { }
    public static void handle41(Packet packet) { }
    public static void handle42(Packet packet) { }
    public static void handle49(Packet packet) { }
    public static void handle50(Packet packet) { }
    public static void handle51(Packet packet) { }
    public static void handle52(Packet packet) { }
    public static void handle53(Packet packet) { }
    public static void handle54(Packet packet) { }
    public static void handle55(Packet packet) { }
    public static void handle56(Packet packet) { }
    public static void handle57(Packet packet) { }
    public static void handle59(Packet packet) { }
    public static void handle60(Packet packet) { }
    public static void handle61(Packet packet) { }
    public static void handle62(Packet packet) { }
    public static void handle63(Packet packet) { }
    public static void handle67(Packet packet) { }
    public static void handle68(Packet packet) { }
    public static void handle69(Packet packet) { }
    public static void handle70(Packet packet) { }
    public static void handle74(Packet packet) { }
    public static void handle75(Packet packet) { }
    public static void handle76(Packet packet) { }
    public static void handle77(Packet packet) { }
    public static void handle78(Packet packet) { }
    public static void handle84(Packet packet) { }
    public static void handle85(Packet packet) { }
    public static void handle86(Packet packet) { }
}
