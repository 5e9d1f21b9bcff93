package app.network;

/**
 * The list's error; its command dismisses it.
 */
public final class ListForm implements Action {

  public void execute() {
    // The error text is read each time the screen opens.
    AppContext.getInstance().show(Strings.text(Strings.LIST) + ": " + Strings.getErrorText(), null,
        new Dialog(Strings.getConfirmText(), new ErrorDismissAction(this)), null);
  }
}
