package app.network;

/**
 * A command's work: what a menu entry or a message box button runs.
 */
public interface Action {
  /**
   * AppContext runs this after releasing its lock, so an action may call back into the dialog.
   */
  void execute();
}
