/*
 * Resets the login session and then finishes it, in that order.
 */
package app.network;

public final class ResetSessionAction implements Action {

  ResetSessionAction(LoginSession owner) {
  }

  public final void execute() {
    LoginSession.reset();
    LoginSession.finish();
  }
}
