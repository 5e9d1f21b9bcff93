package app.ui;

/**
 * Stores language 1 in Settings and ViTalk, then has the DialogManager singleton apply it.
 */
public final class SetModeOneAction implements Action {
    SetModeOneAction(DialogManager manager) {}

    public final void perform() {
        Settings.setLanguage(1);
        ViTalk.setLanguage(1);
        DialogManager.getInstance().applyLanguage();
    }
}
