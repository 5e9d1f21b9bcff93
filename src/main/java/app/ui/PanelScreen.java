package app.ui;

/**
 * The panel of the session, the connection and its latency, with ClosePanelAction. The main
 * menu opens it.
 */
public final class PanelScreen implements Action {
    public final void perform() {
        DialogManager dialog = DialogManager.getInstance();
        // The message is three lines: the info label, the dialog's title, then the latency in
        // milliseconds.
        dialog.showMessage(Settings.text(Settings.INFO) + "\n" + dialog.getTitle() + "\n" + SessionInfo.get().latency + " ms",
                null, new ResponseListener(Settings.text(Settings.CLOSE), new ClosePanelAction(this)), null);
    }
}
