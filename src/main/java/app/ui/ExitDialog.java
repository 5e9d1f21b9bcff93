package app.ui;

/**
 * The prompt that offers ShutdownAction: its OK saves the preferences. The main menu opens it.
 */
public final class ExitDialog implements Action {
    /**
     * The prompt reads as the save label with a question mark appended.
     */
    public final void perform() {
        DialogManager.getInstance().showMessage(Settings.text(Settings.SAVE) + "?", null,
                new ResponseListener(Settings.getOkText(), new ShutdownAction(this)), null);
    }
}
