package app.network;

/**
 * The line for the contacts; its command sends it.
 */
public final class ContactList implements Action {

  public void execute() {
    // The contacts text is read each time the screen opens.
    AppContext.getInstance().show(Strings.getContacts(), null,
        new Dialog(Strings.text(Strings.SEND), new SendAction(this)), null);
  }
}
