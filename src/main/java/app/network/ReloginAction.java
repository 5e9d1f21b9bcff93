/*
 * Asks the host to refresh its current screen; the owner is not kept.
 */
package app.network;

public final class ReloginAction implements Action {

  ReloginAction(MainForm owner) {
  }

  public final void execute() {
    AppContext.getHost().refresh();
  }
}
