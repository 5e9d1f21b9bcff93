package app.network;

/**
 * An invitation to the table; accepting closes it and marks the game state accepted.
 */
public final class ScreenBase implements Action {

  public void execute() {
    AppContext.getInstance().show(Strings.text(Strings.INVITATION), null,
        new Dialog(Strings.text(Strings.ACCEPT), new AcceptAction(this)), null);
  }
}
