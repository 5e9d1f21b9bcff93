package app.network;

/**
 * Asks the host from AppContext to close its current screen; the owner is not kept.
 */
public final class BackAction implements Action {
  BackAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().close();
  }
}
