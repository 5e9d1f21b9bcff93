package app.network;

/**
 * Builds and sends the small request frames the actions ask for. The requests of the signed-in
 * user go on channel 36, user name and session key first, as SendStatusAction's login does.
 */
public final class RequestSender {

  /** Message type `type` on the main channel 1, carrying one text. */
  public static void send(byte type, String text) {
    // For an outgoing frame, Packet takes the type first and the channel second.
    Packet packet = new Packet(type, 1);
    PacketWriter.writeString(text, packet);
    NetworkConnection.send(packet);
  }

  /** Request `kind` is type 3600 + kind, the family the server answers on channel 36. */
  public static void sendRequest(byte kind, String userName, String sessionKey, boolean confirm) {
    // For example, kind 2 is type 3602; a byte is signed, so kind -1 gives 3599.
    Packet packet = new Packet(3600 + kind, 36);
    PacketWriter.writeString(userName, packet);
    PacketWriter.writeString(sessionKey, packet);
    // Fields go out in call order, so reordering these calls changes the frame.
    PacketWriter.writeBoolean(confirm, packet);
    NetworkConnection.send(packet);
  }

  /** The status, type 3606 like the login, with the pending id. */
  public static void sendStatus(String userName, String sessionKey, int pendingId) {
    Packet packet = new Packet(3606, 36);
    PacketWriter.writeString(userName, packet);
    PacketWriter.writeString(sessionKey, packet);
    // The same two leading strings as sendRequest, with an int in place of the flag.
    PacketWriter.writeInt(pendingId, packet);
    NetworkConnection.send(packet);
  }
}
