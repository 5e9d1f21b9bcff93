/*
 * Decodes room-level server packets and forwards them to a shared ServerEventListener. A singleton
 * instance and the listener are static fields behind the same initClass guard used by
 * GroupListHandler, with its own state and lock. handlePacket switches on the type, reads fields
 * in wire order, discards the ones it does not use and calls one or two listener methods. Types
 * with no matching case are ignored without reading.
 */
package app.network;

import app.cleanup.ClassInit;

public final class RoomListHandler extends PacketHandler {

  private static RoomListHandler instance;
  private static ServerEventListener handler;
  public static volatile int state = 0;
  public static Thread initThread = null;

  public final void onOpen() {
    // Needs a listener set through setHandler, or the call throws NullPointerException.
    handler.onConnected();
  }

  public final void onClose() {
    handler.onDisconnected();
  }

  public final void onError() {
  }

  protected final void handlePacket(Packet packet, int type) {
    switch (type) {
      case 56: {
        int code = DataReader.readInt(packet);
        handler.onIntCode(code);
        return;
      }


      case 6: {
        GroupList groupList = new GroupList();
        int groupCount = DataReader.readInt(packet);
        for (int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
          String groupName = DataReader.readString(packet);
          DataReader group = new DataReader(groupName);
          int roomCount = DataReader.readInt(packet);
          for (int i = 0; i < roomCount; ++i) {
            String roomName = DataReader.readString(packet);
            // Unlike GroupListHandler, this reads the room's player count and leaves its names
            // without smiley encoding; rooms keep empty value arrays and default status fields.
            int playerCount = DataReader.readInt(packet);
            String nickname = DataReader.readString(packet);
            DataReader.readString(packet);
            String displayName = DataReader.readString(packet);
            DataReader.readString(packet);
            ItemEntry room = new ItemEntry(roomName, displayName, playerCount, nickname, new int[0], 0, 0);
            group.add(room);
          }
          groupList.add(group);
        }
        // The result goes to onRoomList, not onGroupList.
        handler.onRoomList(groupList);
        return;
      }

      case 34: {
        int result = DataReader.readInt(packet);
        // -1 signals onEnd and -2 signals onPause; any other result is read and then ignored.
        if (result == -1) {
          handler.onEnd();
          return;
        }
        if (result == -2) {
          handler.onPause();
          return;
        }
        break;
      }
      case 3: {
        // Reads sender, then a skipped string, then the message.
        String sender = DataReader.readString(packet);
        DataReader.readString(packet);
        String message = DataReader.readString(packet);
        handler.onNotify(sender, message);
        return;
      }

      case 27: {
        String name = DataReader.readString(packet);
        DataReader.readString(packet);
        handler.onLeave(name);
        return;
      }

      case 32: {
        String name = DataReader.readString(packet);
        DataReader.readString(packet);
        String text = DataReader.readString(packet);
        String extra = DataReader.readString(packet);
        handler.onTextEvent(name, text, extra);
        return;
      }

      case 5: {
        String name = DataReader.readString(packet);
        // The count and data go to two callbacks in order, onCount and then onEventWithCode, each
        // with a fixed code of 2; the three trailing strings are only consumed.
        int count = DataReader.readInt(packet);
        String data = DataReader.readString(packet);
        DataReader.readString(packet);
        DataReader.readString(packet);
        DataReader.readString(packet);
        handler.onCount(name, count, 2);
        handler.onEventWithCode(name, data, 2);
        return;
      }


      // Type -5 has no payload and only signals onLoaded.
      case -5:
        handler.onLoaded();
        return;
      case 77: {
        String name = DataReader.readString(packet);
        DataReader.readString(packet);
        DataReader.readString(packet);
        handler.onQuery(name);
        break;
      }

      // Type 55 is accepted without reading its payload.
      case 55:
        return;

      default:
        break;
    }
  }

  public static RoomListHandler getInstance() {
    initClass();
    if (instance == null) {
      instance = new RoomListHandler();
    }
    return instance;
  }

  public static void setHandler(ServerEventListener listener) {
    initClass();
    handler = listener;
  }

  public RoomListHandler() {
    initClass();
  }

  public static final RoomListHandler readInstance() {
    initClass();
    return instance;
  }

  public static final void writeInstance(RoomListHandler value) {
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
   * Run once per cleanup cycle by initClass; clears only the instance.
   */
  public static void staticInit() {
    instance = null;
  }

  // Runs staticInit() once; other threads wait while it is running.
  public static void initClass() {
    try {
      if (state == 2) return;
      if (initThread == Thread.currentThread()) return;
      Class lock = ClassInit.lookup("bspt.b.hi", -55, 1);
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
      ClassInit.markInitialized(25, -55, 1);
      initThread = null;
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Drops the listener too, so it must be set again before further callbacks.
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
