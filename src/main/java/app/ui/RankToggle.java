/*
 * Menu action that flips the rank preference, refreshes the current dialog only when the
 * preference turns on, and saves the new value under onrank.
 */
package app.ui;

public final class RankToggle implements Action {
    RankToggle(Preferences preferences) {
    }

    public final void perform() {
        boolean enabled = !Preferences.isRankEnabled();
        Preferences.setRankEnabled(enabled);

        if (enabled) {
            DialogManager.getCurrent().refresh();
        }

        // Reads the value back from Preferences after setting it, so the saved flag matches what
        // Preferences now holds.
        ViTalk.saveFlag("onrank", Preferences.isRankEnabled());
    }
}
