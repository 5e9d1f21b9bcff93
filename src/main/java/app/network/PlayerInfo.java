package app.network;

/**
 * A player of the current table or of a ranking.
 */
public final class PlayerInfo {

  public byte group;
  public String name;
  public byte kind;
  public long value;
  public byte type;
  public boolean flag;
  public boolean dirty;
  public boolean active;

  public void setActive(boolean active) {
    this.active = active;
  }

  public String toString() {
    // For example, name "x" with value 5 and active gives "x 5 *"; a null name prints as "null".
    return name + " " + value + (active ? " *" : "");
  }
}
