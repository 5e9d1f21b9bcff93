/*
 * Saves the current profile via the host, then closes the screen, as SaveAction does.
 */
package app.network;

public final class SubmitAction implements Action {
  SubmitAction(AppContext owner) {
  }

  public final void execute() {
    AppContext.getHost().save(Profile.getProfile());
    AppContext.getHost().close();
  }
}
