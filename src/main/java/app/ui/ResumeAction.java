/*
 * An Action whose perform resumes the DialogManager instance.
 */
package app.ui;

public final class ResumeAction implements Action {

    ResumeAction() {}

    public final void perform() {
        DialogManager.getInstance().resume();
    }
}
