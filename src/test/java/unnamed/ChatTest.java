/*
 * Drives the chat end to end against a Loopback server: setUp connects and enters the world, each
 * test presses keys and types through Phone, then checks the requests the server reads and the
 * static chat state. The chat line is opened from the world menu's first entry and the chat window
 * from its second. Conversations and popups are static, so setUp clears them before connecting,
 * and tearDown closes the socket before the next test opens its own.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The chat line sends and shows what is said; the chat window's conversations, requests and answers. */
public class ChatTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        Phone.canvas();
        this.server = new Loopback();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        // The conversation list and the current conversation are static and would otherwise carry
        // over from an earlier test.
        ChatTab.chats.clear();
        ChatTab.currentChat = null;
        ChatScreen.inputOpen = false;
        this.server.connectAndEnterWorld();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    @Test
    public void aLineTypedOnTheChatLineIsSentAndShownOverTheOwnPlayer() throws Exception
    {
        Phone.worldMenu(0);
        assertTrue(ChatScreen.inputOpen);
        // Right soft on the still empty line must send nothing: readOp skips other ops but would
        // return an empty op 3 first and fail the check below.
        Phone.press(Clock2.RIGHT_SOFT);
        Phone.type("hi all");
        Phone.press(Clock2.RIGHT_SOFT);
        assertEquals("the empty line was not sent", "hi all", this.server.readOp(3).stream().readUTF());
        assertEquals("hi all", Game2.player.speech);
        assertEquals("the line is cleared", "", ChatScreen.getInstance().input.getText());
        Phone.press(5);
        assertFalse("back closes the chat line", ChatScreen.inputOpen);
    }

    @Test
    public void aPrivateLineOpensItsConversationAndTheAnswerGoesToThatPlayer() throws Exception
    {
        Phone.worldMenu(1);
        // Op 27 carries a sender and a text, and opens that sender's conversation as the current
        // one.
        this.server.send(27, Loopback.message(new Object[] { "Alice", "hello Hero" }));
        Loopback.settle();
        assertEquals(1, ChatTab.chats.size());
        assertEquals("Alice", ChatTab.currentChat.name);
        assertEquals("Alice: hello Hero", ((ChatMessage) ChatTab.currentChat.messages.get(1)).text);
        Phone.type("hi");
        Phone.press(Clock2.LEFT_SOFT);
        // The reply goes out as op 3, prefixed with @ and the conversation's name.
        assertEquals("@Alice hi", this.server.readOp(3).stream().readUTF());
    }

    @Test
    public void aRequestIsAcceptedOrDeclinedAndItsConversationCloses() throws Exception
    {
        // Op 28 carries a request id, a sender and a question; two requests give two
        // conversations.
        this.server.send(28, Loopback.message(new Object[] { new Integer(7), "Alice", "Join my party?" }));
        this.server.send(28, Loopback.message(new Object[] { new Integer(8), "Bob", "Trade with me?" }));
        Loopback.settle();
        Phone.worldMenu(1);
        assertEquals(2, ChatTab.chats.size());
        Phone.press(Clock2.LEFT_SOFT);
        // Left soft answers request 7 with 1 and removes its conversation; right soft then answers
        // request 8 with 2, leaving none.
        Packet answer = this.server.readOp(7);
        assertEquals(1, answer.stream().readByte());
        assertEquals(7, answer.stream().readInt());
        assertEquals(1, ChatTab.chats.size());
        Phone.press(Clock2.RIGHT_SOFT);
        answer = this.server.readOp(7);
        assertEquals(2, answer.stream().readByte());
        assertEquals(8, answer.stream().readInt());
        assertEquals(0, ChatTab.chats.size());
    }

    @Test
    public void aConversationWhoseNameIsWiderThanItsTabIsDrawnWhole() throws Exception
    {
        Phone.worldMenu(1);
        this.server.send(27, Loopback.message(new Object[] { "WWWWWWW", "hello" }));
        Loopback.settle();
        javax.microedition.lcdui.Image frame = Phone.frame();
        int labels = 0;
        // Scans the bottom 18 rows for white pixels, the soft keys' labels, which must still show
        // under the wide tab.
        for (int y = Clock2.screenHeight - 18; y < Clock2.screenHeight; y++)
            for (int x = 0; x < Clock2.screenWidth; x++)
                if (Phone.pixel(frame, x, y) == 0xffffff)
                    labels++;
        assertTrue("down to the soft keys' labels", labels > 0);
    }

    @Test
    public void theFirstConversationIsClosedFromTheOptions() throws Exception
    {
        Phone.worldMenu(1);
        this.server.send(27, Loopback.message(new Object[] { "Alice", "hello" }));
        this.server.send(27, Loopback.message(new Object[] { "Bob", "hi" }));
        Loopback.settle();
        // Left makes Alice's conversation current; the first fire opens the options and the second
        // picks the first option, closing it so Bob's becomes current.
        Phone.press(4);
        assertEquals("Alice", ChatTab.currentChat.name);
        Phone.press(5);
        Phone.press(5);
        assertEquals("closed", 1, ChatTab.chats.size());
        assertEquals("Bob", ChatTab.currentChat.name);
    }
}
