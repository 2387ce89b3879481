package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import com.silverknight.TemMidlet;

/** The tutorial's steps, kept in the phone's records and restored at start, and the other records read then. */
public class TutorialTest
{
    private Loopback server;

    /** The next test finds a fresh phone again. */
    @After
    public void tearDown() throws Exception
    {
        // Null when the test failed before its first restart.
        if (this.server != null)
            this.server.close();
        for (int i = 1; i <= 4; i++)
            RecordStore.deleteRecordStore("tem" + i);
    }

    /** The phone starts again: a new canvas on the records, connected, in the world. */
    private void restart() throws Exception
    {
        if (this.server != null)
            this.server.close();
        Clock2.dialog = null;
        Clock2.popupMenu.visible = false;
        // The new canvas reads whatever records the test left.
        Phone.newCanvas();
        this.server = new Loopback();
        this.server.connectAndEnterWorld();
    }

    @Test
    public void aNewPlayersIntroWalksThePlayerAndSkipEndsItForGood() throws Exception
    {
        restart();
        // No records: a new player, whose intro starts at step -4.
        assertEquals("the intro's first walk", -4, Game2.tutorial.step);
        for (int i = 0; i < 400 && !Clock2.popupMenu.visible; i++)
            Phone.frames(1);
        assertTrue("the help menu: continue or skip", Clock2.popupMenu.visible);
        // The second entry of the help menu skips; stage -1 is also what a player past the
        // tutorial keeps.
        Phone.press(new int[] { 8, 5 });
        assertEquals(-1, Game2.tutorial.stage);
        restart();
        assertEquals("skipped: it stays ended", -1, Game2.tutorial.stage);
    }

    @Test
    public void okGoesOnAndAfterARestartTheCheckpointShowsInTheWorld() throws Exception
    {
        Phone.newCanvas();
        // Stage 1, step 0 as if saved by an earlier start.
        ItemUtils.saveRecord((byte) 1, new byte[] { 1, 0 });
        ItemUtils.saveRecord((byte) 2, new byte[] { 0 });
        restart();
        assertNotNull("the step's text", Clock2.dialog);
        Phone.press(5);
        assertEquals(1, Game2.tutorial.step);
        assertNotNull("the next step's text", Clock2.dialog);
        restart();
        assertEquals(1, Game2.tutorial.stage);
        // The step reached before the restart is read back, not the stage's first.
        assertEquals("the checkpoint step was kept", 1, Game2.tutorial.step);
        assertNotNull("its text shows", Clock2.dialog);
    }

    @Test
    public void theRecordsAreReadAtStartAndTheStateIsSavedAgain()
    {
        // state: ready, bonuses 10 and 20 %, a profile (1, 2, 0), tier 1, and the four upgrade flags
        byte[] state = { 1, 10, 20, 1, 1, 2, 0, 1, 1, 0, 1, 1 };
        Phone.newCanvas();
        ItemUtils.saveRecord((byte) 3, state);
        ItemUtils.saveRecord((byte) 4, new byte[] { 0, 0 });
        ItemUtils.saveRecord((byte) 1, new byte[] { 3, 4 });
        ItemUtils.saveRecord((byte) 2, new byte[] { 0 });
        Phone.newCanvas();
        assertFalse("the hints option", Options.hintsOn);
        assertTrue(Clock2.ready);
        // Bonus 1 is byte 2 of the state: 20.
        assertEquals(20, Stats.bonusPercents[1]);
        // Byte 5 of the state: 2.
        assertEquals(2, Clock2.profile.home);
        assertEquals(1, Clock2.tier);
        // The last byte of the state.
        assertEquals("the last upgrade flag too", 1, Stats.upgrades[3][1]);
        assertEquals(3, Game2.tutorial.stage);
        assertEquals(4, Game2.tutorial.step);
        assertTrue("it waits for the world", Game2.pending);
        // the MIDlet saves the state on leaving: the same record again
        ItemUtils.saveRecord((byte) 3, new byte[0]);
        PacketHandler.saveState();
        assertArrayEquals(state, TemMidlet.load(3));
    }
}
