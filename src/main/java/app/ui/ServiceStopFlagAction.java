/*
 * Action that closes the DialogManager dialog, then sets ClientState's stopRequested flag to true.
 */
package app.ui;

public final class ServiceStopFlagAction implements Action {
  public void perform() {
    DialogManager.getInstance().close();
    ClientState.getInstance().stopRequested = true;
  }

  ServiceStopFlagAction(ServicePrompt prompt) {
  }

}
