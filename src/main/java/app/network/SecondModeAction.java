/*
 * Sets string mode and language to 1, then asks the host to reload.
 */
package app.network;

public final class SecondModeAction implements Action {
  SecondModeAction(AppContext owner) {
  }

  public final void execute() {
    Strings.setMode(1);
    ViTalk.setLang(1);
    AppContext.getHost().reload();
  }
}
