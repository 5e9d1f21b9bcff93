package app.ui;

import java.util.Hashtable;

/**
 * The catalogue: items by their key.
 */
public final class ItemTable extends Hashtable {
}
