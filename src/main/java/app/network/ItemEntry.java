package app.network;

/**
 * One entry of a group or item list: a room of a group list, or an item of the server's table.
 */
public final class ItemEntry {

  public String name;
  public String title;
  /** The player count of a room, the kind of an item (4 and 8 are listed, 32 queued). */
  public int type;
  public String nick;
  public int[] values;
  public int value;
  public int index;

  public byte sub;
  public String label;
  public int count;
  public int level;
  public byte px;
  public byte py;
  public byte kind;
  public byte extra;
  public int width;
  public int height;

  public byte status;
  public int amount;
  public int limit;
  public byte mode;
  public byte option;
  public int rank;
  public int score;

  /**
   * The remaining fields start at the Java defaults, 0 and null.
   */
  public ItemEntry(String name, String title, int type, String nick, int[] values, int value, int index) {
    this.name = name;
    this.title = title;
    this.type = type;
    this.nick = nick;
    this.values = values;
    this.value = value;
    this.index = index;
  }

  public String toString() {
    // A null name makes the StringBuffer constructor throw NullPointerException; a null title
    // prints as empty.
    StringBuffer text = new StringBuffer(name).append(' ').append(title == null ? "" : title);
    // The bracket appears only once a label is set, as by the third pass of a group list. Example:
    // "r1 Room [open 3/8 rank 2 score 10]".
    if (label != null) {
      text.append(" [").append(label).append(' ').append(amount).append('/').append(limit)
          .append(" rank ").append(rank).append(" score ").append(score).append(']');
    }
    return text.toString();
  }
}
