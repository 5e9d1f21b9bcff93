package app.network;

/**
 * Asks the AppContext host to close whatever screen it currently shows.
 */
public final class CloseAction implements Action {
  CloseAction(ScreenHost owner) {
  }

  public final void execute() {
    AppContext.getHost().close();
  }
}
