package app.network;

/**
 * Resets the session through ViTalk when run; it does not close the host screen.
 */
public final class ExitAction implements Action {
  ExitAction(MainMenu owner) {
  }

  public final void execute() {
    ViTalk.resetSession();
  }
}
