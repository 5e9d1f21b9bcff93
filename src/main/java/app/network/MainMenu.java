package app.network;

import java.util.Vector;

/**
 * The main menu: its commands, opened over the dialog by the left soft key.
 */
public final class MainMenu {

  public static Vector entries = new Vector();

  public static void show() {
    AppContext.getInstance().openMenu(entries);
  }
}
