/*
 * Sends the user's status to the server. Before the client flags are ready, it writes the user
 * name and session key into a fresh Packet and sends it directly. Once they are ready, it sends a
 * status with the pending id through RequestSender.
 */
package app.network;

public final class SendStatusAction implements Action {

  SendStatusAction(LoginSession owner) {
  }

  public final void execute() {
    if (!ClientFlags.getInstance().ready) {
      String userName = LoginSession.readUserName();
      String sessionKey = CommandHandler.sessionKey;
      Packet packet = new Packet(3606, 36);
      PacketWriter.writeString(userName, packet);
      PacketWriter.writeString(sessionKey, packet);
      NetworkConnection.send(packet);
      return;
    }
    if (!ClientFlags.getInstance().sent) {
      // The flag is set before sending, so repeated executions send the status only once until
      // something clears it.
      ClientFlags.getInstance().sent = true;
      RequestSender.sendStatus(LoginSession.readUserName(), CommandHandler.sessionKey, ClientFlags.getInstance().pendingId);
    }
  }
}
