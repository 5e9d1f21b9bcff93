package app.ui;

/**
 * Action that pauses the dialog manager; the constructor argument is not kept.
 */
public final class PauseAction implements Action {

    PauseAction(final ContactList aContactList) {}

    public final void perform() {
        DialogManager.getInstance().pause();
    }
}
