package app.network;

import app.cleanup.ClassInit;

/**
 * The sign-in: the user name (the stored Visky id), the token the server gave, and whether a
 * request is being sent.
 */
public final class LoginSession {
  static {
    ClassInit.markInitialized(29, -55, 1);
  }


  public static String token;
  public static boolean sending;

  public static String readUserName() {
    String id = ViTalk.getViskyId();
    return id == null ? "" : id;
  }

  public static String readToken() {
    return token;
  }

  public static void writeSending(boolean value) {
    sending = value;
  }

  public static void reset() {
    token = null;
    sending = false;
  }

  /** Ends the session: the connection closes and the dialog says so. */
  public static void finish() {
    NetworkConnection.disconnect();
    AppContext.getInstance().onSync();
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    token = null;
    sending = false;
  }
}
