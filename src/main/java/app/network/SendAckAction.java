/*
 * Sends a type-2 request carrying the login session's token.
 */
package app.network;

public final class SendAckAction implements Action {

  SendAckAction(LoginSession owner) {
  }

  public final void execute() {
    RequestSender.send((byte) 2, LoginSession.readToken());
  }
}
