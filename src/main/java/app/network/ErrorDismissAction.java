package app.network;

/**
 * Dismisses the error by going back; the owner is not kept.
 */
public final class ErrorDismissAction implements Action {

  ErrorDismissAction(ListForm owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
