package app.ui;

import java.util.Vector;

/**
 * Lists the server sent: search results, scores, rankings, items and the catalogue.
 */
public final class ResultCache {
    public static String[] results;
    public static String[] names;
    public static int[] values;
    public static Vector items;
    public static ItemTable catalogue;
}
