/*
 * Refreshes the current context, the same call RefreshListAction makes.
 */
package app.network;

public final class ReloadAction implements Action {
  ReloadAction(MainMenu owner) {
  }

  public final void execute() {
    AppContext.getCurrent().refresh();
  }
}
