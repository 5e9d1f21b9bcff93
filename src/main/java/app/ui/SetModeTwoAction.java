package app.ui;

/**
 * Stores language 2 in Settings and ViTalk, then has the DialogManager singleton apply it.
 */
public final class SetModeTwoAction implements Action {
    SetModeTwoAction(DialogManager manager) {}

    public final void perform() {
        Settings.setLanguage(2);
        ViTalk.setLanguage(2);
        DialogManager.getInstance().applyLanguage();
    }
}
