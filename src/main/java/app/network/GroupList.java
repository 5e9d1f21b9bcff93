package app.network;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A list of groups (DataReader holders of entries), in the order received; items of the server's
 * table are kept by id.
 */
public final class GroupList extends Hashtable {

  /**
   * The received order is kept only here; add never puts anything in the Hashtable part.
   */
  public Vector groups = new Vector();

  public void add(DataReader group) {
    groups.addElement(group);
  }
}
