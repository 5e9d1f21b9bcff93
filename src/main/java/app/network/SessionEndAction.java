/*
 * Returns the host to its previous screen; the owner is not kept.
 */
package app.network;

public final class SessionEndAction implements Action {

  SessionEndAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
