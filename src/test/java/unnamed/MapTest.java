package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The minimap grows over the world with the server's marks and any key shrinks it back;
 *  the world map's cursor stops on the server's places. */
public class MapTest
{
    private Loopback server;

    @Before
    public void setUp() throws Exception
    {
        // A player past the tutorial, so no intro step interferes with the keys below.
        Phone.canvas();
        this.server = new Loopback();
        // Static screen state outlives a test, so it is cleared before each one.
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        this.server.connectAndEnterWorld();
        // a map larger than the minimap's first size
        this.server.send(1, Loopback.map(24, 16));
        Loopback.settle();
    }

    @After
    public void tearDown() throws Exception
    {
        this.server.close();
    }

    /** White pixels where the name of the place is written, at the top right. */
    private static int nameShown()
    {
        // Counts pure white in a band 14 rows high and 60 pixels wide that ends 5 pixels short of
        // the right edge; zero means no name is drawn.
        Image frame = Phone.frame();
        int white = 0;
        for (int y = 4; y < 18; y++)
            for (int x = Clock2.screenWidth - 65; x < Clock2.screenWidth - 5; x++)
                if (Phone.pixel(frame, x, y) == 0xffffff)
                    white++;
        return white;
    }

    @Test
    public void theMinimapGrowsWithTheServersMarksAndAnyKeyClosesItOnMapsOfAnySize() throws Exception
    {
        // a marker of type 0 at tile (8, 6), no party, no quest place
        this.server.send(23, Loopback.message(new Object[] { new Byte((byte) 1), new Byte((byte) 0), new Short((short) 136),
                new Short((short) 100), new Byte((byte) 0), new Byte((byte) 0) }));
        Loopback.settle();
        // Key 20 is the number key 0; it opens the minimap.
        Phone.press(20);
        CameraView minimap = CameraView.getInstance();
        assertSame(minimap, Clock2.currentScreen);
        Phone.frames(6);
        // Drawing once makes the minimap ask the server for the icons' sheet.
        Phone.frame();
        assertEquals("the icons' sheet", 0, this.server.readAsset(110));
        // A solid green sheet makes every icon drawn from it green: 2 icons of 25 pixels give the
        // 50 counted below.
        this.server.send(-51, WorldTest.art(0, WorldTest.png(5, 60, 0xff00ff00)));
        Loopback.settle();
        assertEquals("the own player's icon and the marker, 5 x 5 each", 50, Phone.count(Phone.frame(), 0x00ff00));
        // Any key starts the shrink, which takes more frames before the world is back.
        Phone.press(8);
        assertSame("still shrinking", minimap, Clock2.currentScreen);
        Phone.frames(4);
        assertSame("back in the world", Clock2.homeScreen, Clock2.currentScreen);
        // the first size is 12 x 8 tiles: 14 x 11 grows by less than five tiles, 10 x 8 not at all
        int[][] sizes = { { 14, 11 }, { 10, 8 } };
        for (int i = 0; i < sizes.length; i++) {
            this.server.send(1, Loopback.map(sizes[i][0], sizes[i][1]));
            Loopback.settle();
            Phone.press(20);
            assertSame(minimap, Clock2.currentScreen);
            Phone.frames(6);
            Phone.press(8);
            Phone.frames(6);
            assertSame(sizes[i][0] + " x " + sizes[i][1] + " closes", Clock2.homeScreen, Clock2.currentScreen);
        }
    }

    @Test
    public void theWorldMapCursorStopsOnAPlaceAndShowsItsName() throws Exception
    {
        String[] names = new String[19];
        for (int i = 0; i < 19; i++)
            names[i] = "place " + i;
        Object[] places = new Object[21];
        places[0] = new Short((short) 1);
        places[1] = new Byte((byte) 19);
        System.arraycopy(names, 0, places, 2, 19);
        this.server.send(25, Loopback.message(places));
        Loopback.settle();
        Phone.worldMenu(4);
        assertTrue(Clock2.currentScreen instanceof MapScreen);
        assertNotNull("the hint", Clock2.dialog);
        // The hint is open first; the middle key answers it before the cursor moves.
        Phone.press(5);
        // from place 1 (266, 213) right and down toward place 11 (362, 189): the cursor walks 5 pixels a frame
        Phone.hold(2, 5);
        // At 5 pixels a frame, 19 frames right give 266 + 95 = 361 and the 5 frames up gave 213 -
        // 25 = 188, a pixel from place 11.
        Phone.hold(6, 19);
        assertEquals("moving: no name", 0, nameShown());
        // The name is drawn only once the cursor has rested a few frames.
        Phone.frames(3);
        assertTrue("resting near place 11: its name", nameShown() > 0);
        Phone.press(Clock2.LEFT_SOFT);
        assertSame("back to the world", Clock2.homeScreen, Clock2.currentScreen);
    }
}
