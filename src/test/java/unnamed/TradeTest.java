/*
 * Checks another player's profile screen and the trade screen against the loopback server. setUp
 * gives the player 100 money and two items as op 31: a tradable sword with id 1 and an untradable
 * key. openTrade opens the trade screen with op 32, and setMoney fills in the money dialog. Key
 * presses run through Phone, and the replies are read back by opcode: op 5 for an item's details
 * and op 4 for each trade action. The first byte of op 4 names the action: 0 ask to trade, 2
 * offer, 3 take back, 4 lock, 5 confirm, 7 set money. The partner's offer and line arrive as ops
 * 33, 34 and 37, and the trade's progress as 35 and 39.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Another player's profile and its items' details; the trade: offer, money, lock and confirm, and the partner's side. */
public class TradeTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        Phone.canvas();
        this.server = new Loopback();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        // Clock2.popup is cleared as well, because setMoney checks it for an InputDialog and the
        // money test expects it null once the amount has been sent.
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

    private void openTrade() throws Exception
    {
        // Op 32 carries only the partner's name; by the time the assertion runs, the trade screen
        // is current.
        this.server.send(32, Loopback.message(new Object[] { "Alice" }));
        Loopback.settle();
        assertTrue(Clock2.currentScreen instanceof BuySellScreen);
    }

    /** "Menu", "Set money", the amount and OK. */
    private static void setMoney(String amount)
    {
        // The left soft key opens the menu, and the middle key picks its first entry, "Set money".
        Phone.press(new int[] { Clock2.LEFT_SOFT, 5 });
        assertTrue("the money input", Clock2.popup instanceof InputDialog);
        // type passes each character to keyPressed as its key code, then runs one frame.
        Phone.type(amount);
        Phone.press(Clock2.RIGHT_SOFT);
    }

    @Test
    public void theProfileOpensFromTheServerAndAnItemsDetailsAreAskedFor() throws Exception
    {
        // Op 29 is Alice's profile, player 2, with one item: a cap with id 10 and picture 53.
        this.server.send(29, Loopback.message(new Object[] { new Integer(2), "Alice", "the Brave", new Integer(12),
                new Integer(80), new Integer(100), new Short((short) 11), new Integer(0), new Byte((byte) 1),
                new Byte((byte) 0), new Integer(10), "Cap", new Integer(53), new Byte((byte) 1), new Integer(1), new Byte((byte) 1), "" }));
        Loopback.settle();
        assertTrue(Clock2.currentScreen instanceof ItemScreen);
        assertEquals("Alice", ItemScreen.player.name);
        Phone.press(new int[] { 6, 4 });
        // Twenty frames run after right and left, before the details request is read.
        Phone.frames(20);
        Packet ask = this.server.readOp(5);
        assertEquals(0, ask.stream().readByte());
        // Op 5 asks with byte 0 and then item id 10, the cap's id from the profile.
        assertEquals(10, ask.stream().readByte());
        // Op 30 answers for item 10 with one line of stats, "Armor 2"; the screen keeps it in
        // itemMap under the key "0".
        this.server.send(30, Loopback.message(new Object[] { new Integer(10), new Byte((byte) 1), "Armor 2", new Byte((byte) 0), new Byte((byte) 0) }));
        Loopback.settle();
        assertEquals("Armor 2", ((StatNames) ItemScreen.itemMap.get("0")).lines[0]);
        Phone.press(5);
        assertTrue("the back key opens the actions", Clock2.popupMenu.visible);
        // Three downs and the middle key pick the trade action from the popup, which sends op 4
        // with action 0 and Alice's name.
        Phone.press(new int[] { 8, 8, 8, 5 });
        Packet trade = this.server.readOp(4);
        assertEquals("the trade action asks Alice to trade", 0, trade.stream().readByte());
        assertEquals("Alice", trade.stream().readUTF());
    }

    @Test
    public void anItemIsOfferedAndTakenBackButAnUntradableOneIsRefused() throws Exception
    {
        openTrade();
        // The middle key offers the selected item, the sword: action 2, then a name and a byte
        // that are read past, then the sword's id 1 as a short.
        Phone.press(5);
        Packet offer = this.server.readOp(4);
        assertEquals(2, offer.stream().readByte());
        offer.stream().readUTF();
        offer.stream().readByte();
        assertEquals(1, offer.stream().readShort());
        // A second middle key on the offered sword takes it back, which sends action 3.
        Phone.press(5);
        assertEquals("taken back", 3, this.server.readOp(4).stream().readByte());
        // Right moves to the key, which is untradable, so the middle key brings up a dialog; this
        // test reads no op 4 for it.
        Phone.press(new int[] { 6, 5 });
        assertNotNull("the key cannot be traded", Clock2.dialog);
    }

    @Test
    public void tooMuchMoneyIsRefusedAndTheTradeIsLockedConfirmedAndDone() throws Exception
    {
        openTrade();
        BuySellScreen trade = (BuySellScreen) Clock2.currentScreen;
        // 500 is more than the 100 money from setUp, so a dialog refuses it and the own side's
        // price stays 0.
        setMoney("500");
        assertNotNull("not enough money", Clock2.dialog);
        assertEquals(0, trade.prices[BuySellScreen.SIDE_OWN]);
        // The middle key is pressed before the second attempt, with the refusal's dialog still
        // open.
        Phone.press(5);
        setMoney("60");
        // Set money (action 7) has the same layout as an offer: a name, a byte and a short come
        // before the int amount, 60.
        Packet set = this.server.readOp(4);
        assertEquals(7, set.stream().readByte());
        set.stream().readUTF();
        set.stream().readByte();
        set.stream().readShort();
        assertEquals(60, set.stream().readInt());
        assertNull("the money input closes once sent", Clock2.popup);
        // "Menu", "Accept": the own side is locked
        Phone.press(new int[] { Clock2.LEFT_SOFT, 8, 5 });
        assertEquals("locked", 4, this.server.readOp(4).stream().readByte());
        // Op 35 with one byte comes from the server between the lock and the confirmation.
        this.server.send(35, new byte[] { 2 });
        Loopback.settle();
        // Two middle keys end in the confirmation, action 5; op 39 then ends the trade, which
        // returns to the home screen with a dialog.
        Phone.press(new int[] { 5, 5 });
        assertEquals("confirmed", 5, this.server.readOp(4).stream().readByte());
        this.server.send(39, new byte[] { 1 });
        Loopback.settle();
        assertSame("the trade is over", Clock2.homeScreen, Clock2.currentScreen);
        assertNotNull("and says so", Clock2.dialog);
    }

    @Test
    public void thePartnersOfferMoneyAndLinesShow() throws Exception
    {
        openTrade();
        BuySellScreen trade = (BuySellScreen) Clock2.currentScreen;
        // Op 33 adds the partner's item 20, "Blue gem", with picture 56, and op 34 sets the
        // partner's money to 150.
        this.server.send(33, Loopback.message(new Object[] { new Byte((byte) 2), new Integer(20), "Blue gem", new Integer(56),
                new Byte((byte) 3), new Integer(1), new Byte((byte) 1), "" }));
        this.server.send(34, Loopback.message(new Object[] { new Integer(150) }));
        Loopback.settle();
        Phone.frame();
        // Drawing a frame asks for the gem's picture; requests are read until 56 comes up, passing
        // over any others.
        while (this.server.readAsset(110) != 56) {
            // the offered gem is drawn: its picture is asked for
        }
        assertEquals(150, trade.prices[BuySellScreen.SIDE_PARTNER]);
        // Before op 37, no pixel has the line colour 0xff4040; after the line and one frame, some
        // do.
        assertEquals(0, Phone.count(Phone.frame(), 0xff4040));
        this.server.send(37, Loopback.message(new Object[] { "Is that all?" }));
        Loopback.settle();
        Phone.frames(1);
        assertTrue("the partner's line", Phone.count(Phone.frame(), 0xff4040) > 0);
    }
}
