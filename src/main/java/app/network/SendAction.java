/*
 * Passes the contacts from Strings to the host's send method.
 */
package app.network;

public final class SendAction implements Action {
  SendAction(ContactList owner) {
  }

  public final void execute() {
    AppContext.getHost().send(Strings.getContacts());
  }
}
