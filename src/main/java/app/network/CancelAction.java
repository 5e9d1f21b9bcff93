package app.network;

public final class CancelAction implements Action {
  CancelAction(Screens owner) {
  }

  public final void execute() {
    // Cancel closes without saving.
    Screens.host().close();
  }
}
