package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J10 and J11: another player's profile and its items' details; the trade: offer, money, lock and confirm. */
public class TradeTest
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
        Clock2.popup = null;
        this.server.connectAndEnterWorld();
        // money 100, a sword (tradable) and a key (not)
        this.server.send(31, Loopback.message(new Object[] { new Integer(100), new Byte((byte) 2),
                new Integer(1), "Sword", new Integer(50), new Byte((byte) 1), new Integer(1), new Byte((byte) 1), "",
                new Integer(3), "Key", new Integer(52), new Byte((byte) 3), new Integer(1), new Byte((byte) 0), "" }));
        Loopback.settle();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    private void key(int key, int frames)
    {
        Clock2.keys[key] = true;
        for (int i = 0; i < frames; i++)
            this.canvas.update();
        Clock2.keys[key] = false;
    }

    @Test
    public void theProfileOpensFromTheServerAndAnItemsDetailsAreAskedFor() throws Exception
    {
        this.server.send(29, Loopback.message(new Object[] { new Integer(2), "Alice", "the Brave", new Integer(12),
                new Integer(80), new Integer(100), new Short((short) 11), new Integer(0), new Byte((byte) 1),
                new Byte((byte) 0), new Integer(10), "Cap", new Integer(53), new Byte((byte) 1), new Integer(1), new Byte((byte) 1), "" }));
        Loopback.settle();
        assertTrue(Clock2.currentScreen instanceof ItemScreen);
        assertEquals("Alice", ItemScreen.player.name);
        key(6, 1);
        key(4, 1);
        for (int i = 0; i < 20; i++)
            this.canvas.update();
        Packet ask = this.server.readOp(5);
        assertEquals(0, ask.stream().readByte());
        assertEquals(10, ask.stream().readByte());
        this.server.send(30, Loopback.message(new Object[] { new Integer(10), new Byte((byte) 1), "Armor 2", new Byte((byte) 0), new Byte((byte) 0) }));
        Loopback.settle();
        assertEquals("Armor 2", ((StatNames) ItemScreen.itemMap.get("0")).lines[0]);
        key(5, 1);
        assertTrue("the back key opens the actions", Clock2.popupMenu.visible);
        key(8, 1);
        key(8, 1);
        key(8, 1);
        key(5, 1);
        Packet trade = this.server.readOp(4);
        assertEquals("the trade action asks Alice to trade", 0, trade.stream().readByte());
        assertEquals("Alice", trade.stream().readUTF());
    }

    @Test
    public void anItemIsOfferedAndTakenBackButAnUntradableOneIsRefused() throws Exception
    {
        this.server.send(32, Loopback.message(new Object[] { "Alice" }));
        Loopback.settle();
        assertTrue(Clock2.currentScreen instanceof BuySellScreen);
        key(5, 1);
        Packet offer = this.server.readOp(4);
        assertEquals(2, offer.stream().readByte());
        offer.stream().readUTF();
        offer.stream().readByte();
        assertEquals(1, offer.stream().readShort());
        key(5, 1);
        assertEquals("taken back", 3, this.server.readOp(4).stream().readByte());
        key(6, 1);
        key(5, 1);
        assertNotNull("the key cannot be traded", Clock2.dialog);
    }

    @Test
    public void tooMuchMoneyIsRefusedAndTheTradeIsLockedAndConfirmed() throws Exception
    {
        this.server.send(32, Loopback.message(new Object[] { "Alice" }));
        Loopback.settle();
        BuySellScreen trade = (BuySellScreen) Clock2.currentScreen;
        trade.onCommand(1, 0);
        InputDialog money = (InputDialog) Clock2.popup;
        money.inputField.setText("500");
        key(Clock2.RIGHT_SOFT, 1);
        assertNotNull("not enough money", Clock2.dialog);
        assertEquals(0, trade.prices[BuySellScreen.SHOP_BUY]);
        Clock2.dialog = null;
        trade.onCommand(1, 0);
        money.inputField.setText("60");
        key(Clock2.RIGHT_SOFT, 1);
        Packet set = this.server.readOp(4);
        assertEquals(7, set.stream().readByte());
        set.stream().readUTF();
        set.stream().readByte();
        set.stream().readShort();
        assertEquals(60, set.stream().readInt());
        assertNull("the money input closes once sent", Clock2.popup);
        trade.onCommand(0, 0);
        assertEquals("locked", 4, this.server.readOp(4).stream().readByte());
        this.server.send(35, new byte[] { 2 });
        Loopback.settle();
        key(5, 1);
        key(5, 1);
        assertEquals("confirmed", 5, this.server.readOp(4).stream().readByte());
    }
}
