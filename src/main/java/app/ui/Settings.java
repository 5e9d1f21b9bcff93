package app.ui;

/**
 * The texts the dialog shows, by language. Only language 0 (English) has its texts so far; the
 * others fall back to it.
 */
public final class Settings {
    private static int language;

    private static final String[][] TEXTS = {
        {"OK", "Please try again.", "Cancelled.", "Vitalk chat for mobile phones", ""}
    };

    private static String text(int index) {
        return TEXTS[language < TEXTS.length && language >= 0 ? language : 0][index];
    }

    public static void setLanguage(int value) {
        language = value;
    }

    /** The label of the command that dismisses a notice. */
    public static String getDefaultTimeout() {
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
        return code == null ? "" : new String(code);
    }
}
