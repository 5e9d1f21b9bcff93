package app.network;

/**
 * The sign-in form: log in again, or back.
 */
public final class MainForm implements Action {

  /**
   * Opens the login prompt with no body text; relogin is the first command and back the second,
   * and both actions receive this form.
   */
  public void execute() {
    AppContext.getInstance().show(Strings.text(Strings.LOGIN), null,
        new Dialog(Strings.text(Strings.RELOGIN), new ReloginAction(this)),
        new Dialog(Strings.text(Strings.BACK), new LogoutRetryAction(this)));
  }
}
