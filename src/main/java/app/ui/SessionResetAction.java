package app.ui;

public final class SessionResetAction implements Action {
  public void perform() {
    ClientState.getInstance();
    ClientState.resetSession();
  }

  SessionResetAction(ClientState client) {
  }

}
