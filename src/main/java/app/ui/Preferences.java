package app.ui;

/**
 * The user's choices kept across runs: whether ranking is shown. Opened from the main menu, it
 * shows the flag and offers RankToggle.
 */
public final class Preferences implements Action {
    private static boolean rankEnabled = ViTalk.loadFlag("onrank", true);

    public static boolean isRankEnabled() {
        return rankEnabled;
    }

    public static void setRankEnabled(boolean value) {
        rankEnabled = value;
    }

    public final void perform() {
        DialogManager.getInstance().showMessage(Settings.text(Settings.RANKING) + ": "
                + Settings.text(rankEnabled ? Settings.ON : Settings.OFF), null, new ResponseListener(
                Settings.text(rankEnabled ? Settings.OFF : Settings.ON), new RankToggle(this)), null);
    }

    public static void save() {
        ViTalk.saveFlag("onrank", rankEnabled);
    }
}
