package app.ui;

/**
 * Stores language 0 in Settings and ViTalk, then has the DialogManager singleton apply it.
 */
public final class SetModeZeroAction implements Action {
    SetModeZeroAction(DialogManager manager) {}

    public final void perform() {
        Settings.setLanguage(0);
        ViTalk.setLanguage(0);
        DialogManager.getInstance().applyLanguage();
    }
}
