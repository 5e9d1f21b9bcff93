/*
 * Base for channel handlers. deliver reads the message's type, passes both to handleMessage and
 * discards any Exception it throws, so a failing handler never reaches the caller of deliver.
 * Three callbacks report connected, disconnected and error events.
 */
package app.ui;

public abstract class MessageHandler {
    protected abstract void handleMessage(Message message, int type) throws java.io.IOException;

    public abstract void onDisconnected();

    public abstract void onConnected();

    public abstract void onError();

    public final void deliver(Message message) {
        int type = message.getType();
        try {
            this.handleMessage(message, type);
        } catch (Exception exception) {
            // Handler failures are ignored.
        }
    }
}
