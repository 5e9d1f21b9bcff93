package app.cleanup;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas base that hands key presses and releases to {@link #handleKeyPressed} and
 * {@link #handleKeyReleased}.
 */
public abstract class BaseCanvas extends Canvas {
    /**
     * Press and release go unchanged, with the raw key code, to the abstract handlers below.
     */
    protected void keyPressed(int keyCode) {
        handleKeyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        handleKeyReleased(keyCode);
    }

    public abstract void handleKeyPressed(int keyCode);

    public abstract void handleKeyReleased(int keyCode);
}
