package app.ui;

/**
 * A prompt from the server, with ServiceStopFlagAction as its OK.
 */
public final class ServicePrompt {
    static void open(String text) {
        // Each call builds a new ServicePrompt and hands it to the OK action.
        DialogManager.getInstance().showMessage(text, null,
                new ResponseListener(Settings.getOkText(), new ServiceStopFlagAction(new ServicePrompt())), null);
    }
}
