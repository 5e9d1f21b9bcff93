/*
 * Saves the current profile through the host, then closes the host's screen.
 */
package app.network;

public final class SaveAction implements Action {
  SaveAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().save(Profile.getProfile());
    AppContext.getHost().close();
  }
}
