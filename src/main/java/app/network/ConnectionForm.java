package app.network;

/**
 * Shown when the connection opens: the server in use, and log out.
 */
public final class ConnectionForm {

  static void show() {
    // A null host shows as "null" through string concatenation.
    AppContext.getInstance().show(Strings.text(Strings.CONNECTED) + " " + ConfigStore.readHost(), null,
        new Dialog(Strings.text(Strings.LOGOUT), new LogoutAndBackAction(new ConnectionForm())), null);
  }
}
