/*
 * Builds the main menu afresh on each show: every entry pairs a label's text with the action it
 * runs, in the order added, and the list goes to AppContext.openMenu.
 */
package app.network;

import java.util.Vector;

/**
 * The main menu: its commands, opened over the dialog by the left soft key, and one entry for
 * each screen that nothing else opens.
 */
public final class MainMenu {

  public static Vector entries = new Vector();

  public static void show() {
    MainMenu menu = new MainMenu();
    // A new vector on each show, so a second call does not add the entries twice.
    entries = new Vector();
    add(Strings.ABOUT, new AboutAction(menu));
    add(Strings.MENU, new MenuAction(menu));
    add(Strings.REFRESH, new RefreshListAction(menu));
    add(Strings.RELOAD, new ReloadAction(menu));
    add(Strings.COMMANDS, AppContext.getInstance());
    add(Strings.WINDOW, new ScreenHost());
    add(Strings.INVITATION, new ScreenBase());
    add(Strings.LIST, new ListForm());
    add(Strings.LOGIN, new MainForm());
    add(Strings.CONTACTS, new ContactList());
    add(Strings.CLIENT, ClientFlags.getInstance());
    // The state at the time of show; a later GameState.reset makes a new one this entry does not
    // see.
    add(Strings.GAME, GameState.getInstance());
    add(Strings.SERVICE, new Service());
    add(Strings.SESSION, new LoginSession());
    add(Strings.SETTINGS, new ConfigStore());
    add(Strings.PING, new SendPingAction());
    add(Strings.SHUT_DOWN, new ShutdownAction());
    add(Strings.LOGOUT, new LogoutAction(menu));
    add(Strings.EXIT, new ExitAction(menu));
    AppContext.getInstance().openMenu(entries);
  }

  /**
   * Appends to whichever vector show last set.
   */
  private static void add(int label, Action action) {
    entries.addElement(new Dialog(Strings.text(label), action));
  }
}
