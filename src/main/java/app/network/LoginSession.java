package app.network;

import app.cleanup.ClassInit;
import java.util.Vector;

/**
 * The sign-in: the user name (the stored Visky id), the token (the session key the server gave
 * as type 44), and whether a request is being sent. As a screen it offers the login's commands.
 */
public final class LoginSession implements Action {
  static {
    ClassInit.markInitialized(29, -55, 1);
  }

  public static boolean sending;

  public static String readUserName() {
    String id = ViTalk.getViskyId();
    // Never returns null; a missing id becomes the empty string.
    return id == null ? "" : id;
  }

  public static String readToken() {
    return CommandHandler.sessionKey;
  }

  public static void writeSending(boolean value) {
    sending = value;
  }

  public static void reset() {
    // Clearing the key here makes readToken return null until the server sends a new one.
    CommandHandler.sessionKey = null;
    sending = false;
  }

  /** Ends the session: the connection closes and the dialog says so. */
  public static void finish() {
    // The connection is closed before the dialog is told.
    NetworkConnection.disconnect();
    AppContext.getInstance().onDisconnected();
  }

  public void execute() {
    Vector commands = new Vector();
    commands.addElement(new Dialog(Strings.text(Strings.STATUS), new SendStatusAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.ACKNOWLEDGE), new SendAckAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.REQUEST), new ConfirmDialogAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.RESET_SESSION), new ResetSessionAction(this)));
    AppContext.getInstance().openMenu(commands);
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    // Only sending is reset here; the session key in CommandHandler is left unchanged.
    sending = false;
  }
}
