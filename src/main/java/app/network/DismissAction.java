package app.network;

/**
 * Dismisses the current screen by calling close on the AppContext host.
 */
public final class DismissAction implements Action {
  DismissAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().close();
  }
}
