package app.ui;

/**
 * The screen that offers ClosePanelAction as a command; the screens themselves come with the menus.
 */
public final class PanelScreen {
}
