package app.ui;

/**
 * The prompt that offers StopAction: its OK ends the program. The main menu opens it.
 */
public final class CloseDialog implements Action {
    public final void perform() {
        // Only OK carries an action; StopAction receives this prompt as its owner.
        DialogManager.getInstance().showMessage(Settings.text(Settings.STOP) + "?", null,
                new ResponseListener(Settings.getOkText(), new StopAction(this)), null);
    }
}
