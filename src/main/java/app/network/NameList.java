package app.network;

/**
 * The names the server last listed.
 */
public final class NameList {

  private static String[] names = new String[0];

  public static String[] getNames() {
    return names;
  }

  public static void setNames(String[] list) {
    names = list;
  }
}
