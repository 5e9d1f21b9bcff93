package app.network;

import app.cleanup.ClassInit;
import java.util.Vector;

/**
 * Settings: the ranking flag (kept as "onrank") and the server host in use. As a screen it offers
 * the settings tasks.
 */
public final class ConfigStore implements Action {
  static {
    ClassInit.markInitialized(32, -55, 1);
  }

  /**
   * Read once when the class loads; cleanup calls getFlag again, so a fresh start takes that value
   * rather than the last toggle.
   */
  private static boolean rankingEnabled = ViTalk.getFlag("onrank", false);
  public static String host;

  public static boolean getRankingEnabled() {
    return rankingEnabled;
  }

  public static void setRankingEnabled(boolean enabled) {
    rankingEnabled = enabled;
  }

  public static String readHost() {
    return host;
  }

  public void execute() {
    Vector tasks = new Vector();
    // The ON or OFF label is fixed when the menu is built and changes only when execute runs
    // again.
    tasks.addElement(new Dialog(Strings.text(Strings.RANKING) + ": "
        + Strings.text(rankingEnabled ? Strings.ON : Strings.OFF), new ToggleRankingTask(this)));
    tasks.addElement(new Dialog(Strings.text(Strings.REFRESH), new RegisterRefreshTask(this)));
    tasks.addElement(new Dialog(Strings.text(Strings.RESET_SELECTION), new ResetSelectionTask(this)));
    tasks.addElement(new Dialog(Strings.text(Strings.UTILITIES), new OpenUtilitiesTask(this)));
    tasks.addElement(new Dialog(Strings.text(Strings.BACK), new EmptyTask(this)));
    AppContext.getInstance().openMenu(tasks);
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    rankingEnabled = ViTalk.getFlag("onrank", false);
    host = null;
  }
}
