package app.ui;

/**
 * Performing it asks the DialogManager singleton to close; the constructor argument is not kept.
 */
public final class CloseListAction implements Action {
    CloseListAction(DialogManager manager) {}

    public final void perform() {
        DialogManager.getInstance().close();
    }
}
