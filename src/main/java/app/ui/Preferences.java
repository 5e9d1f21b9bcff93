package app.ui;

/**
 * The user's choices kept across runs: whether ranking is shown.
 */
public final class Preferences {
    private static boolean rankEnabled = ViTalk.loadFlag("onrank", true);

    public static boolean isRankEnabled() {
        return rankEnabled;
    }

    public static void setRankEnabled(boolean value) {
        rankEnabled = value;
    }

    public static void save() {
        ViTalk.saveFlag("onrank", rankEnabled);
    }
}
