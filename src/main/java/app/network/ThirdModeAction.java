/*
 * Sets string mode and language to 2, then asks the host to reload.
 */
package app.network;

public final class ThirdModeAction implements Action {
  ThirdModeAction(AppContext owner) {
  }

  public final void execute() {
    Strings.setMode(2);
    ViTalk.setLang(2);
    AppContext.getHost().reload();
  }
}
