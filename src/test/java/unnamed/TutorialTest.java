package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.silverknight.TemMidlet;

/** J15: the tutorial's steps, kept in the phone's records and restored at start, and the other records read then. */
public class TutorialTest
{
    private Clock2 canvas;

    @Before
    public void setUp()
    {
        this.canvas = Phone.canvas();
        Clock2.dialog = null;
        Clock2.popupMenu.visible = false;
        Clock2.state = Clock2.MODE_A;
    }

    /** The next test finds a fresh phone again. */
    @After
    public void tearDown() throws Exception
    {
        for (int i = 1; i <= 4; i++)
            RecordStore.deleteRecordStore("tem" + i);
    }

    private static void enterWorld()
    {
        Player own = new Player();
        own.posX = own.posY = 40;
        Game2.enter(new MapData(1, new byte[16][24]), own);
    }

    @Test
    public void aNewPlayersIntroStartsInTheWorldAndSkipEndsItForGood()
    {
        ItemUtils.saveRecord((byte) 1, new byte[0]);
        Game2.tutorial.load(null);
        enterWorld();
        assertEquals("the intro's first walk", -4, Game2.tutorial.step);
        assertEquals(0, TemMidlet.load(2)[0]);
        Game2.tutorial.onSelect(1, 0);
        assertEquals(-1, Game2.tutorial.stage);
        StageMachine restarted = new StageMachine();
        restarted.load(TemMidlet.load(1));
        assertEquals("skipped: it stays ended", -1, restarted.stage);
    }

    @Test
    public void okAdvancesAndAfterARestartTheCheckpointShowsInTheWorld() throws Exception
    {
        ItemUtils.saveRecord((byte) 2, new byte[] { 0 });
        Game2.tutorial.load(new byte[] { 1, 0 });
        enterWorld();
        Clock2.state = 1;
        Game2.tutorial.onSelect(0, 0);
        assertEquals(1, Game2.tutorial.step);
        assertNotNull("the step's text", Clock2.dialog);
        // the phone starts again and the server puts the player in the world
        Clock2.state = Clock2.MODE_A;
        Game2.tutorial.load(null);
        Phone.canvas();
        PacketHandler2.handle1(new Packet((byte) 1, Loopback.map()));
        assertEquals(1, Game2.tutorial.stage);
        assertEquals("the checkpoint step was kept", 1, Game2.tutorial.step);
        assertNotNull("its text shows", Clock2.dialog);
    }

    @Test
    public void theRecordsAreHandedToPacketHandlerAtStart()
    {
        // state: ready, bonuses 10 and 20 %, a profile (1, 2, 0), tier 1, and the four upgrade flags
        ItemUtils.saveRecord((byte) 3, new byte[] { 1, 10, 20, 1, 1, 2, 0, 1, 1, 0, 1, 1 });
        ItemUtils.saveRecord((byte) 4, new byte[] { 0, 0 });
        ItemUtils.saveRecord((byte) 1, new byte[] { 3, 4 });
        ItemUtils.saveRecord((byte) 2, new byte[] { 0 });
        Options.hintsOn = true;
        Phone.canvas();
        assertFalse("the hints option", Options.hintsOn);
        assertTrue(Clock2.ready);
        assertEquals(20, Stats.bonusPercents[1]);
        assertEquals(2, Clock2.profile.second);
        assertEquals(1, Clock2.tier);
        assertEquals("the last upgrade flag too", 1, Stats.upgrades[3][1]);
        assertEquals(3, Game2.tutorial.stage);
        assertEquals(4, Game2.tutorial.step);
        assertTrue("it waits for the world", Game2.pending);
        PacketHandler.sendState();
        assertEquals(12, TemMidlet.load(3).length);
    }
}
