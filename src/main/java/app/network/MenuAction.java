/*
 * Opens the main menu through MainMenu.show; the owner argument is not kept.
 */
package app.network;

public final class MenuAction implements Action {
  MenuAction(MainMenu owner) {
  }

  public final void execute() {
    MainMenu.show();
  }
}
