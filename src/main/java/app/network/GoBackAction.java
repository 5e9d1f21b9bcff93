package app.network;

/**
 * Action that returns the host to its previous screen; the owner is not kept.
 */
public final class GoBackAction implements Action {

  GoBackAction(CommandHandler owner) {
  }

  public final void execute() {
    // Leaves the options form without applying anything.
    AppContext.getHost().goBack();
  }
}
