package app.ui;

/**
 * The screen that offers ShutdownAction as a command; the screens themselves come with the menus.
 */
public final class ExitDialog {
}
