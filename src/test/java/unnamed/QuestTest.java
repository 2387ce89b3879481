package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** J12: the tabbed menu's quest tab from the server's lists; giving a quest up; taking one from an NPC. */
public class QuestTest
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
        Loopback.settle();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    private void key(int key)
    {
        Clock2.keys[key] = true;
        this.canvas.update();
        Clock2.keys[key] = false;
    }

    private void openQuestTab()
    {
        Clock2.homeScreen.onSelect(5, 0);
        assertSame(Clock2.mainScreen, Clock2.currentScreen);
        key(8);
        key(6);
        assertEquals(1, Clock2.mainScreen.selectedIndex);
        assertEquals("the quest tab has the keys", 1, MoreInfoPanel.hideHints);
    }

    @Test
    public void theQuestTabListsTheServersQuestsAndShowsTheirProgress() throws Exception
    {
        openQuestTab();
        key(8);
        key(2);
        key(Clock2.LEFT_SOFT);
        assertNotNull("the details", Clock2.dialog);
        QuestEntry quest = (QuestEntry) QuestEntry.currentList.get(0);
        assertTrue(quest.detailText, quest.detailText.indexOf("Slime: 1/3") > 0);
    }

    @Test
    public void aQuestIsGivenUpAfterTheConfirmation() throws Exception
    {
        openQuestTab();
        key(8);
        key(2);
        key(Clock2.LEFT_SOFT);
        key(Clock2.LEFT_SOFT);
        assertNotNull("the confirmation", Clock2.dialog);
        key(Clock2.LEFT_SOFT);
        Packet update = this.server.readOp(21);
        assertEquals(4, update.stream().readShort());
        assertEquals("taken: 0", 0, update.stream().readByte());
        assertEquals("give up", 2, update.stream().readByte());
    }

    @Test
    public void anNpcOffersItsQuestAndItIsTaken() throws Exception
    {
        NpcSpawn elder = new NpcSpawn((byte) 5, (short) 50, (short) 40, (byte) 0, (byte) 0, (byte) 1, "Elder", "The elder",
                (short) 0, (short) 0, (byte) 1, (byte) 1, new byte[15], WorldTest.png(8, 8), new byte[] { 0 });
        elder.hasMenu = 1;
        elder.typeId = 7;
        elder.onInteract();
        assertTrue(Clock2.popupMenu.visible);
        elder.onSelect(5, 0);
        elder.onSelect(0, 1);
        assertNull("past the end of the list: nothing", Clock2.dialog);
        elder.onSelect(0, 0);
        Clock2.closeMenu();
        key(5);
        Packet take = this.server.readOp(21);
        assertEquals(5, take.stream().readShort());
        take.stream().readByte();
        assertEquals("take", 0, take.stream().readByte());
    }
}
