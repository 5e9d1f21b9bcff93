package app.network;

/**
 * The screen that offers its actions as commands; it comes with the menus and forms.
 */
public final class ScreenBase {
}
