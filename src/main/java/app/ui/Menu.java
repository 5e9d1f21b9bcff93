package app.ui;

import app.cleanup.ClassInit;
import javax.microedition.lcdui.Image;

/**
 * The main menu: its logo, shown on the splash, and its opening in the dialog.
 */
public final class Menu {
    private static Image logo;

    public static Image getLogo() {
        if (logo == null) {
            try {
                logo = ClassInit.loadImage("/logo.png", -55, 0);
            } catch (Exception e) {
                logo = Image.createImage(1, 1);
            }
        }
        return logo;
    }

    /** Opens the menu at its first entry. */
    public static void init() {
        DialogManager.getInstance().openMenu();
    }
}
