/*
 * Tests the forms the server opens, through a Loopback server after setUp has entered the world. A
 * form message names a form id and its fields; the test types and moves with keys 8 and 2, submits
 * with right soft, and reads the answer as op 16: the form id, a byte, then one UTF string per
 * field in field order.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The forms the server opens take text and numbers, move between fields, and send their answers. */
public class FormTest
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
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    @Test
    public void aListFormIsFilledFieldByFieldAndItsAnswersSent() throws Exception
    {
        // Op 42 is a list form, id 7, titled Register, with three fields: Name, Town and Age.
        this.server.send(42, Loopback.message(new Object[] { new Short((short) 7), new Short((short) -1), "Register",
                new Byte((byte) 3), "Name", "Town", "Age" }));
        Loopback.settle();
        assertTrue(Clock2.popup instanceof InputDialog);
        Phone.type("hero");
        // Down twice reaches Age; up then returns to Town, so the answers arrive as hero, harbor,
        // 31, in field order rather than typing order.
        Phone.press(8);
        Phone.press(8);
        Phone.type("31");
        Phone.press(2);
        Phone.type("harbor");
        Phone.press(Clock2.RIGHT_SOFT);
        Packet answers = this.server.readOp(16);
        assertEquals(7, answers.stream().readShort());
        assertEquals(3, answers.stream().readByte());
        assertEquals("hero", answers.stream().readUTF());
        assertEquals("up moved back to the second field", "harbor", answers.stream().readUTF());
        assertEquals("31", answers.stream().readUTF());
        assertNotNull("the sent message", Clock2.dialog);
        // Fire dismisses the sent message, and with it the form closes.
        Phone.press(5);
        assertNull("its back key closes the form", Clock2.popup);
    }

    @Test
    public void aNumberFieldTakesDigitsOnlyAndAnEmptyTextFormIsSentEmpty() throws Exception
    {
        this.server.send(41, Loopback.message(new Object[] { new Short((short) 8), "Donation", "How much?", "gold" }));
        Loopback.settle();
        // Op 41 opens a number field; letters and the minus sign are dropped, leaving 123.
        Phone.type("1a2-b3");
        assertEquals("123", ((InputDialog) Clock2.popup).inputField.getText());
        Phone.press(Clock2.RIGHT_SOFT);
        Packet answer = this.server.readOp(16);
        assertEquals(8, answer.stream().readShort());
        answer.stream().readByte();
        assertEquals("123", answer.stream().readUTF());
        assertNull(Clock2.popup);
        // Op 40 opens a text form, id 9; submitting it untouched still answers, with an empty
        // string.
        this.server.send(40, Loopback.message(new Object[] { new Short((short) 9), "Guestbook", "A note?" }));
        Loopback.settle();
        Phone.press(Clock2.RIGHT_SOFT);
        answer = this.server.readOp(16);
        assertEquals(9, answer.stream().readShort());
        answer.stream().readByte();
        assertEquals("", answer.stream().readUTF());
    }
}
