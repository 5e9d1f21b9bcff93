package app.network;

import app.cleanup.ClassInit;

/**
 * Decodes group-list packets and forwards the results to the static handler.
 */
public final class GroupListHandler extends PacketHandler {

  private static GroupListHandler instance;
  private static ServerEventListener handler;
  public static volatile int state = 0;
  public static Thread initThread = null;

  /**
   * Calls handler without a null check, so setHandler must be called before the connection opens.
   */
  public final void onOpen() {
    handler.onRefresh();
  }

  public final void onClose() {
    handler.onSync();
  }

  public final void onError() {
  }

  /**
   * Unknown types are ignored; type 12 is consumed without reading its body.
   */
  protected final void handlePacket(Packet stream, int type) {
    switch (type) {
      case 8: {
        // Reads a key followed by a value, in that wire order.
        String key = DataReader.readString(stream);
        String value = DataReader.readString(stream);
        handler.onPair(key, value);
        break;
      }


      // The group list arrives in three passes: names and entries, then value arrays, then
      // per-entry fields.
      case 6: {
        GroupList groupList = new GroupList();
        int groupCount = DataReader.readInt(stream);
        // A zero or negative count yields an empty list that is still passed to addItem.
        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
          String groupName = DataReader.readString(stream);
          DataReader reader = new DataReader(groupName);
          int count_ = DataReader.readInt(stream);
          for (int i = 0; i < count_; ++i) {
            String roomName = DataReader.readString(stream);
            // Skipped fields must still be read to keep the stream aligned.
            DataReader.readInt(stream);
            String nickname = SmileyText.encodeSmileys(DataReader.readString(stream), true);
            DataReader.readString(stream);
            String displayName = SmileyText.encodeSmileys(DataReader.readString(stream), true);
            DataReader.readString(stream);
            // The player count is fixed at 1 here rather than taken from the packet.
            ItemEntry roomObj = new ItemEntry(roomName, displayName, 1, nickname, new int[0], 0, 0);
            reader.add(roomObj);
          }
          groupList.add(reader);
        }
        // The second pass must walk the same groups and entries, in the same order, as the first.
        for (int i = 0; i < groupCount; ++i) {
          DataReader reader = (DataReader) groupList.groups.elementAt(i);
          int count_ = reader.items.size();
          for (int j = 0; j < count_; ++j) {
            ItemEntry roomObj = (ItemEntry) reader.items.elementAt(j);
            // Each entry carries its own count of values.
            int valueCount = DataReader.readInt(stream);
            roomObj.values = readValues(stream, valueCount);
          }
        }
        for (int i = 0; i < groupCount; ++i) {
          DataReader reader = (DataReader) groupList.groups.elementAt(i);
          int count_ = reader.items.size();
          for (int j = 0; j < count_; ++j) {
            ItemEntry roomObj = (ItemEntry) reader.items.elementAt(j);
            roomObj.status = stream.getReader().readByte();
            roomObj.label = DataReader.readString(stream);
            roomObj.amount = DataReader.readInt(stream);
            roomObj.limit = DataReader.readInt(stream);
            roomObj.mode = stream.getReader().readByte();
            roomObj.kind = stream.getReader().readByte();
            roomObj.level = stream.getReader().readByte();
            roomObj.option = stream.getReader().readByte();
            roomObj.rank = DataReader.readInt(stream);
            roomObj.score = DataReader.readInt(stream);
          }
        }
        handler.addItem(groupList);
        return;
      }

      case 15: {
        String notice = DataReader.readString(stream);
        // A trailing int follows the notice and is discarded.
        DataReader.readInt(stream);
        handler.onNotice(notice);
        return;
      }


      case 12:
        return;

      default:
        break;
    }
  }

  // Reads count values, growing the array as values actually arrive.
  private static int[] readValues(Packet stream, int count) {
    // A negative count gives an empty array, and the loop below does not run.
    int[] values = new int[Math.min(Math.max(count, 0), 16)];
    for (int k = 0; k < count; ++k) {
      if (k == values.length) {
        // Doubles until doubling would pass the count, then jumps exactly to the count.
        int[] grown = new int[values.length <= count / 2 ? values.length * 2 : count];
        System.arraycopy(values, 0, grown, 0, k);
        values = grown;
      }
      values[k] = DataReader.readInt(stream);
    }
    return values;
  }

  /**
   * Lazily creates a single shared instance; this is not synchronized.
   */
  public static GroupListHandler getInstance() {
    initClass();
    if (instance == null) {
      instance = new GroupListHandler();
    }
    return instance;
  }

  public static void setHandler(ServerEventListener listener) {
    initClass();
    handler = listener;
  }

  public GroupListHandler() {
    initClass();
  }

  public static final GroupListHandler readInstance() {
    initClass();
    return instance;
  }

  public static final void writeInstance(GroupListHandler grouplisthandler_) {
    initClass();
    instance = grouplisthandler_;
  }

  public static final ServerEventListener readHandler() {
    initClass();
    return handler;
  }

  public static final void writeHandler(ServerEventListener serverEventListener_) {
    initClass();
    handler = serverEventListener_;
  }

  /**
   * Clears the instance; the handler survives until cleanup().
   */
  public static void staticInit() {
    instance = null;
  }

  // Runs staticInit() once; other threads wait while it is running.
  public static void initClass() {
    try {
      if (state == 2) return;
      if (initThread == Thread.currentThread()) return;
      Class lock = ClassInit.lookup("bspt.b.hg", -55, 1);
      synchronized (lock) {
        while (state == 1) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
          }
        }
        if (state == 2) return;
        if (state == 3) throw new Exception();
        state = 1;
        initThread = Thread.currentThread();
      }
      try {
        staticInit();
      } catch (Exception e) {
        state = 3;
        e.printStackTrace();
      }
      if (state == 3) {
        synchronized (lock) {
          initThread = null;
          lock.notifyAll();
        }
        throw new RuntimeException();
      }
      synchronized (lock) {
        state = 2;
        lock.notifyAll();
      }
      ClassInit.markInitialized(24, -55, 1);
      initThread = null;
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Drops the instance and the handler, and resets the init state for a fresh start.
   */
  public static void cleanup() {
    instance = null;
    handler = null;
    state = 0;
    initThread = null;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
