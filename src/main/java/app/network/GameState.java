package app.network;

/**
 * The state of the game table the server reports: its name, players, slots and flags, and the
 * lists the handlers hand over. As a screen it offers to reset the state or to stop.
 */
public final class GameState implements Action {

  private static GameState instance;
  public static int slotCount;
  public static byte mode;
  public static byte slot;
  public static String owner;

  public boolean ready;
  public boolean accepted;
  public boolean cancelled;
  public boolean flagged;
  public boolean updated;
  /** Set until the first table is taken, so the first table the server reports joined is taken. */
  public boolean hasPending = true;
  public String currentName;
  public String pendingName;
  public long timeStamp;
  /**
   * Empty arrays rather than null, so length checks work before the server reports.
   */
  public int[] slots = new int[0];
  public PlayerInfo[] players = new PlayerInfo[0];
  public int playerCount;
  /** The last group list and room list received. */
  public GroupList groups;
  public GroupList rooms;

  /**
   * Created on first use, and again after cleanup sets it to null.
   */
  public static GameState getInstance() {
    if (instance == null) {
      instance = new GameState();
    }
    return instance;
  }

  public static GameState current() {
    return getInstance();
  }

  /** A table in play takes no new player list until it ends. */
  public static boolean isBusy() {
    return getInstance().ready;
  }

  public void execute() {
    // The flags shown are read each time the screen opens.
    AppContext.getInstance().show(Strings.text(Strings.GAME) + ": accepted " + accepted + ", cancelled " + cancelled,
        null,
        new Dialog(Strings.text(Strings.RESET), new ServiceResetAction(this)),
        new Dialog(Strings.text(Strings.STOP), new ServiceStopAction(this)));
  }

  public static void reset() {
    // Callers still holding the old instance keep its old fields.
    instance = new GameState();
  }

  /** Back to the state of a new start, when the MIDlet has exited (with AppContext). */
  public static void cleanup() {
    // The next getInstance builds a fresh state, with hasPending true again.
    instance = null;
    slotCount = 0;
    mode = 0;
    slot = 0;
    owner = null;
  }

  public static void setSlotCount(int count) {
    slotCount = count;
  }

  public static void setMode(byte value) {
    mode = value;
  }

  public static void setSlot(byte value) {
    slot = value;
  }

  public static void setOwner(String name) {
    owner = name;
  }
}
