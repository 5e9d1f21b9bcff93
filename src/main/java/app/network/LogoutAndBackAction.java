/*
 * Disconnects the network connection, then returns the host to its previous screen.
 */
package app.network;

public final class LogoutAndBackAction implements Action {

  LogoutAndBackAction(ConnectionForm owner) {
  }

  public final void execute() {
    NetworkConnection.disconnect();
    AppContext.getHost().goBack();
  }
}
