/*
 * Disconnects the network connection first, then closes the host's current screen.
 */
package app.network;

public final class LogoutAction implements Action {
  LogoutAction(MainMenu owner) {
  }

  public final void execute() {
    NetworkConnection.disconnect();
    AppContext.getHost().close();
  }
}
