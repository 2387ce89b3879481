/*
 * Checks the server list screen that the canvas draws and steers with its keys. setUp points two
 * rows, of kinds 0 and 1, at the loopback server's port, resets the settings and sets firstKind.
 * Choosing a row connects and asks to enter the game. The tests then check the kept choice record,
 * Clock2.state and whether a reset message shows.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.silverknight.TemMidlet;

/** The canvas draws the server list, routes the keys to it, and a choice is kept and connects. */
public class ServerListTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        Phone.canvas();
        this.server = new Loopback();
        this.server.listAsServer();
        // Both rows use the same host and port, so either choice reaches this test's loopback
        // server.
        ServerList.entries = new String[][] { { "First", "localhost", "" + this.server.port() }, { "Second", "localhost", "" + this.server.port() } };
        Clock2.serverKinds = new int[] { 0, 1 };
        Clock2.dialog = null;
        Settings.reset();
        Clock2.firstKind = true;
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    @Test
    public void theCanvasDrawsTheListAndMovesTheChoiceWithTheKeys()
    {
        new IpServerListScreen().enter();
        // Down moves the choice to the second row, so the highlight colour is read one line height
        // below the spot the first row's highlight uses.
        Phone.press(8);
        // the chosen row (the second) is highlighted: its colour is drawn below the first row
        assertEquals(-3689060 & 0xffffff, Phone.pixel(Phone.frame(), Clock2.centerX, Clock2.centerY + Clock2.lineHeight - 8));
    }

    @Test
    public void choosingAServerKeepsTheChoiceAndConnects() throws Exception
    {
        new IpServerListScreen().enter();
        Phone.press(5);
        this.server.accept(new byte[] { 5, 9, 17 });
        assertEquals("the first request asks to enter the game", 2, this.server.read().opcode);
        // The choice is kept in the record Clock2.resourceId names; byte 0 holds the chosen row,
        // as the other-kind test's value of 1 shows.
        byte[] kept = TemMidlet.load(Clock2.resourceId);
        assertEquals(0, kept[0]);
        assertEquals(1, kept[1]);
        assertEquals(Clock2.CONNECTING, Clock2.state);
        assertNull("same kind: no message", Clock2.dialog);
    }

    @Test
    public void aServerOfAnotherKindResetsTheSettingsWithTheMessage() throws Exception
    {
        // Settings are applied first, so the later reset has something to clear.
        Settings.apply(new byte[] { 0, 1 }, true);
        new IpServerListScreen().enter();
        // Down then the middle key choose the second row, the one of kind 1.
        Phone.press(8);
        Phone.press(5);
        this.server.accept(new byte[] { 1 });
        assertEquals(1, Clock2.serverIndex);
        assertFalse(Clock2.firstKind);
        assertEquals(1, TemMidlet.load(Clock2.resourceId)[0]);
        assertNotNull("the reset message", Clock2.dialog);
    }
}
