/*
 * Confirm-button action of the confirm dialog. It clears the sending flag and sends a type-2
 * request with the user name, session key and confirm flag.
 */
package app.network;

public final class SaveAndSendAction implements Action {

  SaveAndSendAction(ConfirmDialogAction owner) {
  }

  public final void execute() {
    LoginSession.writeSending(false);
    RequestSender.sendRequest((byte) 2, LoginSession.readUserName(), CommandHandler.sessionKey, ClientFlags.readConfirmFlag());
  }
}
