package app.cleanup;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Runtime glue of both MIDlets: the lock of a class by its runtime name, the mark that a class
 * has initialized, record stores and resource images. Midlet 0 is A (bspt.a, app.ui), 1 is B
 * (bspt.b, app.network).
 */
public final class ClassInit {
    /** The suite id CleanupDispatcher switches on; the callers pass it as a byte, -55. */
    private static final int SUITE = 30153;

    /** Runtime names whose class in app.ui or app.network has another name. */
    private static final String[] aliases = {"dt", "SmileyText", "dz", "ImageCache", "as", "MainCanvas",
            "lr", "ConnectionManager", "dh", "Palette", "cj", "FileConnectionAccess", "gz", "CommandHandler",
            "hf", "PortRange", "hg", "GroupListHandler", "hi", "RoomListHandler", "hj", "DefaultPort"};

    /** Indices of the classes each MIDlet has initialized, as Integers. */
    private static final Vector[] initialized = {new Vector(), new Vector()};

    /**
     * The class behind a runtime name ("bspt.a.dh", "bspt.b.gz", "cj") or a full API name; its
     * Class object is the lock of that class's static initialisation.
     */
    public static Class lookup(String name, int suite, int midlet) throws ClassNotFoundException {
        // Drops the seven chars of "bspt.a." or "bspt.b.", so "bspt.b.gz" becomes "gz"; names
        // without the prefix, such as "cj", are used as given.
        String simple = name.startsWith("bspt.") ? name.substring(7) : name;
        // The aliases are pairs: even index the runtime name, odd index the class name, hence the
        // step of 2.
        for (int i = 0; i < aliases.length; i += 2) {
            if (aliases[i].equals(simple)) {
                simple = aliases[i + 1];
            }
        }
        // MIDlet 0 looks in app.ui and any other id in app.network; if that fails, the name is
        // tried as given, so a full API name still resolves.
        try {
            return Class.forName((midlet == 0 ? "app.ui." : "app.network.") + simple);
        } catch (ClassNotFoundException e) {
            return Class.forName(name);
        }
    }

    /** Records that the class with this index has run its static initialisation. */
    public static void markInitialized(int index, int suite, int midlet) {
        Integer key = new Integer(index);
        // Both MIDlets share this one lock; an index already marked is not added again, so each
        // class is reset once per exit.
        synchronized (initialized) {
            if (!initialized[midlet].contains(key)) {
                initialized[midlet].addElement(key);
            }
        }
    }

    /**
     * Resets, through CleanupDispatcher, every class the MIDlet has marked, so that it can start
     * again in the same virtual machine. The marks stay: a class is reset at each later exit too.
     */
    public static void midletDestroyed(int suite, int midlet) {
        Integer[] marked;
        synchronized (initialized) {
            // Copied under the lock and dispatched outside it, so class resets that mark or look
            // up classes do not run while it is held.
            marked = new Integer[initialized[midlet].size()];
            initialized[midlet].copyInto(marked);
        }
        for (int i = 0; i < marked.length; i++) {
            // Callers pass the suite as the byte -55, which is (byte) 30153 (0x75C9, low byte
            // 0xC9); it is widened back to 30153, and other values pass unchanged.
            CleanupDispatcher.cleanup(suite == (byte) SUITE ? SUITE : suite, midlet, marked[i].intValue());
        }
    }

    public static RecordStore openRecordStore(String name, boolean create, int suite, int midlet)
            throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    /** Closes a store that openRecordStore gave, if any; a failure to close is ignored. */
    public static void closeRecordStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
        }
    }

    /** A bundled image; names without a leading slash are taken from the root as well. */
    public static Image loadImage(String name, int suite, int midlet) throws IOException {
        // "icon.png" and "/icon.png" load the same bundled resource.
        return Image.createImage(name.startsWith("/") ? name : "/" + name);
    }
}
