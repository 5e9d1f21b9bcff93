package app.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One frame: its channel and type, and its body, read by DataReader when it came from the server
 * or written by PacketWriter when it goes to it.
 */
public final class Packet {

  /** The body being written; getBytes gives what is written so far. */
  public static final class Body extends ByteArrayOutputStream {
    public byte[] getBytes() {
      return toByteArray();
    }
  }

  private final int type;
  private final int channel;
  private Body body;
  /**
   * Only the outgoing constructor sets output and only the received one sets input; the other
   * stays null.
   */
  DataOutputStream output;
  DataInputStream input;
  private DataReader reader;

  /** An outgoing frame of this type on this channel, with an empty body. */
  public Packet(int type, int channel) {
    this.type = type;
    this.channel = channel;
    body = new Body();
    output = new DataOutputStream(body);
  }

  /** A frame received on this channel, with this type and body. */
  public Packet(int channel, int type, byte[] data) {
    // The argument order is reversed from the outgoing constructor: channel first, then type.
    this.type = type;
    this.channel = channel;
    input = new DataInputStream(new ByteArrayInputStream(data));
  }

  public int getType() {
    return type;
  }

  public int getChannel() {
    return channel;
  }

  /**
   * Null for a received frame, which has no body to write.
   */
  public Body getBody() {
    return body;
  }

  /** Reads single fields of a received body, as DataReader's static methods do. */
  public DataReader getReader() {
    // Made on the first call, then reused for every later read of this frame.
    if (reader == null) {
      reader = new DataReader(this);
    }
    return reader;
  }
}
