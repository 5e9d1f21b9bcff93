package app.network;

/**
 * Sets string mode and language to 0, then asks the host to reload.
 */
public final class FirstModeAction implements Action {
  FirstModeAction(AppContext owner) {
  }

  public final void execute() {
    Strings.setMode(0);
    ViTalk.setLang(0);
    AppContext.getHost().reload();
  }
}
