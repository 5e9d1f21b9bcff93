/*
 * Picks UI labels out of three parallel rows, one per language, using the static mode. The mode
 * starts from ViTalk's stored language, or 0 when that is negative. The index constants and the
 * getters name positions within a row, so every row must keep the same order. text clamps an
 * out-of-range mode to row 0, while getLanguageName indexes the row directly. setMode switches the
 * row at run time, and cleanup restores the starting value.
 */
package app.network;

import app.cleanup.ClassInit;

/**
 * The texts the dialog shows, in the language chosen (see ViTalk.setLang): 0 English,
 * 1 Vietnamese, 2 French. Each table names its language in that language, for the chooser.
 */
public final class Strings {
  static {
    ClassInit.markInitialized(14, -55, 1);
  }


  /**
   * A negative result from ViTalk.getLang, as when no language is stored, falls back to row 0. Any
   * other value is kept as it stands and is checked only when text reads it.
   */
  public static int mode = ViTalk.getLang() < 0 ? 0 : ViTalk.getLang();

  /**
   * The highest index constant, SESSION, is 53, so each row needs at least 54 entries. A label
   * added to one row must go at the same position in every row, or that language shows the wrong
   * label or throws ArrayIndexOutOfBoundsException.
   */
  private static final String[][] TEXTS = {
    {"Vitalk", "OK", "Cancel", "Could not join, connecting again", "Error", " has left",
        "Vitalk 0.723: messenger.example", "Refresh?", "Utilities opened", "Build", "English", "Menu", "Close",
        "About", "Exit", "Log out", "Refresh", "Reload", "Commands", "Back", "Save", "Submit", "End session",
        "Leave session", "Start voice", "Stop voice", "Window", "Invitation", "Accept", "List", "Log in",
        "Log in again", "Contacts", "Send", "Client", "Game", "Reset", "Stop", "Service", "Send status",
        "Acknowledge", "Request", "Reset session", "Settings", "Ranking", "on", "off", "Reset selection",
        "Utilities", "Ping", "Shut down", "Connected to", "Please wait...", "Session"},
    {"Vitalk", "\u0110\u1ed3ng \u00fd", "H\u1ee7y", "Kh\u00f4ng v\u00e0o \u0111\u01b0\u1ee3c, \u0111ang k\u1ebft n\u1ed1i l\u1ea1i",
        "L\u1ed7i", " \u0111\u00e3 r\u1eddi \u0111i", "Vitalk 0.723: messenger.example", "L\u00e0m m\u1edbi?",
        "\u0110\u00e3 m\u1edf ti\u1ec7n \u00edch", "B\u1ea3n d\u1ef1ng", "Ti\u1ebfng Vi\u1ec7t", "Menu", "\u0110\u00f3ng",
        "Gi\u1edbi thi\u1ec7u", "Tho\u00e1t", "\u0110\u0103ng xu\u1ea5t", "L\u00e0m m\u1edbi", "T\u1ea3i l\u1ea1i", "L\u1ec7nh",
        "Quay l\u1ea1i", "L\u01b0u", "G\u1eedi \u0111i", "K\u1ebft th\u00fac phi\u00ean", "R\u1eddi phi\u00ean",
        "B\u1eaft \u0111\u1ea7u tho\u1ea1i", "D\u1eebng tho\u1ea1i", "C\u1eeda s\u1ed5", "L\u1eddi m\u1eddi",
        "Ch\u1ea5p nh\u1eadn", "Danh s\u00e1ch", "\u0110\u0103ng nh\u1eadp", "\u0110\u0103ng nh\u1eadp l\u1ea1i",
        "Danh b\u1ea1", "G\u1eedi", "M\u00e1y kh\u00e1ch", "V\u00e1n ch\u01a1i", "\u0110\u1eb7t l\u1ea1i", "D\u1eebng",
        "D\u1ecbch v\u1ee5", "G\u1eedi tr\u1ea1ng th\u00e1i", "X\u00e1c nh\u1eadn", "Y\u00eau c\u1ea7u",
        "\u0110\u1eb7t l\u1ea1i phi\u00ean", "C\u00e0i \u0111\u1eb7t", "X\u1ebfp h\u1ea1ng", "b\u1eadt", "t\u1eaft",
        "B\u1ecf ch\u1ecdn", "Ti\u1ec7n \u00edch", "Ping", "T\u1eaft", "\u0110\u00e3 k\u1ebft n\u1ed1i t\u1edbi",
        "Vui l\u00f2ng ch\u1edd...", "Phi\u00ean"},
    {"Vitalk", "OK", "Annuler", "Impossible de rejoindre, nouvelle connexion", "Erreur", " est parti",
        "Vitalk 0.723: messenger.example", "Actualiser ?", "Utilitaires ouverts", "Version", "Fran\u00e7ais",
        "Menu", "Fermer", "\u00c0 propos", "Quitter", "D\u00e9connexion", "Actualiser", "Recharger", "Commandes",
        "Retour", "Enregistrer", "Valider", "Terminer la session", "Quitter la session", "D\u00e9marrer la voix",
        "Arr\u00eater la voix", "Fen\u00eatre", "Invitation", "Accepter", "Liste", "Connexion", "Se reconnecter",
        "Contacts", "Envoyer", "Client", "Partie", "R\u00e9initialiser", "Arr\u00eater", "Service",
        "Envoyer l'\u00e9tat", "Accuser r\u00e9ception", "Demande", "R\u00e9initialiser la session", "R\u00e9glages",
        "Classement", "activ\u00e9", "d\u00e9sactiv\u00e9", "Effacer la s\u00e9lection", "Utilitaires", "Ping",
        "\u00c9teindre", "Connect\u00e9 \u00e0", "Veuillez patienter...", "Session"}
  };

  /** Indices of the labels the menus and screens show. */
  static final int LANGUAGE = 10, MENU = 11, CLOSE = 12, ABOUT = 13, EXIT = 14, LOGOUT = 15, REFRESH = 16,
      RELOAD = 17, COMMANDS = 18, BACK = 19, SAVE = 20, SUBMIT = 21, END_SESSION = 22, LEAVE_SESSION = 23,
      VOICE_START = 24, VOICE_STOP = 25, WINDOW = 26, INVITATION = 27, ACCEPT = 28, LIST = 29, LOGIN = 30,
      RELOGIN = 31, CONTACTS = 32, SEND = 33, CLIENT = 34, GAME = 35, RESET = 36, STOP = 37, SERVICE = 38,
      STATUS = 39, ACKNOWLEDGE = 40, REQUEST = 41, RESET_SESSION = 42, SETTINGS = 43, RANKING = 44, ON = 45,
      OFF = 46, RESET_SELECTION = 47, UTILITIES = 48, PING = 49, SHUT_DOWN = 50, CONNECTED = 51, WAIT = 52,
      SESSION = 53;

  /**
   * Only the row is clamped: a mode of 3 or -1 reads row 0. The index is used unchecked, so
   * anything above 53 throws.
   */
  static String text(int index) {
    return TEXTS[mode < TEXTS.length && mode >= 0 ? mode : 0][index];
  }

  /** The name of a language, in that language. */
  static String getLanguageName(int language) {
    // The language is not clamped here: only 0, 1 and 2 are valid, and any other value throws
    // ArrayIndexOutOfBoundsException.
    return TEXTS[language][LANGUAGE];
  }

  /**
   * The value is stored unchecked; text later treats anything outside 0 to 2 as row 0.
   */
  public static void setMode(int language) {
    mode = language;
  }

  public static String getTitle() {
    return text(0);
  }

  public static String getBuildInfo() {
    // Label 9 is followed by a fixed build number and the platform name, with an empty string when
    // ViTalk.getPlatform returns null.
    return text(9) + " 0.723 " + (ViTalk.getPlatform() == null ? "" : ViTalk.getPlatform());
  }

  public static String getConfirmText() {
    return text(1);
  }

  public static String getDeclineText() {
    return text(2);
  }

  public static String getConnectingText() {
    return text(3);
  }

  public static String getErrorText() {
    return text(4);
  }

  /**
   * Entry 5 begins with a space so it can be appended straight after a name.
   */
  public static String getSuffix() {
    return text(5);
  }

  /**
   * Returns entry 6, which is the same line in every row, not the CONTACTS label at index 32.
   */
  public static String getContacts() {
    return text(6);
  }

  public static String refreshPrompt() {
    return text(7);
  }

  public static String utilitiesMessage() {
    return text(8);
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    // Uses the same expression as the field initializer, so a restarted MIDlet begins again in the
    // stored language.
    mode = ViTalk.getLang() < 0 ? 0 : ViTalk.getLang();
  }
}
