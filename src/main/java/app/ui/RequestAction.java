/*
 * Menu action that prepares the dialog manager and then queues an outgoing Message with opcode 66
 * on channel 12.
 */
package app.ui;

public final class RequestAction implements Action {
    RequestAction(MenuHost host) {
    }

    public final void perform() {
        int requestOpcode = 66;
        int requestChannel = 12;
        // Runs before enqueue, so the dialog is prepared before the request is queued.
        DialogManager.getInstance().prepare();
        ConnectionManager.enqueue(new Message(requestOpcode, requestChannel));
    }
}
