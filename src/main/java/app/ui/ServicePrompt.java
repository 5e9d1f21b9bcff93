package app.ui;

/**
 * A prompt from the server, with ServiceStopFlagAction as its OK.
 */
public final class ServicePrompt {
    static void open(String text) {
        DialogManager.getInstance().showMessage(text, null,
                new ResponseListener(Settings.getDefaultTimeout(), new ServiceStopFlagAction(new ServicePrompt())), null);
    }
}
