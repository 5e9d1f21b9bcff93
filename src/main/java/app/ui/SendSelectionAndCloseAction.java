package app.ui;

/**
 * Sends ContactList's current selection through the DialogManager singleton before closing, so the
 * send happens while the dialog is open.
 */
public final class SendSelectionAndCloseAction implements Action {
    SendSelectionAndCloseAction(DialogManager manager) {}

    public final void perform() {
        DialogManager.getInstance().send(ContactList.getSelected());
        DialogManager.getInstance().close();
    }
}
