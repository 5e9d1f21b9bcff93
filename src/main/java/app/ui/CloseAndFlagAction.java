/*
 * Closes through the DialogManager singleton first, then sets the shared ClientState dismissed
 * flag to true.
 */
package app.ui;

public final class CloseAndFlagAction implements Action {
    CloseAndFlagAction(NoticeScreen screen) {}

    public final void perform() {
        DialogManager.getInstance().close();
        ClientState.getInstance().dismissed = true;
    }
}
