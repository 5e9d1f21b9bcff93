/*
 * Returns the host to its previous screen when executed.
 */
package app.network;

public final class ShutdownAction implements Action {

  ShutdownAction() {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
