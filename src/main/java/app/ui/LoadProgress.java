package app.ui;

/**
 * The splash counter, one step a frame.
 */
public final class LoadProgress {
    /**
     * Not reset here; MainCanvas.cleanup sets it back to zero.
     */
    private static int counter;

    public static int getCounter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }
}
