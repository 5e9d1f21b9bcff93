package app.network;

import app.cleanup.ClassInit;

/**
 * Settings: the ranking flag (kept as "onrank") and the server host in use.
 */
public final class ConfigStore {
  static {
    ClassInit.markInitialized(32, -55, 1);
  }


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

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    rankingEnabled = ViTalk.getFlag("onrank", false);
    host = null;
  }
}
