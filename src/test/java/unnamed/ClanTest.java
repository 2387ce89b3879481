/*
 * Checks the clan panel through a Loopback server. setUp enters the world and sends op 52, whose
 * first field, 1, is the member id the clan request later carries. sendPanel builds the server's
 * op 53 answer byte by byte, with everything fixed except the funds. Tests then drive the panel
 * and its menu by keys and read the requests it sends back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The clan panel from the server's answer, its menu, and a donation through the number input. */
public class ClanTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        Phone.canvas();
        this.server = new Loopback();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        Clock2.popup = null;
        this.server.connectAndEnterWorld();
        // Without this membership, opening the clan from the world menu shows a message and sends
        // no request.
        this.server.send(52, Loopback.message(new Object[] { new Integer(1), new Byte((byte) 126), new Byte((byte) 0) }));
        Loopback.settle();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    /**
     * Only the long near the end varies; the test reads it back as ClanScreen.selection.funds to
     * check the fields before it were read in order.
     */
    private void sendPanel(long funds) throws Exception
    {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(1);
        out.writeShort(60);
        out.writeShort(61);
        out.writeUTF("Knights");
        out.writeShort(3);
        out.writeShort(455);
        out.writeInt(1200);
        out.writeShort(8);
        out.writeShort(20);
        out.writeInt(5);
        out.writeUTF("We guard the village.");
        out.writeUTF("Meet at dusk.");
        out.writeLong(funds);
        out.writeInt(50);
        out.writeByte(0);
        this.server.send(53, bytes.toByteArray());
        Loopback.settle();
    }

    @Test
    public void theWorldMenuAsksForTheClanAndTheServersAnswerOpensThePanel() throws Exception
    {
        Phone.worldMenu(3);
        // The world menu's clan entry asks with op 8: kind 13 and the member id 1 from setUp.
        Packet ask = this.server.readOp(8);
        assertEquals(13, ask.stream().readByte());
        assertEquals(1, ask.stream().readInt());
        sendPanel(1000);
        assertTrue(Clock2.currentScreen instanceof ClanScreen);
        assertEquals(1000, ClanScreen.selection.funds);
        // Left soft on the panel must return to the home screen, not some screen opened in
        // between.
        Phone.press(Clock2.LEFT_SOFT);
        assertSame("back to the world", Clock2.homeScreen, Clock2.currentScreen);
    }

    @Test
    public void aDonationIsTypedInDigitsOnlyAndSent() throws Exception
    {
        sendPanel(1000);
        Phone.press(5);
        assertTrue("the clan menu", Clock2.popupMenu.visible);
        // clan info, stats, war, manage, help, give gold: the sixth entry
        Phone.press(new int[] { 8, 8, 8, 8, 8, 5 });
        assertTrue(Clock2.popup instanceof InputDialog);
        // The x is dropped, so the amount field keeps only digits: 2x5 becomes 25.
        Phone.type("2x5");
        assertEquals("25", ((InputDialog) Clock2.popup).inputField.getText());
        Phone.press(Clock2.RIGHT_SOFT);
        // The gift is op 9 with kind 6 and the typed amount as an int.
        Packet gift = this.server.readOp(9);
        assertEquals(6, gift.stream().readByte());
        assertEquals(25, gift.stream().readInt());
        assertNotNull("sent", Clock2.dialog);
        assertNull("the amount input closes once sent", Clock2.popup);
    }
}
