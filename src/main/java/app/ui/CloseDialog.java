package app.ui;

/**
 * The screen that offers StopAction as a command; the screens themselves come with the menus.
 */
public final class CloseDialog {
}
