package app.network;

public final class DismissAction implements Action {
  DismissAction(Screens owner) {
  }

  public final void execute() {
    // Dismiss closes the host screen.
    Screens.host().close();
  }
}
