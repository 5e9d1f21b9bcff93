package app.ui;

/**
 * The command of the notice shown when the server refuses a request: it closes the notice.
 */
public final class CancelNoticeListener implements Action {
    /**
     * The owner is not kept; closing needs only the shared DialogManager.
     */
    CancelNoticeListener(CommandHandler owner) {}

    public final void perform() {
        DialogManager.getInstance().close();
    }
}
