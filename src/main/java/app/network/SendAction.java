package app.network;

public final class SendAction implements Action {
  SendAction(ContactList owner) {
  }

  public final void execute() {
    // Sends the contacts from Strings through the host screen.
    Screens.host().send(Strings.getContacts());
  }
}
