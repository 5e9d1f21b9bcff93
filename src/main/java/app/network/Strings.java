package app.network;

import app.cleanup.ClassInit;

/**
 * The texts the dialog shows, in the language chosen (0..2; see ViTalk.setLang). The language
 * tables come with the language settings; until then every language reads these.
 */
public final class Strings {
  static {
    ClassInit.markInitialized(14, -55, 1);
  }


  public static int mode = ViTalk.getLang() < 0 ? 0 : ViTalk.getLang();

  public static void setMode(int language) {
    mode = language;
  }

  public static String getTitle() {
    return "Vitalk";
  }

  public static String getBuildInfo() {
    return "Build 0.723 " + (ViTalk.getPlatform() == null ? "" : ViTalk.getPlatform());
  }

  public static String getConfirmText() {
    return "OK";
  }

  public static String getDeclineText() {
    return "Cancel";
  }

  public static String getConnectingText() {
    return "Could not join, connecting again";
  }

  public static String getErrorText() {
    return "Error";
  }

  public static String getSuffix() {
    return " has left";
  }

  public static String getContacts() {
    return "Vitalk 0.723: messenger.example";
  }

  public static String refreshPrompt() {
    return "Refresh?";
  }

  public static String utilitiesMessage() {
    return "Utilities opened";
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    mode = ViTalk.getLang() < 0 ? 0 : ViTalk.getLang();
  }
}
