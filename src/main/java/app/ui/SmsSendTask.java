package app.ui;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS through the Wireless Messaging API, then runs the success action; on any failure
 * it runs the failure action, if any.
 */
public final class SmsSendTask implements Runnable {
    private final String text;
    private final String phone;
    private final Action onSent;
    private final Action onFailed;

    SmsSendTask(String text, String phone, Action onSent, Action onFailed) {
        this.text = text;
        this.phone = phone;
        this.onSent = onSent;
        this.onFailed = onFailed;
    }

    public final void run() {
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + phone);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            connection.close();
        } catch (Exception e) {
            if (onFailed != null) {
                onFailed.perform();
            }
            return;
        }
        // Reached only when send and close both returned normally.
        if (onSent != null) {
            onSent.perform();
        }
    }
}
