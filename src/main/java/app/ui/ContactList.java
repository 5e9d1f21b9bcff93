package app.ui;

import app.cleanup.ClassInit;

/**
 * The contacts the server listed, and the one the user picked in the dialog. Opened from the main
 * menu, it lists them and offers PauseAction, or ResumeAction while paused.
 */
public final class ContactList implements Action {
    static {
        ClassInit.markInitialized(7, -55, 0);
    }

    /**
     * Starts empty, not null, so getSelected and perform can read its length before the server has
     * sent any list.
     */
    private static String[] contacts = new String[0];

    /**
     * Keeps the given array itself. DialogManager passes the same names it lists in the contact
     * menu, so a menu index also indexes this array.
     */
    static void setContacts(String[] names) {
        contacts = names;
    }

    /** The contact under the dialog's selection, or null when there is none. */
    public static String getSelected() {
        int i = DialogManager.getInstance().getSelected();
        // The dialog's selection is shared with other menus and can exceed this list, so
        // out-of-range values give null instead of an index error.
        return i >= 0 && i < contacts.length ? contacts[i] : null;
    }

    public final void perform() {
        DialogManager dialog = DialogManager.getInstance();
        StringBuffer b = new StringBuffer(Settings.text(Settings.CONTACTS)).append(':');
        for (int i = 0; i < contacts.length; i++) {
            b.append(i == 0 ? " " : ", ").append(contacts[i]);
        }
        // Exactly one command is offered: Resume while the dialog is paused, Pause otherwise.
        dialog.showMessage(b.toString(), null, dialog.isPaused()
                ? new ResponseListener(Settings.text(Settings.RESUME), new ResumeAction())
                : new ResponseListener(Settings.text(Settings.PAUSE), new PauseAction(this)), null);
    }

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        // Empty again, not null, for the same reason as the initial value.
        contacts = new String[0];
    }
}
