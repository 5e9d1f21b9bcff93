/*
 * Asks the current AppContext to refresh; the owner menu is not stored.
 */
package app.network;

public final class RefreshListAction implements Action {
  RefreshListAction(MainMenu owner) {
  }

  public final void execute() {
    AppContext.getCurrent().refresh();
  }
}
