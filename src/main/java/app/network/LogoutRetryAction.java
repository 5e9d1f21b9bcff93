/*
 * Returns the host to its previous screen; the owner is not kept.
 */
package app.network;

public final class LogoutRetryAction implements Action {

  LogoutRetryAction(MainForm owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
