package app;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/** Starts a headless MicroEmulator phone once per test run, so Font, Image and RecordStore work. */
public final class Phone {
    private static boolean started;

    /** The MIDlet the phone runs: its class is the one Image.createImage reads resources through. */
    public static class Blank extends MIDlet {
        protected void startApp() {}
        protected void pauseApp() {}
        protected void destroyApp(boolean unconditional) {}
    }

    public static synchronized void start() throws Exception {
        // Once per JVM: several test classes call start(), and the emulator is set up only the
        // first time.
        if (started) {
            return;
        }
        // Set before any AWT class loads, so the emulator runs without a display.
        System.setProperty("java.awt.headless", "true");
        Headless headless = new Headless();
        // Headless keeps its emulator in a private field, reached by reflection to set it up
        // without a window.
        Field field = Headless.class.getDeclaredField("emulator");
        field.setAccessible(true);
        Common common = (Common) field.get(headless);
        List params = new ArrayList(Arrays.asList(
                "--rms", "memory", "--appclassloader", "system", Blank.class.getName()));
        common.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.initMIDlet(true);
        started = true;
    }
}
