package app.ui;

/**
 * The contacts the server listed, and the one the user picked in the dialog.
 */
public final class ContactList {
    private static String[] contacts = new String[0];

    static void setContacts(String[] names) {
        contacts = names;
    }

    /** The contact under the dialog's selection, or null when there is none. */
    public static String getSelected() {
        int i = DialogManager.getInstance().getSelected();
        return i >= 0 && i < contacts.length ? contacts[i] : null;
    }
}
