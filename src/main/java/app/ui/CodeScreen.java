package app.ui;

/**
 * The screen that offers OpenWithCodeAction as a command; the screens themselves come with the menus.
 */
public final class CodeScreen {
}
