package app.network;

/**
 * Sends one SMS. This phone has no SMS device (javax.wireless.messaging) yet, so every send
 * fails: the dialog says so and the failure action, if any, runs.
 */
public final class SmsSender implements Runnable {

  private final String to;
  private final Action onFailure;

  SmsSender(String message, String to, Action onSuccess, Action onFailure) {
    this.to = to;
    this.onFailure = onFailure;
  }

  public void run() {
    AppContext.getInstance().showMessage("SMS to " + to + " not sent: no SMS device");
    if (onFailure != null) {
      onFailure.execute();
    }
  }
}
