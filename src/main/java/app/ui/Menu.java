/*
 * Builds the main menu and lazily loads the logo the splash shows. The logo is loaded once and
 * then cached in a static field. init creates one Menu and passes it to the menu's own actions as
 * their owner, then hands the dialog the full list of labelled entries.
 */
package app.ui;

import app.cleanup.ClassInit;
import javax.microedition.lcdui.Image;

/**
 * The main menu: its logo, shown on the splash, and its opening in the dialog.
 */
public final class Menu {
    /**
     * Holds the logo once it is loaded, so later calls skip the load.
     */
    private static Image logo;

    public static Image getLogo() {
        if (logo == null) {
            try {
                logo = ClassInit.loadImage("/logo.png", -55, 0);
            } catch (Exception e) {
                // Falls back to a 1×1 image, so getLogo never returns null and a failed load is
                // not retried.
                logo = Image.createImage(1, 1);
            }
        }
        return logo;
    }

    /** Opens the menu at its first entry: its own commands, then the screens nothing else opens. */
    public static void init() {
        // This instance is used only as the owner passed to the first six actions.
        Menu menu = new Menu();
        DialogManager.getInstance().openMenu(new ResponseListener[] {
            entry(Settings.ABOUT, new ShowAboutAction(menu)),
            entry(Settings.REFRESH, new RefreshListAction(menu)),
            entry(Settings.RELOAD, new RefreshPanelAction(menu)),
            entry(Settings.LOGOUT, new ResetAndCloseAction(menu)),
            entry(Settings.HOME, new InitAction(menu)),
            entry(Settings.EXIT, new StartAppAction(menu)),
            entry(Settings.CONTACTS, new ContactList()),
            entry(Settings.ROOM, ClientState.getState()),
            entry(Settings.RANKING, new Preferences()),
            entry(Settings.INFO, new PanelScreen()),
            entry(Settings.REQUEST, new MenuHost()),
            entry(Settings.CODE, new CodeScreen()),
            entry(Settings.SAVE, new ExitDialog()),
            entry(Settings.STOP, new CloseDialog())}, null, null);
    }

    /**
     * Pairs the localized text for a label id with the action that runs when the entry is chosen.
     */
    private static ResponseListener entry(int label, Action action) {
        return new ResponseListener(Settings.text(label), action);
    }
}
