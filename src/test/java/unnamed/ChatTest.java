package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J8 and J9: the chat line sends and shows what is said; the chat window's conversations, requests and answers. */
public class ChatTest
{
    private Clock2 canvas;
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        this.canvas = Phone.canvas();
        this.server = new Loopback();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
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

    private void type(String text)
    {
        for (int i = 0; i < text.length(); i++)
            this.canvas.keyPressed(text.charAt(i));
        this.canvas.update();
    }

    private void softKey(int key)
    {
        Clock2.keys[key] = true;
        this.canvas.update();
    }

    @Test
    public void aLineTypedOnTheChatLineIsSentAndShownOverTheOwnPlayer() throws Exception
    {
        Clock2.homeScreen.onSelect(3, 0);
        assertTrue(ChatScreen.inputOpen);
        softKey(Clock2.RIGHT_SOFT);
        type("hi all");
        softKey(Clock2.RIGHT_SOFT);
        assertEquals("hi all", this.server.readOp(3).stream().readUTF());
        assertEquals("hi all", Game2.player.speech);
        assertEquals("the line is cleared", "", ChatScreen.getInstance().input.getText());
        softKey(5);
        assertFalse("back closes the chat line", ChatScreen.inputOpen);
    }

    @Test
    public void anEmptyLineIsNotSent() throws Exception
    {
        Clock2.homeScreen.onSelect(3, 0);
        softKey(Clock2.RIGHT_SOFT);
        Controller.getInstance().handle((byte) 9);
        Packet next;
        while ((next = this.server.read()).opcode != 2)
            assertTrue("no chat line", next.opcode != 3);
    }

    @Test
    public void aPrivateLineOpensItsConversationAndTheAnswerGoesToThatPlayer() throws Exception
    {
        Clock2.showChat();
        this.server.send(27, Loopback.message(new Object[] { "Alice", "hello Hero" }));
        Loopback.settle();
        assertEquals(1, ChatTab.chats.size());
        assertEquals("Alice", ChatTab.currentChat.name);
        assertEquals("Alice: hello Hero", ((ChatMessage) ChatTab.currentChat.messages.get(1)).text);
        type("hi");
        softKey(Clock2.LEFT_SOFT);
        assertEquals("@Alice hi", this.server.readOp(3).stream().readUTF());
    }

    @Test
    public void aRequestIsAcceptedOrDeclinedAndItsConversationCloses() throws Exception
    {
        this.server.send(28, Loopback.message(new Object[] { new Integer(7), "Alice", "Join my party?" }));
        this.server.send(28, Loopback.message(new Object[] { new Integer(8), "Bob", "Trade with me?" }));
        Loopback.settle();
        Clock2.showChat();
        assertEquals(2, ChatTab.chats.size());
        softKey(Clock2.LEFT_SOFT);
        Packet answer = this.server.readOp(7);
        assertEquals(1, answer.stream().readByte());
        assertEquals(7, answer.stream().readInt());
        assertEquals(1, ChatTab.chats.size());
        softKey(Clock2.RIGHT_SOFT);
        answer = this.server.readOp(7);
        assertEquals(2, answer.stream().readByte());
        assertEquals(8, answer.stream().readInt());
        assertEquals(0, ChatTab.chats.size());
    }
}
