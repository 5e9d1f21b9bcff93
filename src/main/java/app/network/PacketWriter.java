package app.network;

import java.io.IOException;

/**
 * Writes fields into an outgoing frame's body, in the form DataReader reads them.
 */
public final class PacketWriter {

  /**
   * Four bytes, high byte first, as DataOutputStream writes them.
   */
  public static void writeInt(int value, Packet packet) {
    try {
      packet.output.writeInt(value);
    } catch (IOException e) {
      // The body is in memory; writing to it does not fail.
    }
  }

  public static void writeBoolean(boolean value, Packet packet) {
    try {
      packet.output.writeBoolean(value);
    } catch (IOException e) {
    }
  }

  public static void writeString(String value, Packet packet) {
    try {
      // A null becomes an empty string, so the reader still finds a field here.
      packet.output.writeUTF(value == null ? "" : value);
    } catch (IOException e) {
    }
  }
}
