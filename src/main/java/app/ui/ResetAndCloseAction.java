package app.ui;

/**
 * Disconnects through ConnectionManager first, then asks the DialogManager singleton to close.
 */
public final class ResetAndCloseAction implements Action {
    ResetAndCloseAction(Menu menu) {}

    public final void perform() {
        ConnectionManager.disconnect();
        DialogManager.getInstance().close();
    }
}
