package app.ui;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The suite's attributes (JAD / manifest), read through the MIDlet.
 */
public final class AppConfig {
    private static MIDlet config;

    public static void setConfig(MIDlet midlet) {
        config = midlet;
    }

    /** A comma-separated attribute as a list; empty when the attribute is missing. */
    static String[] getList(String name) {
        // Until setConfig runs, config is null and every list is empty.
        String value = config == null ? null : config.getAppProperty(name);
        Vector items = new Vector();
        // The <= lets a trailing comma add an empty last item: "a, b," gives "a", "b", "". A
        // present but empty attribute gives one empty item.
        for (int start = 0; value != null && start <= value.length();) {
            int end = value.indexOf(',', start);
            end = end < 0 ? value.length() : end;
            items.addElement(value.substring(start, end).trim());
            start = end + 1;
        }
        String[] list = new String[items.size()];
        items.copyInto(list);
        return list;
    }
}
