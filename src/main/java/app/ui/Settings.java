package app.ui;

/**
 * The texts the dialog shows, by language: 0 English, 1 Vietnamese, 2 French. Each table names
 * its language in that language, for the chooser.
 */
public final class Settings {
    private static int language;

    /**
     * Every row must hold the same 29 texts in the same order, since one index names the same
     * label in every language.
     */
    private static final String[][] TEXTS = {
        {"OK", "Please try again.", "Cancelled.", "Vitalk chat for mobile phones", "", "English", "Menu",
            "Select", "Close", "About", "Refresh", "Reload", "Log out", "Home", "Exit", "Contacts", "Send",
            "Pause", "Resume", "Stop", "Info", "Request", "Code", "Ranking", "on", "off", "Room", "Reset",
            "Save"},
        {"OK", "Vui l\u00f2ng th\u1eed l\u1ea1i.", "\u0110\u00e3 h\u1ee7y.", "Vitalk tr\u00f2 chuy\u1ec7n tr\u00ean \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng", "", "Ti\u1ebfng Vi\u1ec7t",
            "Menu", "Ch\u1ecdn", "\u0110\u00f3ng", "Gi\u1edbi thi\u1ec7u", "L\u00e0m m\u1edbi", "T\u1ea3i l\u1ea1i", "\u0110\u0103ng xu\u1ea5t", "Trang ch\u1ee7", "Tho\u00e1t",
            "Danh b\u1ea1", "G\u1eedi", "T\u1ea1m d\u1eebng", "Ti\u1ebfp t\u1ee5c", "D\u1eebng", "Th\u00f4ng tin", "Y\u00eau c\u1ea7u", "M\u00e3", "X\u1ebfp h\u1ea1ng", "b\u1eadt",
            "t\u1eaft", "Ph\u00f2ng", "\u0110\u1eb7t l\u1ea1i", "L\u01b0u"},
        {"OK", "Veuillez r\u00e9essayer.", "Annul\u00e9.", "Vitalk, le chat pour t\u00e9l\u00e9phones mobiles", "", "Fran\u00e7ais",
            "Menu", "Choisir", "Fermer", "\u00c0 propos", "Actualiser", "Recharger", "D\u00e9connexion", "Accueil",
            "Quitter", "Contacts", "Envoyer", "Pause", "Reprendre", "Arr\u00eater", "Infos", "Demande", "Code",
            "Classement", "activ\u00e9", "d\u00e9sactiv\u00e9", "Salon", "R\u00e9initialiser", "Enregistrer"}
    };

    /** Indices of the labels the menus and screens show. */
    static final int NAME = 5, MENU = 6, SELECT = 7, CLOSE = 8, ABOUT = 9, REFRESH = 10, RELOAD = 11,
            LOGOUT = 12, HOME = 13, EXIT = 14, CONTACTS = 15, SEND = 16, PAUSE = 17, RESUME = 18, STOP = 19,
            INFO = 20, REQUEST = 21, CODE = 22, RANKING = 23, ON = 24, OFF = 25, ROOM = 26, RESET = 27,
            SAVE = 28;

    static String text(int index) {
        // A language outside 0 to 2 falls back to row 0, English; the index is not clamped, so 29
        // or more throws ArrayIndexOutOfBoundsException.
        return TEXTS[language < TEXTS.length && language >= 0 ? language : 0][index];
    }

    /** The name of a language, in that language. */
    static String getLanguageName(int value) {
        // value must be a row of TEXTS, 0 to 2; unlike text(), it is not clamped.
        return TEXTS[value][NAME];
    }

    public static void setLanguage(int value) {
        // Any int is stored; text() falls back to English for values outside 0 to 2.
        language = value;
    }

    /** The label of the command that dismisses a notice. */
    public static String getOkText() {
        return text(0);
    }

    public static String getRetryText() {
        return text(1);
    }

    public static String getCancelText() {
        return text(2);
    }

    public static String getAboutText() {
        return text(3);
    }

    /** Put after a room notice. */
    public static String getSuffix() {
        return text(4);
    }

    /** The stored access code, or an empty one. */
    public static String getCode() {
        byte[] code = ViTalk.loadRecord("code");
        // The bytes decode with the platform's default charset.
        return code == null ? "" : new String(code);
    }
}
