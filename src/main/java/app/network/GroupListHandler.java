/*
 * Decodes group-list server packets and forwards the results to one shared ServerEventListener. A
 * single lazily created instance and the listener live in static fields guarded by initClass,
 * which runs staticInit once per cleanup cycle. handlePacket switches on the packet type and reads
 * fields strictly in wire order. Type 6 is read in three passes: all group and room headers, then
 * every room's value list, then every room's status block. setHandler must be called before a
 * connection opens or a packet arrives, since every callback goes through the listener field.
 */
package app.network;

import app.cleanup.ClassInit;

public final class GroupListHandler extends PacketHandler {

  /**
   * Lazily created by getInstance and cleared by staticInit and cleanup.
   */
  private static GroupListHandler instance;
  private static ServerEventListener handler;
  /**
   * 0 means not initialized, 1 means running, 2 means done and 3 means failed; volatile for the
   * lock-free fast path in initClass.
   */
  public static volatile int state = 0;
  public static Thread initThread = null;

  public final void onOpen() {
    // Throws NullPointerException if no listener has been set.
    handler.onConnected();
  }

  public final void onClose() {
    handler.onDisconnected();
  }

  public final void onError() {
  }

  protected final void handlePacket(Packet packet, int type) {
    switch (type) {
      case 8: {
        // Type 8 carries a key string followed by a value string.
        String key = DataReader.readString(packet);
        String value = DataReader.readString(packet);
        handler.onPair(key, value);
        break;
      }


      case 6: {
        GroupList groupList = new GroupList();
        int groupCount = DataReader.readInt(packet);
        // A zero or negative count yields an empty list that is still passed to onGroupList.
        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
          String groupName = DataReader.readString(packet);
          DataReader group = new DataReader(groupName);
          int roomCount = DataReader.readInt(packet);
          for (int i = 0; i < roomCount; ++i) {
            String roomName = DataReader.readString(packet);
            // The int and the strings read without being stored are consumed only to keep the
            // reader aligned with the wire layout.
            DataReader.readInt(packet);
            // Both names are passed through SmileyText.encodeSmileys with true; RoomListHandler
            // reads the same fields without this step.
            String nickname = SmileyText.encodeSmileys(DataReader.readString(packet), true);
            DataReader.readString(packet);
            String displayName = SmileyText.encodeSmileys(DataReader.readString(packet), true);
            DataReader.readString(packet);
            // The third argument is fixed at 1, where RoomListHandler passes the player count it
            // reads at this position.
            ItemEntry room = new ItemEntry(roomName, displayName, 1, nickname, new int[0], 0, 0);
            group.add(room);
          }
          groupList.add(group);
        }
        // The second pass visits rooms in the same group-then-room order as the first pass,
        // because the packet sends one value list per room in that order after all headers.
        for (int i = 0; i < groupCount; ++i) {
          DataReader group = (DataReader) groupList.groups.elementAt(i);
          int roomCount = group.items.size();
          for (int j = 0; j < roomCount; ++j) {
            ItemEntry room = (ItemEntry) group.items.elementAt(j);
            int valueCount = DataReader.readInt(packet);
            room.values = readValues(packet, valueCount);
          }
        }
        // The third pass reads each room's status block in the same order, so the loop nesting
        // must not change independently of the server layout.
        for (int i = 0; i < groupCount; ++i) {
          DataReader group = (DataReader) groupList.groups.elementAt(i);
          int roomCount = group.items.size();
          for (int j = 0; j < roomCount; ++j) {
            ItemEntry room = (ItemEntry) group.items.elementAt(j);
            room.status = packet.getReader().readByte();
            room.label = DataReader.readString(packet);
            room.amount = DataReader.readInt(packet);
            room.limit = DataReader.readInt(packet);
            room.mode = packet.getReader().readByte();
            room.kind = packet.getReader().readByte();
            room.level = packet.getReader().readByte();
            room.option = packet.getReader().readByte();
            room.rank = DataReader.readInt(packet);
            room.score = DataReader.readInt(packet);
          }
        }
        handler.onGroupList(groupList);
        return;
      }

      case 15: {
        String notice = DataReader.readString(packet);
        // The trailing int is consumed but not passed on.
        DataReader.readInt(packet);
        handler.onNotice(notice);
        return;
      }


      // Type 12 is acknowledged without reading its payload.
      case 12:
        return;

      default:
        break;
    }
  }

  // Reads count values, growing the array as values actually arrive.
  private static int[] readValues(Packet packet, int count) {
    // Starts at min(count, 16), or 0 for a negative count, so a large declared count does not
    // allocate everything up front.
    int[] values = new int[Math.min(Math.max(count, 0), 16)];
    for (int k = 0; k < count; ++k) {
      if (k == values.length) {
        // Doubles while that stays within count, otherwise jumps straight to count. For count 40:
        // 16 becomes 32 at k=16, then 40 at k=32.
        int[] grown = new int[values.length <= count / 2 ? values.length * 2 : count];
        System.arraycopy(values, 0, grown, 0, k);
        values = grown;
      }
      values[k] = DataReader.readInt(packet);
    }
    return values;
  }

  /**
   * Not synchronized: two threads calling this at once could each create an instance.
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

  public static final void writeInstance(GroupListHandler value) {
    initClass();
    instance = value;
  }

  public static final ServerEventListener readHandler() {
    initClass();
    return handler;
  }

  public static final void writeHandler(ServerEventListener listener) {
    initClass();
    handler = listener;
  }

  /**
   * Run once by initClass; resets only the instance and leaves the listener as it is.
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
        // An Exception here sets state to 3, wakes any waiting threads and makes this call throw
        // RuntimeException.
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
   * Also drops the listener, so setHandler must be called again before the next packet.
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
