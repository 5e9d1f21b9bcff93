package app.network;

import java.io.IOException;
import java.util.Vector;

/**
 * Reads the fields of a received frame's body in the wire format (ints big-endian, strings in
 * writeUTF form, bytes and tags as an int length and that many bytes); a body that ends too soon
 * throws, and the handler's dispatch drops the frame. An instance made with a name is one group
 * of a group list, holding its entries.
 */
public final class DataReader {

  public String name;
  public Vector items = new Vector();
  /**
   * Null for a group made by name, so readByte on such a group throws NullPointerException.
   */
  private Packet packet;

  public DataReader(String name) {
    this.name = name;
  }

  DataReader(Packet packet) {
    this.packet = packet;
  }

  public void add(ItemEntry item) {
    items.addElement(item);
  }

  public byte readByte() {
    try {
      return packet.input.readByte();
    } catch (IOException e) {
      // IOException becomes unchecked so callers need not declare it; only its toString text is
      // kept.
      throw new IllegalStateException(e.toString());
    }
  }

  public static int readInt(Packet packet) {
    try {
      return packet.input.readInt();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static short readShort(Packet packet) {
    try {
      return packet.input.readShort();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static long readLong(Packet packet) {
    try {
      return packet.input.readLong();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static boolean readBoolean(Packet packet) {
    try {
      return packet.input.readBoolean();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static String readString(Packet packet) {
    try {
      // readUTF expects the two-byte length prefix that writeUTF writes.
      return packet.input.readUTF();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static byte[] readBytes(Packet packet) {
    try {
      // A length of 0 gives an empty array. A negative length throws NegativeArraySizeException,
      // which is not caught here.
      byte[] data = new byte[packet.input.readInt()];
      packet.input.readFully(data);
      return data;
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /** A tag is a block like readBytes gives. */
  public static byte[] readTag(Packet packet) {
    return readBytes(packet);
  }
}
