package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The MIDlet starts the canvas and its loop on the server list of the setting servers.txt. */
public class StartTest
{
    @Test
    public void theMidletStartsTheLoopWhichDrawsTheServersOfTheSetting() throws Exception
    {
        // The MIDlet named in the arguments is started, loop and all, unlike the other tests that
        // run frames themselves.
        Phone.emulator(new String[] { "--rms", "memory", "--usesystemclassloader", "com.silverknight.TemMidlet" }).initMIDlet(true);
        assertTrue(Clock2.currentScreen instanceof IpServerListScreen);
        // name, host, port and kind of each server
        assertArrayEquals(new String[] { "Local", "localhost", "7077" }, ServerList.entries[0]);
        assertArrayEquals(new String[] { "Local (other kind)", "localhost", "7077" }, ServerList.entries[1]);
        assertArrayEquals(new int[] { 0, 1 }, Clock2.serverKinds);
        // the loop draws the screen again and again: the first of the two rows, just over the middle, is highlighted
        int tick = Clock2.tick;
        boolean highlighted = false;
        // Up to 100 tries of 20 ms; stops once the highlight was seen and at least two frames ran.
        for (int i = 0; i < 100 && !(highlighted && Clock2.tick > tick + 1); i++) {
            Thread.sleep(20);
            Image screen = Phone.display.getDisplayImage();
            // The display has no image before the first paint.
            highlighted |= screen != null && Phone.pixel(screen, Clock2.centerX, Clock2.centerY - 8) == (-3689060 & 0xffffff);
        }
        assertTrue("frames run", Clock2.tick > tick + 1);
        assertTrue("the chosen server is drawn", highlighted);
    }
}
