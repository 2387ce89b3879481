/*
 * Drives the tabbed menu and an NPC's popup menu with Phone's key presses against a loopback
 * server, then checks the canvas's static state and the replies the client sends. Every test
 * starts from the state setUp builds: a canvas past the tutorial, in the world, with taken quest 4
 * and offered quest 5 already sent as op 51 lists. openQuestTab is the shared first step of the
 * quest tests; it leaves the keys with the second tab, so later presses move through that tab's
 * rows. Giving a quest up and taking one both come back as op 21: quest id, list byte, action
 * byte.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tabbed menu: the character tab and the quest tab from the server's lists; giving a quest up; taking one from an NPC. */
public class QuestTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        // Phone.canvas makes a canvas, saves record 1 as stage -1 and makes a second canvas, so
        // these tests start past the tutorial.
        Phone.canvas();
        this.server = new Loopback();
        // Clock2's popup, dialog and main screen are static, so they are cleared here; otherwise a
        // menu or dialog left by an earlier test would take the first key presses.
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        Clock2.mainScreen = null;
        this.server.connectAndEnterWorld();
        // list 1 (taken): quest 4, beat 3 of monster 100 (the Slime), 1 done so far
        this.server.send(51, Loopback.message(new Object[] { new Byte((byte) 1), new Byte((byte) 1), new Short((short) 4),
                "Slime trouble", "Beat the slimes.", new Byte((byte) 1), new Byte((byte) 7), new Byte((byte) 1),
                new Byte((byte) 1), new Short((short) 100), new Short((short) 1), new Short((short) 3), new Byte((byte) 0) }));
        // list 0 (offered by NPC type 7): quest 5
        this.server.send(51, Loopback.message(new Object[] { new Byte((byte) 0), new Byte((byte) 1), new Short((short) 5),
                "Lost key", "Find the key.", new Byte((byte) 2), new Byte((byte) 7), new Byte((byte) 0),
                new Byte((byte) 0), new Byte((byte) 0) }));
        // One settle follows both op 51 sends, so both lists are in before any test presses a key.
        Loopback.settle();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    /** The world menu's "Menu", then the second tab, opened with right. */
    private static void openQuestTab()
    {
        // worldMenu(2) presses the left soft key, down twice and the middle key, which is the
        // "Menu" entry of the world's menu.
        Phone.worldMenu(2);
        assertSame(Clock2.mainScreen, Clock2.currentScreen);
        // Down moves the tab choice to index 1, and right then hands that tab the keys, as
        // tabHasKeys = 1 confirms.
        Phone.press(new int[] { 8, 6 });
        assertEquals(1, Clock2.mainScreen.selectedIndex);
        assertEquals("the quest tab has the keys", 1, MoreInfoPanel.tabHasKeys);
    }

    @Test
    public void theQuestTabListsTheServersQuestsAndShowsTheirProgress() throws Exception
    {
        openQuestTab();
        // Down then up, then the left soft key; the details checked are those of entry 0 of the
        // taken list.
        Phone.press(new int[] { 8, 2, Clock2.LEFT_SOFT });
        assertNotNull("the details", Clock2.dialog);
        QuestEntry quest = (QuestEntry) QuestEntry.currentList.get(0);
        // "Slime: 1/3" combines the monster's name, the 1 done and the 3 needed from setUp's
        // message; indexOf must be above 0, so the progress line cannot open the text.
        assertTrue(quest.detailText, quest.detailText.indexOf("Slime: 1/3") > 0);
    }

    @Test
    public void theDetailsOfAQuestOfThingsNameItsObjectives() throws Exception
    {
        // list 2 (to hand in): quest 6 of kind 0, 5 of 5 herbs and 2 of 2 honey
        this.server.send(51, Loopback.message(new Object[] { new Byte((byte) 2), new Byte((byte) 1), new Short((short) 6),
                "Herbs and honey", "Bring them.", new Byte((byte) 0), new Byte((byte) 7), new Byte((byte) 0), new Byte((byte) 2),
                new Short((short) 0), new Short((short) 5), new Short((short) 5), new Short((short) 1), new Short((short) 2),
                new Short((short) 2), new Byte((byte) 0) }));
        Loopback.settle();
        openQuestTab();
        // A single down and the left soft key open the quest sent above; that quest is read from
        // pendingList, the list-2 entries, not from currentList.
        Phone.press(new int[] { 8, Clock2.LEFT_SOFT });
        assertNotNull("the details before the names have come", Clock2.dialog);
        QuestEntry quest = (QuestEntry) QuestEntry.pendingList.get(0);
        // No names have arrived yet, so each objective shows only its counts: 5 of 5, then 2 of 2.
        assertTrue(quest.detailText, quest.detailText.indexOf("\n 5/5\n 2/2") > 0);
        // The right soft key leaves the details, so the left soft key can open them again once the
        // names have arrived.
        Phone.press(Clock2.RIGHT_SOFT);
        // Op 54 sends a count, 2, then one name for each objective, in the order the quest lists
        // them.
        this.server.send(54, Loopback.message(new Object[] { new Byte((byte) 2), "Herbs", "Honey" }));
        Loopback.settle();
        Phone.press(Clock2.LEFT_SOFT);
        assertNotNull("the details", Clock2.dialog);
        // The same QuestEntry object is checked again; its detailText now puts "Herbs" and "Honey"
        // in front of the counts.
        assertTrue(quest.detailText, quest.detailText.indexOf("Herbs: 5/5\n Honey: 2/2") > 0);
    }

    @Test
    public void aQuestIsGivenUpAfterTheConfirmation() throws Exception
    {
        openQuestTab();
        // Down, up and the left soft key open quest 4's details, and a second left soft key asks
        // to give it up; the third press, below, confirms.
        Phone.press(new int[] { 8, 2, Clock2.LEFT_SOFT, Clock2.LEFT_SOFT });
        assertNotNull("the confirmation", Clock2.dialog);
        Phone.press(Clock2.LEFT_SOFT);
        // The reply is op 21: quest id 4 as a short, list byte 0 (taken), action byte 2 (give up).
        Packet update = this.server.readOp(21);
        assertEquals(4, update.stream().readShort());
        assertEquals("taken: 0", 0, update.stream().readByte());
        assertEquals("give up", 2, update.stream().readByte());
        assertNull(Clock2.dialog);
    }

    @Test
    public void theCharacterTabIsLeftWithLeftOrBack() throws Exception
    {
        Phone.worldMenu(2);
        // Right on the first tab hands the keys to the character tab, just as right on the second
        // tab does in openQuestTab.
        Phone.press(6);
        assertEquals("the character tab has the keys", 1, MoreInfoPanel.tabHasKeys);
        // Both ways out are checked: left here, then right followed by the right soft key.
        Phone.press(4);
        assertEquals("back at the tabs", 0, MoreInfoPanel.tabHasKeys);
        Phone.press(new int[] { 6, Clock2.RIGHT_SOFT });
        assertEquals("back at the tabs", 0, MoreInfoPanel.tabHasKeys);
        // Once the tabs have the keys again, down moves the tab choice to index 1 instead of
        // acting inside the character tab.
        Phone.press(8);
        assertEquals("the tabs take the keys", 1, Clock2.mainScreen.selectedIndex);
    }

    @Test
    public void anNpcOffersItsQuestFromItsMenuAndItIsTaken() throws Exception
    {
        // The NPC's last argument, 7, matches the NPC type of list 0 in setUp, which offers quest
        // 5.
        this.server.send(15, Loopback.npc(5, "Elder", 50, 60, 7));
        Loopback.settle();
        // the middle key talks to the nearest NPC; its second entry lists its quests
        Phone.press(5);
        assertTrue(Clock2.popupMenu.visible);
        // Down and the middle key pick the menu's second entry; the popup stays visible because it
        // now lists the NPC's quests.
        Phone.press(new int[] { 8, 5 });
        assertTrue("the quest list stays open", Clock2.popupMenu.visible);
        Phone.press(5);
        assertNotNull("the quest, to take", Clock2.dialog);
        // The first middle key opens the quest's dialog, and this one takes the quest, which sends
        // op 21.
        Phone.press(5);
        Packet take = this.server.readOp(21);
        assertEquals(5, take.stream().readShort());
        // The list byte in the middle is read past unchecked; the action byte after it is 0 for
        // take, where giving up sends 2.
        take.stream().readByte();
        assertEquals("take", 0, take.stream().readByte());
    }
}
