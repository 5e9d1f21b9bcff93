/*
 * Action whose perform delegates to the static ClientState.resetSession.
 */
package app.ui;

public final class SessionResetAction implements Action {
  public void perform() {
    ClientState.resetSession();
  }

  SessionResetAction(ClientState client) {
  }

}
