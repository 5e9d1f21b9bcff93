package app.ui;

/**
 * A command of the dialog: the label shown on its soft key and the action it runs.
 */
public final class ResponseListener {
    public final String label;
    public final Action action;

    /**
     * Nothing is checked here; a null label or action is kept as given.
     */
    public ResponseListener(String label, Action action) {
        this.label = label;
        this.action = action;
    }
}
