package app.ui;

/**
 * Sends the ContactList's selected entry through the DialogManager singleton, then asks that
 * singleton to close.
 */
public final class SendDefaultAndCloseAction implements Action {
    SendDefaultAndCloseAction(DialogManager manager) {}

    public final void perform() {
        DialogManager.getInstance().send(ContactList.getSelected());
        DialogManager.getInstance().close();
    }
}
