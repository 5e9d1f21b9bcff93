package app.cleanup;

import javax.microedition.midlet.MIDlet;

/**
 * Base of both ViTalk MIDlets: holds the suite and MIDlet ids they pass to {@link ClassInit}.
 */
public abstract class ManagedMidlet extends MIDlet {
    protected final int suite;
    protected final int midlet;

    protected ManagedMidlet(int suite, int midlet) {
        this.suite = suite;
        this.midlet = midlet;
    }
}
