/*
 * Queues outgoing messages and writes them on the thread that runs run(). push appends a message
 * and wakes take, which hands messages out oldest first. The loop in run ends when take returns
 * null, or on the first exception, which is printed.
 */
package app.ui;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Outgoing frames in the order they were queued; run is the writer thread, which sends them while
 * the connection lasts.
 */
public final class PacketQueue implements Runnable {
    private final Vector queue = new Vector();

    public final synchronized void push(Message message) {
        queue.addElement(message);
        notifyAll();
    }

    private synchronized Message take() throws InterruptedException {
        // Wakes at least every 500 ms to check the connection again. Once it is down and the queue
        // is empty, take returns null, and that stops run; messages still queued are handed out
        // first.
        while (queue.isEmpty() && ConnectionManager.isConnected()) {
            wait(500);
        }
        if (queue.isEmpty()) {
            return null;
        }
        Message message = (Message) queue.elementAt(0);
        queue.removeElementAt(0);
        return message;
    }

    public final void run() {
        try {
            for (Message message = take(); message != null; message = take()) {
                DataOutputStream out = ConnectionManager.getOutputStream();
                out.write(message.toFrame());
                out.flush();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
