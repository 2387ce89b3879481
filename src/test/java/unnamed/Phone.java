package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

/** The phone for the tests: MicroEmulator set up in-process, without a window, RMS in memory. */
final class Phone
{
    private static boolean started;

    static synchronized Clock2 canvas()
    {
        if (!started) {
            EmulatorContext context = new EmulatorContext() {
                DisplayComponent dc = new NoUiDisplayComponent();
                InputMethod im = new J2SEInputMethod();
                DeviceDisplay dd = new J2SEDeviceDisplay(this);
                FontManager fm = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return dc; }
                public InputMethod getDeviceInputMethod() { return im; }
                public DeviceDisplay getDeviceDisplay() { return dd; }
                public FontManager getDeviceFontManager() { return fm; }
                public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            List params = new ArrayList();
            params.add("--rms");
            params.add("memory");
            new Common(context).initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
            started = true;
        }
        return new Clock2();
    }
}
