package app.ui;

import app.cleanup.ClassInit;
import java.util.Vector;

/**
 * Lists the server sent: search results, scores, rankings, items and the catalogue.
 */
public final class ResultCache {
    static {
        ClassInit.markInitialized(31, -55, 0);
    }

    /**
     * Every field stays null until a server list fills it, and cleanup() nulls them again, so
     * readers must expect null.
     */
    public static String[] results;
    public static String[] names;
    public static int[] values;
    public static Vector items;
    public static ItemTable catalogue;

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        results = null;
        names = null;
        values = null;
        items = null;
        catalogue = null;
    }
}
