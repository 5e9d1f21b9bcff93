package app.network;

/**
 * Closes the host's current screen, then marks the current game state as accepted.
 */
public final class AcceptAction implements Action {
  AcceptAction(ScreenBase owner) {
  }

  public final void execute() {
    AppContext.getHost().close();
    GameState.current().accepted = true;
  }
}
