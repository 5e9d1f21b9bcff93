package app.ui;

import app.cleanup.ClassInit;
import java.util.Hashtable;

/**
 * The session's flags and values: readiness, latency, phase, the chosen contact and the named
 * values the server sets.
 */
public final class SessionInfo {
    static {
        ClassInit.markInitialized(30, -55, 0);
    }

    private static SessionInfo info;
    public boolean ready;
    public boolean enabled;
    public boolean visible;
    public long latency;
    public byte phase;
    public String target;
    public String banner;
    /**
     * Final, so the values are cleared only when cleanup() drops the whole instance.
     */
    public final Hashtable values = new Hashtable();

    /**
     * Created lazily and not synchronised; after cleanup() the next call starts a fresh session
     * with empty values.
     */
    public static SessionInfo get() {
        if (info == null) {
            info = new SessionInfo();
        }
        return info;
    }

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        info = null;
    }
}
