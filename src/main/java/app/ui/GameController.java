/*
 * Declares the calls through which the handlers pass decoded frames and connection changes to the
 * dialog. It holds no state and sets no order of calls. Its methods fall into rough groups: the
 * four on- calls, view reset and error calls, text, notice and prompt display, and setters that
 * hand over lists, tables and arrays. Catalogue data comes as ItemTable, ItemEntry and Vector
 * values, and images and avatars come as raw byte arrays.
 */
package app.ui;

import java.util.Vector;

/**
 * What the handlers tell the dialog: each call carries one decoded server frame, or a change of the
 * connection.
 */
public interface GameController {
    void resetView();
    void refresh();
    void handleError();
    /**
     * Names and values come as two separate arrays, whereas setPlayers takes PlayerInfo objects
     * instead.
     */
    void setScores(String[] names, int[] values);
    void onStop();
    void onResume();
    void onPause();
    void onStart();
    void showMessage(String text, String subText);
    void showMessageWithType(String title, String body, int type);
    void addEntry(String first, String second, String third);
    void setValue(String name, int value, int kind);
    void removeEntry(String key);
    void updateEntry(String key, String value);
    /**
     * Takes the item's raw bytes with two long coordinates, y before x.
     */
    void addItem(int cls, String subClass, byte[] data, long y, long x, String name);
    void showText(String text);
    void setText(String key, String value);
    void applyState(String loc, byte layerId, String tile, int x, int y);
    void setList(Vector items);
    void setEnabled(boolean enabled);
    void setData(byte[] data);
    /**
     * Its number-and-bytes parameters have the same shape as the image reply of type 120 that
     * EventRecord describes.
     */
    void setBlob(int imageNo, byte[] image);
    void setPair(String type, int display, String name);
    void setFlagged(boolean flag, String id);
    void setBytesNamed(byte[] bytes, String id);
    void showTitle(String value);
    void showSubtitle(String value);
    void showHint(String value);
    void setCount(String itemId, int count);
    void showNotice(String text);
    void setFlagTime(boolean enabled, long endTime);
    void setPlayers(PlayerInfo[] players);
    void setRoom(byte seat, String player, String room, String caption, boolean visible);
    void setState(String player, byte hash, byte flag);
    void setCaption(String title, String text);
    void setDetail(byte seat, String room, String key, int size, byte[] flags, String alt, boolean visible);
    void showPrompt(String roomId, String msg, String detail, boolean toggle);
    void showError(String msg);
    /**
     * The p-prefixed arrays come with pCount and the o-prefixed names come with oCount; nothing
     * here ties those counts to the array lengths.
     */
    void setSettings(byte maxPlayers, String name, byte mode, byte pCount, String[] pNames, long[] pTimers,
            long[] pSpeeds, byte oCount, String[] oNames);
    void setTimer(boolean phase, long endTime);
    void setInfo(byte seat, String room, byte[] flags, String alt, boolean visible, byte personal);
    void setDeadline(String room, long endTime);
    void setRoster(String room, byte count, String[] names, long[] scores, long time, int[] flags);
    void setBusy(String room, boolean busy);
    void setKeys(String[] keys);
    void setBlobs(String tag, byte[][] data);
    void appendChat(String msg, String channel);
    void clearChat();
    void acceptInvite(String from, String msg);
    void declineInvite(String from, String msg);
    void blockInvite(String from, String msg);
    void showNotification(String value, String key, String detail);
    void postMessage(String text, String from, String to);
    /**
     * The ItemEntry carries, in public fields, the server's data for one item or room.
     */
    void addItemEntry(int n, ItemEntry item, String value);
    void leaveRoom(String room);
    void setMembers(String id, String[] names);
    void showSession(String id, int count, String group, String name, int users);
    void hideSession(String id);
    void setAlert(int n, String key, String value);
    void setLevel(String label, int id);
    void setBadges(String name, String[] items);
    void setTable(String[] keys, String[] labels, String[] icons, int[] values);
    void setInfoTag(int length, String key, String value);
    void setIndices(String name, int[] values);
    void setItems(Vector items);
    /**
     * Hands over the whole catalogue as an ItemTable, a Hashtable of items by key, along with a
     * separate count.
     */
    void setCatalog(ItemTable catalogue, int count);
    void loadItem(String id);
    void dropItem(String id);
    void setOwner(String id, boolean next, String value);
    void renameItem(String id, String newTag);
    void setLink(String value, String alt, String ref);
    void setBadge(String id, String tag, int value);
    void setStats(String name, String pattern, int a, int b, int c);
    void setStatus(String key, String value);
    void setSkin(String key, String value);
    void setAvatar(String id, byte[] avatar);
    void showBanner(String text);
    void clearBanner();
    /**
     * Takes four arrays alongside the scalars, and the interface states no relation among their
     * lengths.
     */
    void setGame(long ping, String[] details, long[] entries, boolean[] verified, int[] scores, boolean enabled,
            String name);
    void setOnlineList(String[] names, boolean[] online);
    void setFriends(String owner, String[] names);
    void setPlayerList(PlayerInfo[] players, String room, int mode);
    void setHistory(long ts, String[] keys, Vector images);
    void showWarning(String text);
    void setRemark(String key, String value);
    void setLatency(long latency);
    void setRanking(String[] keys, Vector images, long[] times, long[] sizes);
    void setTimeout(String name, int value);
    void setVisible(boolean visible);
    void setPhase(byte phase);
    void setOptions(String name, String[] keys);
    /**
     * setGroups and setRooms share one shape: a names array alongside a two-dimensional ItemEntry
     * array.
     */
    void setGroups(String[] names, ItemEntry[][] rooms);
    void setRooms(String[] names, ItemEntry[][] rooms);
    void setResult(int code);
    void onQuery(String name);
}
