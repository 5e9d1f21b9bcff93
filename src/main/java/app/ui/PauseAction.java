/*
 * An Action whose perform pauses the DialogManager instance; it ignores the constructor argument.
 */
package app.ui;

public final class PauseAction implements Action {

    PauseAction(final ContactList contacts) {}

    public final void perform() {
        DialogManager.getInstance().pause();
    }
}
