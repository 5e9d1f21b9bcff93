/*
 * An Action that saves Preferences when performed; it ignores its dialog argument.
 */
package app.ui;

public final class ShutdownAction implements Action {

    ShutdownAction(final ExitDialog dialog) {}

    public final void perform() {
        Preferences.save();
    }
}
