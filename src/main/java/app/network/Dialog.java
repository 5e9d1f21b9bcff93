package app.network;

/**
 * A command: the label shown on a soft key or menu line, and the action it runs.
 */
public final class Dialog {

  public final String label;
  public final Action action;

  public Dialog(String label, Action action) {
    // Both fields are final, so a command's label and action never change.
    this.label = label;
    this.action = action;
  }
}
