package app.ui;

/**
 * Performing it asks the DialogManager singleton to close; the PanelScreen argument is not kept.
 */
public final class ClosePanelAction implements Action {
    ClosePanelAction(PanelScreen panel) {}

    public final void perform() {
        DialogManager.getInstance().close();
    }
}
