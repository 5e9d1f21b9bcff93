package app.ui;

/**
 * The screen that offers CloseAndFlagAction as a command; the screens themselves come with the menus.
 */
public final class NoticeScreen {
}
