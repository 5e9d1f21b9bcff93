/*
 * Returns the host to its previous screen; the owner is not kept.
 */
package app.network;

public final class ReconnectAction implements Action {

  ReconnectAction(CommandHandler owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
