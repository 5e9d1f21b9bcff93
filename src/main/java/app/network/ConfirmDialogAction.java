/*
 * Decides how a type-2 request is sent. When the confirm flag is set, it shows a dialog whose
 * confirm button runs SaveAndSendAction and whose cancel button runs DeclineDialogAction.
 * Otherwise it clears the sending flag and sends the request at once.
 */
package app.network;

public final class ConfirmDialogAction implements Action {

  ConfirmDialogAction(LoginSession owner) {
  }

  public final void execute() {
    if (ClientFlags.readConfirmFlag()) {
      Dialog confirmBtn = new Dialog(Strings.getConfirmText(), new SaveAndSendAction(this));
      Dialog cancelBtn = new Dialog(Strings.getDeclineText(), new DeclineDialogAction(this));
      AppContext.getHost().showDialog(Strings.getTitle(), null, confirmBtn, cancelBtn);
      // Returning here leaves sending to the confirm button, so nothing goes out unless the user
      // confirms.
      return;
    } else {
      LoginSession.writeSending(false);
    }
    RequestSender.sendRequest((byte) 2, LoginSession.readUserName(), CommandHandler.sessionKey, ClientFlags.readConfirmFlag());
  }
}
