package app.ui;

/**
 * The prompt that offers RequestAction: its OK asks the server. The main menu opens it.
 */
public final class MenuHost implements Action {
    /**
     * The label gains a question mark; OK is the only response wired to an action.
     */
    public final void perform() {
        DialogManager.getInstance().showMessage(Settings.text(Settings.REQUEST) + "?", null,
                new ResponseListener(Settings.getOkText(), new RequestAction(this)), null);
    }
}
