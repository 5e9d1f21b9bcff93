package app.network;

/**
 * Closes the host's current screen; nothing from the owner argument is stored.
 */
public final class CancelAction implements Action {
  CancelAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().close();
  }
}
