package app.cleanup;

import javax.microedition.midlet.MIDlet;

/**
 * Base of both ViTalk MIDlets: holds the suite and MIDlet ids they pass to {@link ClassInit}.
 */
public abstract class ManagedMidlet extends MIDlet {
    /**
     * Set once in the constructor and passed unchanged to ClassInit.
     */
    protected final int suite;
    protected final int midlet;

    protected ManagedMidlet(int suite, int midlet) {
        this.suite = suite;
        this.midlet = midlet;
    }

    /**
     * Waits for the canvas loop to end once it has been told to, so its exit (disconnect, resets)
     * runs while the phone still paints; called on the loop's own thread, it does not wait.
     */
    protected static void awaitEnd(Thread loop) {
        // A thread joining itself would never return, so the loop's own thread skips the wait; an
        // interrupt ends the wait early.
        if (loop != null && loop != Thread.currentThread()) {
            try {
                loop.join();
            } catch (InterruptedException e) {
            }
        }
    }
}
