/*
 * Cancel-button action of the confirm dialog; it only returns the host to its previous screen.
 */
package app.network;

public final class DeclineDialogAction implements Action {

  DeclineDialogAction(ConfirmDialogAction owner) {
  }

  public final void execute() {
    AppContext.getHost().goBack();
  }
}
