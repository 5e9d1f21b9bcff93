package app.network;

/**
 * Action that returns the host to its previous screen; the owner is not kept.
 */
public final class CancelAction2 implements Action {

  CancelAction2(gz owner) {
  }

  public final void execute() {
    // Leaves the options form without applying anything.
    AppContext.getHost().goBack();
  }
}
