/*
 * Tests the link itself against a Loopback server acting as the only entry in the server list. The
 * server accepts the client's plain hello, sends a raw key, and from then on both sides XOR every
 * byte with the chained key, each keeping its own position. One test checks that frames of both
 * length forms keep that position in step, one drops the socket and follows the lost-connection
 * menu, and one connects to a listener that never accepts until the client gives up.
 */
package unnamed;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Key exchange, XOR framing both ways, the lost-connection dialog and the connect timeout. */
public class ConnectionTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        Phone.canvas();
        this.server = new Loopback();
        this.server.listAsServer();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        new IpServerListScreen().enter();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    @Test
    public void theKeyIsChainedAndBothDirectionsAreEncrypted() throws Exception
    {
        Phone.press(5);
        // The chained key is each byte XORed with the one before: 3, 7, 1, 12, 5 becomes 3, 4, 5,
        // 9, 12, which the client must hold too.
        this.server.accept(new byte[] { 3, 7, 1, 12, 5 });
        assertEquals(2, this.server.read().opcode);
        SocketClient2 net = SocketClient2.getInstance();
        assertArrayEquals(this.server.key, net.key);
        Controller.getInstance().sendChat("hello there");
        assertEquals("hello there", this.server.readOp(3).stream().readUTF());
        int before = SocketClient2.packetsRead;
        // Ops -51 and -54 carry a 4-byte length, the others 2; 70000 bytes fit only the 4-byte
        // form. A length read in the wrong form would shift the key position and garble every
        // later frame.
        this.server.send(-51, new byte[300]);
        this.server.send(1, new byte[] { 1, 2 });
        this.server.send(-54, new byte[70000]);
        this.server.send(2, new byte[0]);
        // Polls for up to about 2 seconds until the client has counted all four frames.
        for (int i = 0; i < 100 && SocketClient2.packetsRead < before + 4; i++)
            Thread.sleep(20);
        assertEquals("each frame read in step with the key", before + 4, SocketClient2.packetsRead);
        assertTrue(net.connected);
    }

    @Test
    public void aConnectionDroppedBeforeTheWorldLeadsBackToTheServerList() throws Exception
    {
        Phone.press(5);
        this.server.accept(new byte[] { 9 });
        Thread.sleep(700);
        // Closing the server's side after the client is connected is what the client sees as the
        // lost connection.
        this.server.socket.close();
        for (int i = 0; i < 100 && !Clock2.popupMenu.visible; i++)
            Thread.sleep(20);
        assertTrue("the lost-connection menu", Clock2.popupMenu.visible);
        assertFalse(SocketClient2.getInstance().connected);
        Screen before = Clock2.currentScreen;
        // Fire picks the menu's entry, which must build a fresh server list screen rather than
        // reuse the old one.
        Phone.press(5);
        assertFalse(Clock2.popupMenu.visible);
        assertTrue("a new server list", Clock2.currentScreen instanceof IpServerListScreen && Clock2.currentScreen != before);
        assertEquals(Clock2.SERVER_LIST, Clock2.state);
    }

    @Test
    public void aServerThatNeverAnswersEndsInTheTimeout() throws Exception
    {
        // a listener whose queue is full drops the connection attempts: connect blocks
        ServerSocket silent = new ServerSocket(0, 1);
        Socket a = new Socket("localhost", silent.getLocalPort());
        Socket b = new Socket("localhost", silent.getLocalPort());
        ServerList.entries = new String[][] { { "Silent", "localhost", "" + silent.getLocalPort() } };
        try {
            Phone.press(5);
            // Waits 21 seconds so the client's connect timeout has passed; one frame then runs
            // before the state is checked.
            Thread.sleep(21000);
            Phone.frames(1);
            assertFalse(SocketClient2.getInstance().connecting);
            assertEquals(Clock2.SERVER_LIST, Clock2.state);
            assertNotNull("the no-answer message", Clock2.dialog);
        } finally {
            a.close();
            b.close();
            silent.close();
        }
    }
}
