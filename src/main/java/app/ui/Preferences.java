package app.ui;

import app.cleanup.ClassInit;

/**
 * The user's choices kept across runs: whether ranking is shown. Opened from the main menu, it
 * shows the flag and offers RankToggle.
 */
public final class Preferences implements Action {
    static {
        ClassInit.markInitialized(32, -55, 0);
    }

    /**
     * Read once when the class initialises, under the key onrank, the same key save() writes.
     */
    private static boolean rankEnabled = ViTalk.loadFlag("onrank", true);

    public static boolean isRankEnabled() {
        return rankEnabled;
    }

    /**
     * Changes the value in memory only; save() is what stores it.
     */
    public static void setRankEnabled(boolean value) {
        rankEnabled = value;
    }

    /**
     * The soft key offers the opposite of the current state: off while ranking is on, on while it
     * is off.
     */
    public final void perform() {
        DialogManager.getInstance().showMessage(Settings.text(Settings.RANKING) + ": "
                + Settings.text(rankEnabled ? Settings.ON : Settings.OFF), null, new ResponseListener(
                Settings.text(rankEnabled ? Settings.OFF : Settings.ON), new RankToggle(this)), null);
    }

    public static void save() {
        ViTalk.saveFlag("onrank", rankEnabled);
    }

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        // Reloads the stored flag, so a change not passed to save() before exit is dropped.
        rankEnabled = ViTalk.loadFlag("onrank", true);
    }
}
