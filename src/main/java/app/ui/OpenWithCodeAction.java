package app.ui;

/**
 * Opens through the DialogManager singleton with the code read from Settings.
 */
public final class OpenWithCodeAction implements Action {
    OpenWithCodeAction(CodeScreen screen) {}

    public final void perform() {
        DialogManager.getInstance().open(Settings.getCode());
    }
}
