package app.network;

import app.cleanup.ClassInit;

/**
 * Flags of the signed-in client: login done, status sent, the pending id, whether requests ask
 * for confirmation first. As a screen it shows them, with one command that closes it.
 */
public final class ClientFlags implements Action {
  static {
    // Index 30 of MIDlet 1, so CleanupDispatcher calls cleanup() when this MIDlet exits.
    ClassInit.markInitialized(30, -55, 1);
  }

  private static ClientFlags instance;
  /**
   * Static, unlike the other flags, so cleanup() clears it on its own.
   */
  public static boolean confirmFlag;

  public boolean ready;
  public boolean sent;
  public boolean refreshed;
  public int pendingId;

  public static ClientFlags getInstance() {
    if (instance == null) {
      instance = new ClientFlags();
    }
    return instance;
  }

  public static boolean readConfirmFlag() {
    return confirmFlag;
  }

  public void execute() {
    // The Close command's action gets this object.
    AppContext.getInstance().show(Strings.text(Strings.CLIENT) + ": ready " + ready + ", sent " + sent
        + ", confirm " + confirmFlag, null, new Dialog(Strings.text(Strings.CLOSE), new TerminateAction(this)), null);
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    // Dropping the instance brings the instance flags back to false and 0.
    instance = null;
    confirmFlag = false;
  }
}
