package app.network;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS through the Wireless Messaging API, then runs the success action; on any failure
 * it runs the failure action, if any.
 */
public final class SmsSender implements Runnable {

  private final String message;
  private final String to;
  private final Action onSuccess;
  private final Action onFailure;

  SmsSender(String message, String to, Action onSuccess, Action onFailure) {
    this.message = message;
    this.to = to;
    this.onSuccess = onSuccess;
    this.onFailure = onFailure;
  }

  public void run() {
    try {
      MessageConnection connection = (MessageConnection) Connector.open("sms://" + to);
      TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
      sms.setPayloadText(message);
      connection.send(sms);
      connection.close();
    }
    catch (Exception e) {
      // Either action may be null; a null one is simply not run.
      if (onFailure != null) {
        onFailure.execute();
      }
      // Returning here keeps a failed send from also running the success action.
      return;
    }
    // This runs outside the try, so an exception from the success action never triggers the
    // failure action.
    if (onSuccess != null) {
      onSuccess.execute();
    }
  }
}
