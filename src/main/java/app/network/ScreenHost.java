package app.network;

/**
 * A window of the dialog; its one command closes it.
 */
public final class ScreenHost implements Action {

  public void execute() {
    AppContext.getInstance().show(Strings.text(Strings.WINDOW), null,
        new Dialog(Strings.text(Strings.CLOSE), new CloseAction(this)), null);
  }
}
