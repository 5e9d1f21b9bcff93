package app.ui;

/**
 * A notice from the server, with CloseAndFlagAction as its OK.
 */
public final class NoticeScreen {
    /**
     * OK is the only response; its action gets a fresh NoticeScreen.
     */
    static void open(String text) {
        DialogManager.getInstance().showMessage(text, null,
                new ResponseListener(Settings.getOkText(), new CloseAndFlagAction(new NoticeScreen())), null);
    }
}
