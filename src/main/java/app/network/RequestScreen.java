package app.network;

/**
 * A request the server reports (type 1093); its command sends the request.
 */
public final class RequestScreen {

  /**
   * The title follows the label and a colon; the second command slot is left empty.
   */
  static void show(String title) {
    AppContext.getInstance().show(Strings.text(Strings.REQUEST) + ": " + title, null,
        new Dialog(Strings.text(Strings.SEND), new SendRequestTask(new RequestScreen())), null);
  }
}
