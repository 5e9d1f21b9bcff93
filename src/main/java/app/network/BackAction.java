package app.network;

public final class BackAction implements Action {
  BackAction(Screens owner) {
  }

  public final void execute() {
    // Back just closes the host screen.
    Screens.host().close();
  }
}
