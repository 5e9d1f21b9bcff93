package app.network;

/**
 * An item the server lists with its kind and values (type 1024); recordMiss asks the server for
 * an image the phone lacks, which comes back as type 120 (id, bytes).
 */
public final class ItemInfo {

  public byte kind;
  public String id;
  public int[] values;

  public ItemInfo(byte kind, String id, int[] values) {
    this.kind = kind;
    this.id = id;
    this.values = values;
  }

  public static void recordMiss(int imageId) {
    // One request per call, sent at once. ImageCache calls it once per id until the fallback entry
    // is replaced.
    Packet packet = new Packet(120, 1);
    PacketWriter.writeInt(imageId, packet);
    NetworkConnection.send(packet);
  }

  public String toString() {
    // values must not be null here, or toString throws.
    return id + " (" + kind + ", " + values.length + " values)";
  }
}
