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
      throw new IllegalStateException(e.toString());
    }
  }

  public static int readInt(Packet p) {
    try {
      return p.input.readInt();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static short readShort(Packet p) {
    try {
      return p.input.readShort();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static long readLong(Packet p) {
    try {
      return p.input.readLong();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static boolean readBoolean(Packet p) {
    try {
      return p.input.readBoolean();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static String readString(Packet p) {
    try {
      return p.input.readUTF();
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public static byte[] readBytes(Packet p) {
    try {
      byte[] data = new byte[p.input.readInt()];
      p.input.readFully(data);
      return data;
    } catch (IOException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  /** A tag is a block like readBytes gives. */
  public static byte[] readTag(Packet p) {
    return readBytes(p);
  }
}
