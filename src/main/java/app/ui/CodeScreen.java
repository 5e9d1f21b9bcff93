package app.ui;

/**
 * The prompt that offers OpenWithCodeAction: its OK opens with the stored code. The main menu
 * opens it.
 */
public final class CodeScreen implements Action {
    public final void perform() {
        // Only OK carries an action; OpenWithCodeAction receives this prompt as its owner.
        DialogManager.getInstance().showMessage(Settings.text(Settings.CODE) + "?", null,
                new ResponseListener(Settings.getOkText(), new OpenWithCodeAction(this)), null);
    }
}
