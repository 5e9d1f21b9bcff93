/*
 * Returns the host to its previous screen when executed; the owner passed to the constructor is
 * not kept.
 */
package app.network;

public final class AbortAction implements Action {

  AbortAction(CommandHandler owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
