package app.network;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * Handles on the phone a frame body the client makes for itself: int kind, then an address the
 * phone is asked to open.
 */
public final class LocalDispatcher {

  public static void handle(byte[] body) {
    try {
      DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
      // The kind is read only to skip it; every body opens its address whatever the kind.
      in.readInt();
      ViTalk.getInstance().platformRequest(in.readUTF());
    } catch (Exception e) {
      // Any failure, a short body included, is shown as a notice rather than thrown.
      AppContext.getInstance().onNotice(e.toString());
    }
  }
}
