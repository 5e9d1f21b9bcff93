/*
 * Returns the host to its previous screen; the owner is not kept.
 */
package app.network;

public final class SessionTeardownAction implements Action {

  SessionTeardownAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
