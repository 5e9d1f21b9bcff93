package app.network;

/**
 * The service prompt; stopping dismisses it and marks the game state cancelled.
 */
public final class Service implements Action {

  public void execute() {
    AppContext.getInstance().show(Strings.text(Strings.SERVICE), null,
        new Dialog(Strings.text(Strings.STOP), new ServiceStopFlagAction(this)), null);
  }
}
