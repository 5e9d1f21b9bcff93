package app.ui;

/**
 * Performing it calls the static Menu.init; the Menu argument is not kept.
 */
public final class InitAction implements Action {
    InitAction(Menu menu) {}

    public final void perform() {
        Menu.init();
    }
}
