package app.ui;

/**
 * Shows a four-line message through DialogManager: a version line, the about text from Settings,
 * and two contact lines.
 */
public final class ShowAboutAction implements Action {
    ShowAboutAction(Menu menu) {}

    public final void perform() {
        DialogManager.getInstance().showMessage(new String[]{
            "Vitalk 0.723",
            Settings.getAboutText(),
            "Website: chat.example",
            "Email: support@chat.example"
        });
    }
}
