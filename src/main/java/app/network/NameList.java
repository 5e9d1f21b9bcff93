package app.network;

import app.cleanup.ClassInit;

/**
 * The names the server last listed.
 */
public final class NameList {
  static {
    ClassInit.markInitialized(31, -55, 1);
  }


  /**
   * Starts as an empty array, so callers can loop over it before the server has listed anything.
   */
  private static String[] names = new String[0];

  public static String[] getNames() {
    return names;
  }

  public static void setNames(String[] list) {
    // Keeps the given array itself; a null passed here is what getNames then returns.
    names = list;
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    names = new String[0];
  }
}
