package app.ui;

import java.util.Vector;

/**
 * The images asked for and not yet received; the server sends them as blobs (type 120), which
 * ImageCache.storeImage keeps.
 */
public final class EventRecord {
    private static Vector missing;

    public static void init() {
        missing = new Vector();
    }

    public static void requestImage(int imageNo) {
        Integer key = new Integer(imageNo);
        if (!missing.contains(key)) {
            missing.addElement(key);
        }
    }

    static void received(int imageNo) {
        missing.removeElement(new Integer(imageNo));
    }

    static int count() {
        return missing.size();
    }
}
