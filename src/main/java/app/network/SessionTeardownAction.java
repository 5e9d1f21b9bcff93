package app.network;

/**
 * Action that returns the host to its previous screen; the owner argument is not kept.
 */
public final class SessionTeardownAction implements Action {

  SessionTeardownAction(Screens owner) {
  }

  public final void execute() {
    // Navigation only; no connection state is changed.
    Screens.getHost().goBack();
  }
}
