package app.ui;

/**
 * The screen that offers RequestAction as a command; the screens themselves come with the menus.
 */
public final class MenuHost {
}
