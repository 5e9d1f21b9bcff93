package app.network;

/**
 * Action that returns the host to its previous screen; the owner is not kept.
 */
public final class DisconnectAction implements Action {

  DisconnectAction(CommandHandler owner) {
  }

  public final void execute() {
    // Navigation only; the connection is left as it is.
    AppContext.getHost().goBack();
  }
}
