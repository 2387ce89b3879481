package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** J6 and J7: the minimap grows over the world and any key shrinks it back; the world map's cursor stops on the places. */
public class MapTest
{
    private Clock2 canvas;

    @Before
    public void setUp()
    {
        this.canvas = Phone.canvas();
        Clock2.popupMenu.visible = false;
        Clock2.dialog = null;
        Options.hintsOn = false;
        Game2.tutorial.stage = -1;
        byte[][] tiles = new byte[16][24];
        Player own = new Player();
        own.posX = own.posY = 80;
        Game2.enter(new MapData(1, tiles), own);
        Clock2.homeScreen = new WorldScreen();
        Clock2.homeScreen.enter();
    }

    private void frames(int n)
    {
        for (int i = 0; i < n; i++)
            this.canvas.update();
    }

    /** White pixels where the name of the place is written, at the top right. */
    private int nameShown()
    {
        javax.microedition.lcdui.Image frame = javax.microedition.lcdui.Image.createImage(Clock2.screenWidth, Clock2.screenHeight);
        this.canvas.paint(frame.getGraphics());
        int[] pixels = new int[60 * 14];
        frame.getRGB(pixels, 0, 60, Clock2.screenWidth - 65, 4, 60, 14);
        int white = 0;
        for (int i = 0; i < pixels.length; i++)
            if ((pixels[i] & 0xffffff) == 0xffffff)
                white++;
        return white;
    }

    @Test
    public void theMinimapGrowsToTheMapInStepsAndAnyKeyClosesIt()
    {
        Clock2.keys[20] = true;
        frames(1);
        CameraView minimap = CameraView.getInstance();
        assertSame(minimap, Clock2.currentScreen);
        frames(6);
        Clock2.keys[7] = true;
        frames(1);
        assertSame("still shrinking", minimap, Clock2.currentScreen);
        frames(4);
        assertSame("back in the world", Clock2.homeScreen, Clock2.currentScreen);
    }

    @Test
    public void theWorldMapCursorStopsOnAPlaceAndShowsItsName()
    {
        MapScreen.locationNames = new String[19];
        for (int i = 0; i < 19; i++)
            MapScreen.locationNames[i] = "place " + i;
        MapScreen.mapSprite = new FrameSprite(1);
        Clock2.homeScreen.onSelect(1, 0);
        Screen map = Clock2.currentScreen;
        assertTrue(map instanceof MapScreen);
        // from place 1 (266, 213) right and down toward place 11 (362, 189): the cursor walks 5 pixels a frame
        Clock2.keys[2] = true;
        frames(5);
        Clock2.keys[2] = false;
        Clock2.keys[6] = true;
        frames(19);
        assertEquals("moving: no name", 0, nameShown());
        Clock2.keys[6] = false;
        frames(3);
        assertTrue("resting near place 11: its name", nameShown() > 0);
        Clock2.keys[Clock2.LEFT_SOFT] = true;
        frames(1);
        assertSame("back to the world", Clock2.homeScreen, Clock2.currentScreen);
    }
}
