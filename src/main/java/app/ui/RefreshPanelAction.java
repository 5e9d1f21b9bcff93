package app.ui;

/**
 * Refreshes whatever DialogManager.getCurrent returns; the Menu argument is not kept.
 */
public final class RefreshPanelAction implements Action {
    RefreshPanelAction(Menu menu) {}

    public final void perform() {
        DialogManager.getCurrent().refresh();
    }
}
