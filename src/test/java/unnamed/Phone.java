package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** The phone for the tests: MicroEmulator set up in-process, without a window, RMS in memory; and its keys. */
final class Phone
{
    /** The emulator's screen without a window: what the canvas last drew. */
    static NoUiDisplayComponent display = new NoUiDisplayComponent();
    /**
     * The emulator is set up once per run; the canvases that follow reuse it.
     */
    private static boolean started;

    /** Sets the emulator up with its command line arguments; a MIDlet class among them is the one to start. */
    static Common emulator(String[] args)
    {
        // A context without a window: the canvas draws into the shared display, resources come
        // from the test classpath, and platform requests are refused.
        EmulatorContext context = new EmulatorContext() {
            InputMethod im = new J2SEInputMethod();
            DeviceDisplay dd = new J2SEDeviceDisplay(this);
            FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context);
        // "--rms memory" keeps the records in memory, so they last only as long as the test run
        // and are shared by all tests in it.
        common.initParams(new ArrayList(Arrays.asList(args)), new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        started = true;
        return common;
    }

    /** A new canvas on the phone's records as they are, as the MIDlet creates it, without its loop: the tests run its frames. */
    static synchronized Clock2 newCanvas()
    {
        if (!started)
            emulator(new String[] { "--rms", "memory" });
        // the phone starts again: on the server list, as at its first start
        Clock2.state = Clock2.SERVER_LIST;
        return new Clock2();
    }

    /** A new canvas of a player who is past the tutorial (record 1: stage -1). */
    static Clock2 canvas()
    {
        // A first canvas must exist to write the record; the second reads it at start like a phone
        // started again.
        newCanvas();
        ItemUtils.saveRecord((byte) 1, new byte[] { -1, 0 });
        return newCanvas();
    }

    /** The phone's key code of a key as the canvas counts them (Clock2.keys). */
    private static int code(int key)
    {
        Clock2 c = Clock2.current;
        switch (key) {
            case 2: return c.getKeyCode(Clock2.UP);
            case 4: return c.getKeyCode(Clock2.LEFT);
            case 5: return c.getKeyCode(Clock2.FIRE);
            case 6: return c.getKeyCode(Clock2.RIGHT);
            case 8: return c.getKeyCode(Clock2.DOWN);
            case Clock2.LEFT_SOFT: return -6;
            case Clock2.RIGHT_SOFT: return -7;
        }
        // Number keys follow the canvas's own counting from 20: 20 is KEY_NUM0, 23 is KEY_NUM3; 2,
        // 4, 5, 6 and 8 are game actions.
        return Clock2.KEY_NUM0 + key - 20;
    }

    /** Holds a key down for some frames of the canvas. */
    static void hold(int key, int frames)
    {
        // Released only after the frames, so the canvas sees the key held for all of them.
        Clock2.current.keyPressed(code(key));
        frames(frames);
        Clock2.current.keyReleased(code(key));
    }

    static void press(int key)
    {
        hold(key, 1);
    }

    /** Presses the keys in turn. */
    static void press(int[] keys)
    {
        for (int i = 0; i < keys.length; i++)
            press(keys[i]);
    }

    /** Types the text on the phone's keyboard. */
    static void type(String text)
    {
        for (int i = 0; i < text.length(); i++)
            Clock2.current.keyPressed(text.charAt(i));
        frames(1);
    }

    static void frames(int n)
    {
        // The tests drive update() themselves; no loop thread runs behind them.
        for (int i = 0; i < n; i++)
            Clock2.current.update();
    }

    /** Chooses an entry of the world's menu: 0 say, 1 chat, 2 the tabbed menu, 3 clan, 4 world map, 5 minimap. */
    static void worldMenu(int entry)
    {
        // Relies on the menu opening on entry 0, so each down moves one entry.
        press(Clock2.LEFT_SOFT);
        for (int i = 0; i < entry; i++)
            press(8);
        press(5);
    }

    /** The canvas drawn into a picture of the screen. */
    static javax.microedition.lcdui.Image frame()
    {
        javax.microedition.lcdui.Image frame = javax.microedition.lcdui.Image.createImage(Clock2.screenWidth, Clock2.screenHeight);
        Clock2.current.paint(frame.getGraphics());
        return frame;
    }

    /** The pixels of this colour in the picture of the screen. */
    static int count(javax.microedition.lcdui.Image frame, int rgb)
    {
        int n = 0;
        for (int y = 0; y < Clock2.screenHeight; y++)
            for (int x = 0; x < Clock2.screenWidth; x++)
                if (pixel(frame, x, y) == rgb)
                    n++;
        return n;
    }

    /** The colour of a pixel of the picture. */
    static int pixel(javax.microedition.lcdui.Image frame, int x, int y)
    {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off so callers compare plain 0xRRGGBB colours.
        return rgb[0] & 0xffffff;
    }
}
