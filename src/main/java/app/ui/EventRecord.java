package app.ui;

import java.io.IOException;
import java.util.Vector;

/**
 * The images asked for and not yet received. An image is asked for with its number as type 120 on
 * the main channel 1; the server sends it back as a blob of that type (number, bytes), which
 * ImageCache.storeImage keeps.
 */
public final class EventRecord {
    private static Vector missing;

    /**
     * Must run before requestImage, which reads the list; MainCanvas calls it after opening the
     * connection.
     */
    public static void init() {
        missing = new Vector();
    }

    public static void requestImage(int imageNo) {
        Integer key = new Integer(imageNo);
        // A number already waiting is not asked for again until received removes it.
        if (!missing.contains(key)) {
            missing.addElement(key);
            Message request = new Message(120, 1);
            try {
                request.getOutput().writeInt(imageNo);
            } catch (IOException e) {
            }
            ConnectionManager.enqueue(request);
        }
    }

    static void received(int imageNo) {
        missing.removeElement(new Integer(imageNo));
    }

    static int count() {
        return missing.size();
    }
}
