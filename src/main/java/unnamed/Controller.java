package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The client's requests. Each method builds one packet and queues it; the
 * request ops (client to server) are:
 * <pre>
 *  op  method                                payload
 *   1  send(type 1, ..)  status               [byte sub][data]
 *   2  handle            session command      [byte code] (0: enter the game)
 *   3  sendChat          world chat line      [utf text]
 *   4  sendTrade         trade step           [byte step][utf text][byte category][short item][int money]
 *   5  sendItemRequest   item details         [byte kind][byte item]
 *   6  requestAsset      art                  [byte kind 110 sheet | 111 effect][short id]
 *   7  respond           chat request answer  [byte 1 accept | 2 decline][int peer]
 *   8  sendMemberRequest clan member          [byte action][int member]
 *   9  sendAmount        clan donation        [byte currency][int amount]
 *  10  sendPlayerRequest player request       [byte action][utf name]
 *  11  sendPlayerCommand player command       [byte action][utf name]
 *  12  sendPlayerAction  player action        [byte action][utf name] (2: view the profile)
 *  13  sendGroupInvite   party invite         [byte action][utf name]
 *  14  sendText          clan text            [byte action][utf text]
 *  15  sendCommand       clan command         [byte action]
 *  16  submitList        form answers         [short form][byte n][n utf]
 *  17  submitChoice      form choice          [short kind][short form][byte n][n utf]
 *  18  sendBuy           buy from a player    [int kind][utf target][utf text][short shop][int item][byte amount]
 *  19  pingEntity        monster keep-alive   [short monster]
 *  20  sendNpcTalk       talk to an NPC       [byte npc]
 *  21  updateQuest       quest change         [short quest][byte state][byte action]
 * </pre>
 */
public final class Controller extends PacketSender
{
    private static Controller instance;

    public static Controller getInstance()
    {
        if (instance == null)
            instance = new Controller();
        return instance;
    }

    public static Controller get() { return getInstance(); }

    private DataOutputStream start(int op)
    {
        createPacket((byte) op);
        return this.packet.writer();
    }

    public final void send(byte type, byte sub, byte[] data)
    {
        try {
            DataOutputStream out = start(type);
            out.writeByte(sub);
            if (data != null)
                out.write(data);
        } catch (IOException e) {
        }
        send();
    }

    public final void handle(byte code)
    {
        try {
            start(2).writeByte(code);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendChat(String text)
    {
        try {
            start(3).writeUTF(text);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendTrade(byte step, String text, byte category, short itemId, int money)
    {
        try {
            DataOutputStream out = start(4);
            out.writeByte(step);
            out.writeUTF(text);
            out.writeByte(category);
            out.writeShort(itemId);
            out.writeInt(money);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendTradeRequest(byte step, String name, byte category, short itemId, int money) { sendTrade(step, name, category, itemId, money); }

    public final void sendItemRequest(byte kind, byte itemId)
    {
        try {
            DataOutputStream out = start(5);
            out.writeByte(kind);
            out.writeByte(itemId);
        } catch (IOException e) {
        }
        send();
    }

    public final void requestItemInfo(byte kind, byte itemId) { sendItemRequest(kind, itemId); }

    public final void requestAsset(byte kind, short id)
    {
        try {
            DataOutputStream out = start(6);
            out.writeByte(kind);
            out.writeShort(id);
        } catch (IOException e) {
        }
        send();
    }

    public final void requestResource(byte kind, short id) { requestAsset(kind, id); }

    public final void respond(byte answer, int peerId)
    {
        try {
            DataOutputStream out = start(7);
            out.writeByte(answer);
            out.writeInt(peerId);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendMemberRequest(byte action, int memberId)
    {
        try {
            DataOutputStream out = start(8);
            out.writeByte(action);
            out.writeInt(memberId);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendAmount(byte currency, int amount)
    {
        try {
            DataOutputStream out = start(9);
            out.writeByte(currency);
            out.writeInt(amount);
        } catch (IOException e) {
        }
        send();
    }

    private void sendNamed(int op, byte action, String text)
    {
        try {
            DataOutputStream out = start(op);
            out.writeByte(action);
            out.writeUTF(text);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendPlayerRequest(byte action, String name) { sendNamed(10, action, name); }

    public final void sendPlayerCommand(byte action, String name) { sendNamed(11, action, name); }

    public final void sendPlayerAction(byte action, String name) { sendNamed(12, action, name); }

    public final void sendGroupInvite(byte action, String name) { sendNamed(13, action, name); }

    public final void sendText(byte action, String text) { sendNamed(14, action, text); }

    public final void sendCommand(byte action)
    {
        try {
            start(15).writeByte(action);
        } catch (IOException e) {
        }
        send();
    }

    public final void submitList(short formId, String[] values)
    {
        try {
            DataOutputStream out = start(16);
            out.writeShort(formId);
            out.writeByte(values.length);
            for (int i = 0; i < values.length; i++)
                out.writeUTF(values[i]);
        } catch (IOException e) {
        }
        send();
    }

    public final void submitChoice(short kind, short formId, EntryList values)
    {
        try {
            DataOutputStream out = start(17);
            out.writeShort(kind);
            out.writeShort(formId);
            out.writeByte(values.size());
            for (int i = 0; i < values.size(); i++)
                out.writeUTF((String) values.get(i));
        } catch (IOException e) {
        }
        send();
    }

    public final void sendBuy(int kind, String target, String text, short shopId, int itemId, byte amount)
    {
        try {
            DataOutputStream out = start(18);
            out.writeInt(kind);
            out.writeUTF(target == null ? "" : target);
            out.writeUTF(text);
            out.writeShort(shopId);
            out.writeInt(itemId);
            out.writeByte(amount);
        } catch (IOException e) {
        }
        send();
    }

    public final void pingEntity(short entityId)
    {
        try {
            start(19).writeShort(entityId);
        } catch (IOException e) {
        }
        send();
    }

    public final void sendNpcTalk(byte npcId)
    {
        try {
            start(20).writeByte(npcId);
        } catch (IOException e) {
        }
        send();
    }

    public final void updateQuest(short questId, byte state, byte action)
    {
        try {
            DataOutputStream out = start(21);
            out.writeShort(questId);
            out.writeByte(state);
            out.writeByte(action);
        } catch (IOException e) {
        }
        send();
    }
}
