/*
 * Action whose perform closes the dialog of the DialogManager singleton.
 */
package app.ui;

public final class ServiceStopAction implements Action {
  public void perform() {
    DialogManager.getInstance().close();
  }

  ServiceStopAction(ClientState client) {
  }

}
