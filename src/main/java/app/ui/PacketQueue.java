package app.ui;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Outgoing frames in the order they were queued; run is the writer thread, which sends them while
 * the connection lasts.
 */
public final class PacketQueue implements Runnable {
    private final Vector queue = new Vector();

    public final synchronized void push(MessageReader message) {
        queue.addElement(message);
        notifyAll();
    }

    private synchronized MessageReader take() throws InterruptedException {
        while (queue.isEmpty() && lr.isConnected()) {
            wait(500);
        }
        if (queue.isEmpty()) {
            return null;
        }
        MessageReader message = (MessageReader) queue.elementAt(0);
        queue.removeElementAt(0);
        return message;
    }

    public final void run() {
        try {
            for (MessageReader message = take(); message != null; message = take()) {
                DataOutputStream out = lr.getOutputStream();
                out.write(message.toFrame());
                out.flush();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
