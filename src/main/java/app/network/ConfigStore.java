package app.network;

/**
 * Settings: the ranking flag (kept as "onrank") and the server host in use.
 */
public final class ConfigStore {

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
}
