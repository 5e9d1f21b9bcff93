/*
 * An Action that stops the current dialog; it ignores its constructor argument.
 */
package app.ui;

public final class StopAction implements Action {

    StopAction(final CloseDialog dialog) {}

    public final void perform() {
        DialogManager.getCurrent().stop();
    }
}
