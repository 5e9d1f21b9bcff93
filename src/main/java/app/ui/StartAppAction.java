package app.ui;

/**
 * Performing it calls ViTalk.resetScreen; the Menu argument is not kept.
 */
public final class StartAppAction implements Action {
    StartAppAction(Menu menu) {}

    public final void perform() {
        ViTalk.resetScreen();
    }
}
