package app.ui;

public abstract class MessageHandler {
    protected abstract void handleMessage(Message message, int opcode) throws java.io.IOException;

    public abstract void onDisconnected();

    public abstract void onConnected();

    public abstract void onError();

    public final void deliver(Message response) {
        int opcode = response.getCode();
        try {
            this.handleMessage(response, opcode);
        } catch (Exception exception) {
            // Handler failures are ignored.
        }
    }
}
