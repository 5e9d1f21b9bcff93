/*
 * Callback contract through which packet handlers deliver decoded server events to the client; an
 * implementation must provide every method. The handlers shown here call it from their open, close
 * and packet-type branches, always on the single listener stored in their static field.
 */
package app.network;

import java.util.Vector;

public interface ServerEventListener {

  void receiveArrays(String[] names, int[] codes);

  void receiveItem(GroupList groups, int type);

  /**
   * RoomListHandler passes type-6 groups whose rooms carry names and player counts but empty value
   * arrays.
   */
  void onRoomList(GroupList groups);

  /**
   * GroupListHandler passes type-6 groups in which every room has its value array, status fields,
   * rank and score filled. A zero or negative group count gives an empty list.
   */
  void onGroupList(GroupList groups);

  /**
   * Receives type 15's text from GroupListHandler; the int sent after it is not passed.
   */
  void onNotice(String text);

  void onTimeout();

  void onNamePair(String name, String id);

  /**
   * Receives the first and third strings of type 3; the middle one is dropped.
   */
  void onNotify(String sender, String message);

  void onNotifyWithSource(String key, String source, String data);

  void onDisconnect();

  void onQuit();

  /**
   * Called from the onOpen of both GroupListHandler and RoomListHandler.
   */
  void onConnected();

  /**
   * For type 5, RoomListHandler calls this just after onCount, with code always 2.
   */
  void onEventWithCode(String key, String data, int code);

  /**
   * Called from the onClose of both handlers.
   */
  void onDisconnected();

  void onPong(String key);

  void onFileData(int id, String name, byte[] data, long offset, long size, String source);

  void onRoomEvent(String name, int min, String label, String value, int max);

  void onInfo(String data);

  void onEdit(String key, String data);

  void onReset();

  void onEditWithSource(String title, String source, String message);

  void onHide(String name, String code);

  void onChange(String key, String value);

  void onRename(String name, String code);

  void onListSet(String type, String[] content);

  void onItemUpdate(int index, ItemEntry item, String type);

  void onRequest(String title);

  void onChangeWithValue(String name, String id, String value);

  /**
   * For type 5, RoomListHandler passes the name and count read from the packet, with mode fixed at
   * 2.
   */
  void onCount(String name, int count, int mode);

  /**
   * Receives type 32's first, third and fourth strings; the second is skipped.
   */
  void onTextEvent(String name, String text, String extra);

  /**
   * Called for type 34 when the result int is -1.
   */
  void onEnd();

  /**
   * Called for type 34 when the result int is -2.
   */
  void onPause();

  /**
   * Receives the first string of type 27; the second is skipped.
   */
  void onLeave(String name);

  void onKick(String code);

  void onDelete(String name, String code);

  void onFavorite(String type, String code);

  void onByteEvent(String code, byte count, String theme, int playerId, int time);

  void onFinish();

  void onVectorSet(Vector items);

  /**
   * Signalled by type -5, which carries no payload.
   */
  void onLoaded();

  /**
   * Receives the single int of type 56.
   */
  void onIntCode(int code);

  void onSkip(String code);

  /**
   * Receives type 8's two strings, from GroupListHandler.
   */
  void onPair(String key, String value);

  void onVectorUpdate(Vector items);

  void onEnable(boolean active);

  /**
   * Receives the first string of type 77; the next two are consumed and dropped.
   */
  void onQuery(String name);

  void onGrant(String key, String type);

  void onMute(String type);

  void onFlagEvent(String key, boolean state, String text);

  void onRangeEvent(String name, String label, int value, int min, int max);

  void onLabelEvent(String name, String label, int type);

  void onListUpdate(String name, String[] values);

  void onRelate(String code, String name);

  void onMap(String key, String value);

  void onBulkUpdate(String[] names, String[] codes, String[] labels, int[] values);

  void onWait(String name);

  void onConnectFailed();

  void onBinary(String owner, byte[] data);

  void onDeleteWithSource(String name, String source, String type);

  void onRaw(byte[] data);

  void onPing();

  void onCodedBinary(int code, byte[] data);

  void onIntList(String name, int[] values);

  void onIntEvent(String data, int key);

  void onCodedPair(int code, String name, String value);

  void onCodedText(int code, String key, String text);

  void onIndexedText(String text, int index, String key);

  void onFlag(boolean enabled, String name);

  void onBinaryLabel(byte[] data, String id);

  void onYield(String name);

  void onJoin(String name);

  void onVisible(String name);

  void onCountChange(String code, int count);

  void onOwner(String name);

  void onTimedToggle(boolean enabled, long time);

  void onListReceived(String[] values);

  void onRecords(PlayerInfo[] players);

  void onComplexEvent(String name, byte type, String[] labels, long[] values, long time, int[] modes);

  void onBoolEvent(String name, boolean value);

  void onFlagged(String code, String name, String value, boolean enabled);

  void onUnlock(String name);

  void onTimedFlag(boolean enabled, long time);

  void onPacketA(byte type, String code, byte[] data, String name, boolean enabled, byte mode);

  void onPacketB(byte type, String code, String name, int value, byte[] data, String id, boolean enabled);

  void onPacketC(byte type, String firstCode, String message, String secondCode, boolean enabled);

  void onSwap(String key, String value);

  void onLongEvent(String name, long value);

  void onExtendedPacket(byte type, String code, byte mode, byte kind, String[] names, long[] firstValues, long[] secondValues, byte flag, String[] codes);

  void onBytePair(String code, byte first, byte second);

  void onMatrix(String name, byte[][] matrix);

  void onErrorCode(int code);

  void onTextInt(String code, int value);

  void onToggle(boolean enabled);

  void onRecordsLabel(PlayerInfo[] players, String name, int count);

  void onLargeEvent(long id, String[] names, long[] values, boolean[] flags, int[] modes, boolean enabled, String text);

  void onFlagList(String[] codes, boolean[] flags);

  void onVectorEvent(long id, String[] names, Vector items);

  void onCompositeUpdate(String[] names, Vector items, long[] ids, long[] values);

  void onExpire(String name);

  void onMessage(String key, String value);

  void onTick(long value);

  void onListChange(String name, String[] values);

  void onListDelete(String code, String[] items);
}
