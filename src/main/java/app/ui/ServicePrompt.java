package app.ui;

/**
 * The screen that offers ServiceStopFlagAction as a command; the screens themselves come with the menus.
 */
public final class ServicePrompt {
}
