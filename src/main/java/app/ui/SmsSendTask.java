package app.ui;

/**
 * Sends one SMS. This phone has no SMS device (javax.wireless.messaging), so the send fails and
 * says so.
 */
public final class SmsSendTask implements Runnable {
    private final String phone;
    private final Action onFailed;

    SmsSendTask(String text, String phone, Action onSent, Action onFailed) {
        this.phone = phone;
        this.onFailed = onFailed;
    }

    public final void run() {
        DialogManager.getInstance().showMessage("SMS to " + phone + " not sent: no SMS device", null, null, null);
        if (onFailed != null) {
            onFailed.perform();
        }
    }
}
