/*
 * Decodes incoming messages by numeric type and passes the decoded values to one shared
 * GameController. For some types it also updates shared state in ClientState, ResultCache,
 * SessionInfo or pendingMessage. The single handler comes from getInstance, and bindController
 * must store a controller before any connection callback or controller-bound message arrives,
 * because those paths call into the static field directly. handleMessage reads each message's
 * fields in the order they sit in the message, through the DataReader helpers or the raw stream,
 * then calls the controller, writes state, or opens a DialogManager dialog for failure replies.
 * cleanup clears the static fields so a later start begins empty.
 */
package app.ui;

import app.cleanup.ClassInit;
import static app.ui.DataReader.*;

import java.util.Vector;

/**
 * A final class with a private constructor, so the only instance is the one getInstance creates.
 * Its three connection callbacks and handleMessage are the entry points, and all of them act
 * through the static controller.
 */
public final class CommandHandler extends MessageHandler {
    static {
        // Runs once when the class is loaded, registering it with ClassInit before any other
        // member is used.
        ClassInit.markInitialized(22, -55, 0);
    }


    /**
     * Receives every decoded message. It is null until bindController runs and again after
     * cleanup. The methods that use it have no null check, so a controller-bound event arriving
     * then throws NullPointerException.
     */
    private static GameController controller;
    /**
     * Created lazily by getInstance and set back to null by cleanup.
     */
    private static CommandHandler instance;

    /**
     * Holds the string from the latest type 44 message until another type 44 message or cleanup
     * overwrites it. It is public and static, so one value is shared by all callers.
     */
    public static String pendingMessage;

    private CommandHandler() {
    }

    /**
     * Builds the handler on the first call and returns that same object on later calls until
     * cleanup drops it.
     */
    public static CommandHandler getInstance() {
        if (instance == null)
            instance = new CommandHandler();
        return instance;
    }

    /**
     * Must run before any connection callback or controller-bound message. Calling it again sends
     * all following events to the new controller.
     */
    public static void bindController(GameController gameController) {
        controller = gameController;
    }

    /**
     * Each connection callback forwards straight to one controller method: connecting resets the
     * view, disconnecting refreshes it and an error goes to handleError.
     */
    public final void onConnected() {
        controller.resetView();
    }

    public final void onDisconnected() {
        controller.refresh();
    }

    public final void onError() {
        controller.handleError();
    }

    /**
     * Reads the body of a message of the given type and dispatches it. Each case reads its fields
     * in message order, including fields it throws away, because every read moves the stream
     * forward and a skipped or extra read would shift all later fields. A type with no case is
     * ignored without reading anything, and an IOException from a read propagates to the caller.
     */
    public final void handleMessage(Message in, int type) throws java.io.IOException {
        switch (type) {
        case -6: {
            // Names and values come interleaved, one name then its value per entry, and are split
            // into two parallel arrays of length count.
            int count = readInt(in);
            String names[] = new String[count];
            int values[] = new int[count];
            for (int i = 0; i < count; i++) {
                names[i] = readString(in);
                values[i] = readInt(in);
            }
            controller.setScores(names, values);
            break;
        }
        // Types -5, -1, -2 and -3 have no body and only signal the controller.
        case -5:
            controller.onStop();
            break;
        case -1:
            controller.onResume();
            break;
        case -2:
            controller.onPause();
            break;
        case -3:
            controller.onStart();
            break;
        case 3: {
            String text = readString(in);
            // This string is read and dropped so the next read starts at the third string.
            readString(in);
            String subText = readString(in);
            controller.showMessage(text, subText);
            break;
        }
        case 8: {
            String title = readString(in);
            String body = readString(in);
            controller.showMessageWithType(title, body, 1);
            break;
        }
        case 9: {
            // Each entry is three strings, handed to addEntry as soon as it is read, so the
            // controller receives entries one at a time rather than as a batch.
            int count = readInt(in);
            for (int i = 0; i < count; i++) {
                String first = readString(in);
                String second = readString(in);
                String third = readString(in);
                controller.addEntry(first, second, third);
            }
            break;
        }
        case 15: {
            String name = readString(in);
            int value = readInt(in);
            controller.setValue(name, value, 1);
            break;
        }
        case 27: {
            String key = readString(in);
            readString(in);
            controller.removeEntry(key);
            break;
        }
        case 37: {
            String key = readString(in);
            String value = readString(in);
            controller.updateEntry(key, value);
            break;
        }
        case 39: {
            String msg = readString(in);
            int style = readInt(in);
            // Style 0 adds msg as an item of class 0, with no data, both coordinates 20 and no
            // name. Style 1 shows it as text. Any other style consumes the fields and does
            // nothing.
            if (style == 0) {
                controller.addItem(0, msg, null, 20, 20, null);
                break;
            } else if (style == 1) {
                controller.showText(msg);
                break;
            }
            break;
        }
        case 44:
            // Stored in the shared field instead of being forwarded to the controller.
            pendingMessage = readString(in);
            break;
        case 45: {
            String key = readString(in);
            String value = readString(in);
            controller.setText(key, value);
            break;
        }
        case 49: {
            String loc = readString(in);
            // Only location, layer id, tile, x and y are used. The int before the layer byte, the
            // four bytes and the two trailing ints are read only to consume the rest of the
            // message.
            readInt(in);
            byte layerId = in.getStream().readByte();
            String tile = readString(in);
            int x = readInt(in);
            int y = readInt(in);
            in.getStream().readByte();
            in.getStream().readByte();
            in.getStream().readByte();
            in.getStream().readByte();
            readInt(in);
            readInt(in);
            controller.applyState(loc, layerId, tile, x, y);
            break;
        }
        // Type 55 reads nothing, so its body, if any, stays unread.
        case 55:
            break;
        case 56:
        // Types 56 and 117 share one layout. It is a count, then per item an int, a string, a byte
        // array, two blocks read and discarded, two longs and a name. addItem receives the second
        // long before the first.
        case 117: {
            int count = readInt(in);
            for (int n = 0; n < count; n++) {
                int cls = readInt(in);
                String subClass = readString(in);
                byte[] data = readBytes(in);
                readBlock(in);
                readBlock(in);
                long x = readLong(in);
                long y = readLong(in);
                String name = readString(in);
                controller.addItem(cls, subClass, data, y, x, name);
            }
            break;
        }
        case 63: {
            int count = readInt(in);
            // Strings are collected into a Vector in arrival order and handed over in one call.
            Vector items = new Vector();
            for (int i = 0; i < count; i++) {
                items.addElement(readString(in));
            }
            controller.setList(items);
            break;
        }
        case 64: {
            boolean enabled = readBoolean(in);
            controller.setEnabled(enabled);
            break;
        }
        case 113: {
            int count = readInt(in);
            // Replaces the whole ResultCache.results array, so a count of 0 leaves an empty array
            // rather than the previous contents.
            ResultCache.results = new String[count];
            for (int i = 0; i < count; i++)
                ResultCache.results[i] = readString(in);
            break;
        }
        case 121: {
            // Types 121 and 116 have the same layout, and both hand the byte array to setData.
            byte[] data = readBytes(in);
            controller.setData(data);
            break;
        }
        case 116: {
            byte[] data = readBytes(in);
            controller.setData(data);
            break;
        }
        case 120: {
            int imageNo = readInt(in);
            // The image number and its bytes go to setBlob together, so the controller can store
            // them under that number.
            byte[] image = readBytes(in);
            controller.setBlob(imageNo, image);
            break;
        }
        case 243: {
            String pairType = readString(in);
            int display = readInt(in);
            String name = readString(in);
            controller.setPair(pairType, display, name);
            break;
        }
        case 244: {
            boolean flag = readBoolean(in);
            String id = readString(in);
            controller.setFlagged(flag, id);
            break;
        }
        case 245: {
            byte[] bytes = readBytes(in);
            String id = readString(in);
            controller.setBytesNamed(bytes, id);
            break;
        }
        case 246: {
            String value = readString(in);
            controller.showTitle(value);
            break;
        }
        case 247: {
            String value = readString(in);
            controller.showSubtitle(value);
            break;
        }
        case 248: {
            String value = readString(in);
            controller.showHint(value);
            break;
        }
        case 249: {
            String itemId = readString(in);
            int count = readInt(in);
            controller.setCount(itemId, count);
            break;
        }
        case 269: {
            String notice = readString(in);
            controller.showNotice(notice);
            break;
        }
        case 295: {
            boolean enabled = readBoolean(in);
            long endTime = readLong(in);
            controller.setFlagTime(enabled, endTime);
            break;
        }
        case 301: {
            PlayerInfo[] players = null;
            // The body is read and room state written only when ClientState reports not loaded.
            // Otherwise nothing is read and setPlayers receives null, so the controller has to
            // accept a null array.
            if (!ClientState.isLoaded()) {
                // Cleared before any read, so it stays cleared even if a read below throws.
                ClientState.getState().pending = false;
                // Seat and team arrive as ints but are kept as bytes, and the cast wraps values
                // outside -128..127; for example, 200 becomes -56.
                byte seat = (byte) readInt(in);
                byte team = (byte) readInt(in);
                players = new PlayerInfo[readInt(in)];
                for (int j = 0; j < players.length; j++) {
                    players[j] = new PlayerInfo();
                    // Every player gets the single team read before the list, since no team is
                    // sent per player.
                    players[j].team = team;
                    players[j].name = readString(in);
                    players[j].status = (byte) readInt(in);
                    players[j].score = readLong(in);
                    players[j].level = (byte) readInt(in);
                }

                // Room name and capacity follow the player list. They are written to ClientState
                // only after the whole list has been read.
                String roomName = readString(in);
                int capacity = readInt(in);
                ClientState.setCapacity(capacity);
                ClientState.setTeam(team);
                ClientState.setSeat(seat);
                ClientState.setRoomName(roomName);
            }
            controller.setPlayers(players);
            break;
        }
        case 304: {
            byte seat = (byte) readInt(in);
            String player = readString(in);
            String room = readString(in);
            String caption = readString(in);
            boolean visible = readBoolean(in);
            // This case and the other room checks that call equals on currentRoom need it to be
            // non-null, or equals throws NullPointerException. Only type 312 tests for null first.
            if (ClientState.getState().currentRoom.equals(player)) {
                controller.setRoom(seat, player, room, caption, visible);
                break;
            }
            break;
        }
        case 306: {
            String room = readString(in);
            int count = readInt(in);
            String names[] = new String[count];
            for (int i = 0; i < count; i++)
                names[i] = readString(in);

            // A second list follows the first. Both are read before the room check, so the message
            // is fully consumed even when the room does not match.
            int filteredCount = readInt(in);
            String filtered[] = new String[filteredCount];
            for (int i = 0; i < filteredCount; i++)
                filtered[i] = readString(in);

            if (room.equals(ClientState.getState().currentRoom)) {
                // For each filtered name also found in names, the slot at the filtered name's own
                // index is set to -1. For example, filtered = [a, b] and names = [b] clears
                // slots[1] only. slots needs at least as many entries as filtered.
                for (int i = 0; i < filtered.length; i++) {
                    for (int j = 0; j < names.length; j++) {
                        if (filtered[i].equals(names[j])) {
                            ClientState.getState().slots[i] = -1;
                            break;
                        }
                    }
                }

                if (room.equals(ClientState.getState().currentRoom)) {
                    // Then each seat below slotCount whose player name is in names is marked
                    // ready, has its slot set to -1 and has its away flag cleared. players[i] must
                    // be non-null for every seat in that range.
                    for (byte i = 0; i < ClientState.getState().slotCount; i++) {
                        for (int j = 0; j < names.length; j++) {
                            if (ClientState.getState().players[i].name.equals(names[j])) {
                                ClientState.getState().players[i].setReady(true);
                                ClientState.getState().slots[i] = -1;
                                ClientState.getState().players[i].away = false;
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            break;
        }
        case 307: {
            String player = readString(in);
            byte hash = (byte) readInt(in);
            byte flag = (byte) readInt(in);
            controller.setState(player, hash, flag);
            break;
        }
        case 308: {
            String roomName = readString(in);
            String title = readString(in);
            String text = readString(in);
            if (ClientState.getState().currentRoom.equals(roomName)) {
                controller.setCaption(title, text);
                break;
            }
            break;
        }
        case 309: {
            byte seat = (byte) readInt(in);
            String room = readString(in);
            String key = readString(in);
            int size = readInt(in);
            byte flags[] = readBytes(in);
            String alt = readString(in);
            boolean visible = readBoolean(in);
            if (ClientState.getState().currentRoom.equals(room)) {
                controller.setDetail(seat, room, key, size, flags, alt, visible);
                break;
            }
            break;
        }
        case 310: {
            String roomId = readString(in);
            String msg = readString(in);
            boolean hasOptions = readBoolean(in);
            // The dialog with msg plus the settings suffix is shown whether or not the room
            // matches. Only the controller call below depends on the room.
            DialogManager.getInstance().show(msg + Settings.getSuffix(), null, 1);
            // With options, detail and toggle follow and go to showPrompt; without them, showError
            // receives the message. In both branches the controller is called only for the current
            // room.
            if (hasOptions) {
                String detail = readString(in);
                boolean toggle = readBoolean(in);
                if (ClientState.getState().currentRoom.equals(roomId)) {
                    controller.showPrompt(roomId, msg, detail, toggle);
                    break;
                }
                break;
            } else if (ClientState.getState().currentRoom.equals(roomId)) {
                controller.showError(msg);
                break;
            }
            break;
        }
        case 311: {
            byte maxPlayers = (byte) readInt(in);
            String name = readString(in);
            byte mode = (byte) readInt(in);
            // Counts are cast to byte before sizing arrays, so a count above 127 wraps negative.
            // For example, 130 becomes -126, and creating the array then throws
            // NegativeArraySizeException.
            byte pCount = (byte) readInt(in);
            String pNames[] = new String[pCount];
            long pTimers[] = new long[pCount];
            long pSpeeds[] = new long[pCount];
            for (byte i = 0; i < pCount; i++) {
                pNames[i] = readString(in);
                pTimers[i] = readLong(in);
                pSpeeds[i] = readLong(in);
            }

            byte oCount = (byte) readInt(in);
            // oNames always has room for at least four names. With oCount = 2 it has length 4 and
            // entries 2 and 3 stay null, while oCount = 6 gives length 6.
            String oNames[] = new String[Math.max(4, oCount)];
            for (byte i = 0; i < oCount; i++)
                oNames[i] = readString(in);

            if (ClientState.getState().currentRoom.equals(name)) {
                controller.setSettings(maxPlayers, name, mode, pCount, pNames, pTimers, pSpeeds, oCount, oNames);
                break;
            }
            break;
        }
        case 312: {
            readInt(in);
            String name = readString(in);
            boolean phase = readBoolean(in);
            long endTime = readLong(in);
            // This room check tolerates a null currentRoom and skips the update in that case.
            if (ClientState.getState().currentRoom != null && ClientState.getState().currentRoom.equals(name)) {
                controller.setTimer(phase, endTime);
                break;
            }
            break;
        }
        case 313: {
            byte seat = (byte) readInt(in);
            String room = readString(in);
            readString(in);
            byte flags[] = readBytes(in);
            String alt = readString(in);
            boolean visible = readBoolean(in);
            byte personal = (byte) readInt(in);
            if (ClientState.getState().currentRoom.equals(room)) {
                // The awaiting flag is set only for the current room, just before the info reaches
                // the controller.
                ClientState.getState().awaiting = true;
                controller.setInfo(seat, room, flags, alt, visible, personal);
                break;
            }
            break;
        }
        case 314: {
            String roomName = readString(in);
            long endTime = readLong(in);
            controller.setDeadline(roomName, endTime);
            break;
        }
        case 315: {
            // Cleared before anything is read, so ready ends false whatever the reply contains.
            ClientState.getState().ready = false;
            boolean ok = readBoolean(in);
            String room = readString(in);
            long time = readLong(in);
            byte playerCount = (byte) readInt(in);
            String playerNames[] = new String[playerCount];
            long playerScores[] = new long[playerCount];
            int playerFlags[] = new int[playerCount];
            for (byte i = 0; i < playerCount; i++) {
                playerNames[i] = readString(in);
                playerScores[i] = readLong(in);
                // For example, 70000 narrows to 4464 and 65535 narrows to -1, while a sent -1
                // stays -1.
                playerFlags[i] = readInt(in);
                // keep -1 as is, narrow every other value to a signed 16-bit one
                if (playerFlags[i] != -1)
                    playerFlags[i] = (short) playerFlags[i];
            }

            int size = readInt(in);
            // slots is replaced with a newly read array before ok is tested. It therefore changes
            // even when the reply fails or its room is not accepted.
            ClientState.getState().slots = new int[size];
            for (int i = 0; i < size; i++) {
                ClientState.getState().slots[i] = readInt(in);
            }

            if (ok) {
                // A successful reply is applied only for lastRoom or while a switch is under way.
                // A switch records this room as lastRoom and ends itself, so later replies must
                // name that room.
                if (room.equals(ClientState.getState().lastRoom) || ClientState.getState().switching) {
                    if (ClientState.getState().switching) {
                        ClientState.getState().lastRoom = room;
                        ClientState.getState().switching = false;
                    }
                    ClientState.getState().currentRoom = room;
                    ClientState.getState().roomTime = time;
                    controller.setRoster(room, playerCount, playerNames, playerScores, time, playerFlags);
                    break;
                }
                break;
            }
            // On failure a retry dialog opens, and its OK response is tied to a RosterFailListener
            // that holds this handler.
            ResponseListener listener = new ResponseListener(Settings.getOkText(), new RosterFailListener(this));
            DialogManager.getInstance().showWithListener(Settings.getRetryText(), null, listener, null);
            break;
        }
        case 316: {
            String player = readString(in);
            String room = readString(in);
            boolean busy = readBoolean(in);
            // Proceeds only when currentRoom matches the first string read.
            if (ClientState.getState().currentRoom.equals(player)) {
                controller.setBusy(room, busy);
                break;
            }
            break;
        }
        case 317: {
            int count = readInt(in);
            String keys[] = new String[count];
            for (int i = 0; i < count; i++)
                keys[i] = readString(in);

            controller.setKeys(keys);
            break;
        }
        case 318: {
            String room = readString(in);
            boolean ok = readBoolean(in);
            // Only a failed reply for the current room opens the cancel dialog. The dialog is
            // shown without a listener, and pendingListener is assigned after showWithListener
            // returns.
            if (room.equals(ClientState.getState().currentRoom) && !ok) {
                DialogManager.getInstance().showWithListener(Settings.getCancelText(), null, null, null);
                DialogManager.getInstance().pendingListener = new ResponseListener(Settings.getOkText(), new CancelNoticeListener(this));
            }
            break;
        }
        case 320: {
            String tag = readString(in);
            // labels are read so the byte arrays are found at their positions, but only tag and
            // the arrays reach setBlobs.
            int len = readInt(in);
            String labels[] = new String[len];
            byte data[][] = new byte[len][];
            for (int i = 0; i < len; i++) {
                labels[i] = readString(in);
                data[i] = readBytes(in);
            }

            controller.setBlobs(tag, data);
            break;
        }
        case 1001: {
            String msg = readString(in);
            String channel = readString(in);
            // An empty message clears the chat instead of appending. The channel is read in both
            // cases.
            if (!msg.equals("")) {
                controller.appendChat(msg, channel);
                break;
            }
            controller.clearChat();
            break;
        }
        case 1004: {
            String msg = readString(in);
            String from = readString(in);
            int kind = readInt(in);
            // Kind 0 accepts, 1 declines and 2 blocks. Any other kind is read and ignored.
            if (kind == 0) {
                controller.acceptInvite(from, msg);
                break;
            } else if (kind == 1) {
                controller.declineInvite(from, msg);
                break;
            } else if (kind == 2) {
                controller.blockInvite(from, msg);
                break;
            }
            break;
        }
        case 1005: {
            String key = readString(in);
            String value = readString(in);
            String detail = readString(in);
            controller.showNotification(value, key, detail);
            break;
        }
        case 1006: {
            String from = readString(in);
            String to = readString(in);
            String text = readString(in);
            controller.postMessage(text, from, to);
            break;
        }
        case 1017: {
            int n = readInt(in);
            String key = readString(in);
            String value = readString(in);
            // The flag count is one signed byte from the raw stream, so it allows at most 127
            // flags, and a negative byte makes the array creation throw.
            int[] flags = new int[in.getStream().readByte()];
            for (int i = 0; i < flags.length; i++)
                flags[i] = readInt(in);

            int pos = readInt(in);
            // The entry starts with key, empty strings and zeros for values this type does not
            // send. Its remaining fields are then filled from the stream in message order.
            ItemEntry item = new ItemEntry(key, "", 0, "", flags, 0, pos);
            item.grade = in.getStream().readByte();
            item.description = readString(in);
            item.price = readInt(in);
            item.duration = readInt(in);
            item.slot = in.getStream().readByte();
            item.level = in.getStream().readByte();
            item.group = in.getStream().readByte();
            item.status = in.getStream().readByte();
            item.bonus = readInt(in);
            item.limit = readInt(in);
            controller.addItemEntry(n, item, value);
            break;
        }
        case 1009: {
            String room = readString(in);
            controller.leaveRoom(room);
            break;
        }
        case 1007: {
            String id = readString(in);
            int members = readInt(in);
            String names[] = new String[members];
            for (int i = 0; i < names.length; i++)
                names[i] = readString(in);

            controller.setMembers(id, names);
            break;
        }
        case 1010: {
            boolean active = readBoolean(in);
            String id = readString(in);
            // An inactive session carries only the id, so the four extra fields are read only when
            // active is true; otherwise hideSession gets the id.
            if (active) {
                String name = readString(in);
                int count = readInt(in);
                String group = readString(in);
                int users = readInt(in);
                controller.showSession(id, count, group, name, users);
                break;
            }
            controller.hideSession(id);
            break;
        }
        case 1022: {
            int n = readInt(in);
            String key = readString(in);
            String value = readString(in);
            controller.setAlert(n, key, value);
            break;
        }
        case 1020: {
            int id = readInt(in);
            String label = readString(in);
            controller.setLevel(label, id);
            break;
        }
        case 1096: {
            String name = readString(in);
            int count = readInt(in);
            String items[] = new String[count];
            for (int i = 0; i < items.length; i++)
                items[i] = readString(in);

            controller.setBadges(name, items);
            break;
        }
        case 1107: {
            int count = readInt(in);
            String keys[] = new String[count];
            String labels[] = new String[count];
            String icons[] = new String[count];
            int values[] = new int[count];
            // The four arrays arrive column by column: all keys, then all labels, all icons and
            // all values, each count long. Index i across them describes one row.
            for (int i = 0; i < count; i++)
                keys[i] = readString(in);

            for (int i = 0; i < count; i++)
                labels[i] = readString(in);

            for (int i = 0; i < count; i++)
                icons[i] = readString(in);

            for (int i = 0; i < count; i++)
                values[i] = readInt(in);

            controller.setTable(keys, labels, icons, values);
            break;
        }
        case 1021: {
            int length = readInt(in);
            String key = readString(in);
            String value = readString(in);
            controller.setInfoTag(length, key, value);
            break;
        }
        case 1023: {
            String name = readString(in);
            int size = readInt(in);
            int values[] = new int[size];
            for (int i = 0; i < size; i++)
                values[i] = readInt(in);

            controller.setIndices(name, values);
            break;
        }
        case 1024: {
            Vector items = new Vector();
            int size = readInt(in);
            for (int i = 0; i < size; i++) {
                // Each item carries its own byte-sized count of ints, so a count byte above 127
                // reads as negative and fails the array creation.
                byte kind = in.getStream().readByte();
                String id = readString(in);
                byte count = in.getStream().readByte();
                int values[] = new int[count];
                for (int j = 0; j < count; j++)
                    values[j] = readInt(in);

                items.addElement(new ItemInfo(kind, id, values));
            }

            controller.setItems(items);
            break;
        }
        case 1026: {
            int total = readInt(in);
            ItemTable catalogue = new ItemTable();
            int count = readInt(in);
            // Items arrive in two passes: first every item's header, then every item's detail
            // fields in the same index order. The two loops must keep that order and length.
            ItemEntry items[] = new ItemEntry[count];
            String keys[] = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                keys[i] = readString(in);
                String name = readString(in);
                String label = readString(in);
                short value = readShort(in);
                byte kind = in.getStream().readByte();
                // This string is dropped, and the entry is built with null in its place.
                readString(in);
                int flags[] = new int[in.getStream().readByte()];
                for (int j = 0; j < flags.length; j++)
                    flags[j] = readInt(in);

                // Index i is passed as the entry's last constructor argument.
                items[i] = new ItemEntry(name, label, kind, null, flags, value, i);
            }

            for (int i = 0; i < items.length; i++) {
                items[i].grade = in.getStream().readByte();
                items[i].description = readString(in);
                items[i].price = readInt(in);
                items[i].duration = readInt(in);
                items[i].slot = in.getStream().readByte();
                items[i].level = in.getStream().readByte();
                items[i].group = in.getStream().readByte();
                items[i].status = in.getStream().readByte();
                items[i].bonus = readInt(in);
                items[i].limit = readInt(in);
            }

            Vector inventory = new Vector();
            // Entries whose type field is 8 or 4 go into the catalogue under their key, and type
            // 32 entries are gathered into inventory. All other types are dropped, and only the
            // catalogue and total reach the controller.
            for (int i = 0; i < items.length; i++) {
                int kind = items[i].type;
                if (kind == 8 || kind == 4) {
                    catalogue.put(keys[i], items[i]);
                    continue;
                }
                if (kind == 32)
                    inventory.addElement(items[i]);
            }

            controller.setCatalog(catalogue, total);
            break;
        }
        case 1029: {
            String id = readString(in);
            controller.loadItem(id);
            break;
        }
        case 1093: {
            String id = readString(in);
            controller.dropItem(id);
            break;
        }
        case 1094: {
            String id = readString(in);
            String value = readString(in);
            boolean next = readBoolean(in);
            controller.setOwner(id, next, value);
            break;
        }
        case 1091: {
            String id = readString(in);
            String newTag = readString(in);
            controller.renameItem(id, newTag);
            break;
        }
        case 1112: {
            String value = readString(in);
            String alt = readString(in);
            String ref = readString(in);
            controller.setLink(value, alt, ref);
            break;
        }
        case 1095: {
            String id = readString(in);
            String tag = readString(in);
            int value = readInt(in);
            controller.setBadge(id, tag, value);
            break;
        }
        case 1097: {
            String name = readString(in);
            String pattern = readString(in);
            int a = readInt(in);
            int b = readInt(in);
            int c = readInt(in);
            controller.setStats(name, pattern, a, b, c);
            break;
        }
        case 1100: {
            String key = readString(in);
            String value = readString(in);
            controller.setStatus(key, value);
            break;
        }
        case 1104: {
            String key = readString(in);
            String value = readString(in);
            controller.setSkin(key, value);
            break;
        }
        case 1111: {
            String id = readString(in);
            byte avatar[] = readBytes(in);
            controller.setAvatar(id, avatar);
            break;
        }
        case 1109: {
            String text = readString(in);
            controller.showBanner(text);
            break;
        }
        case 1110: {
            controller.clearBanner();
            break;
        }
        case 3603: {
            String name = readString(in);
            readString(in);
            boolean enabled = readBoolean(in);
            // A disabled reply skips the details. It instead reads a message and shows it in a
            // dialog whose OK response goes to a GameFailListener.
            if (enabled) {
                readString(in);
                long ping = readLong(in);
                int n = readInt(in);
                String details[] = new String[n];
                long entries[] = new long[n];
                boolean verified[] = new boolean[n];
                int scores[] = new int[n];
                for (int i = 0; i < n; i++) {
                    details[i] = readString(in);
                    entries[i] = readLong(in);
                    verified[i] = readBoolean(in);
                    scores[i] = readInt(in);
                    // Same narrowing as the flags in type 315: -1 is kept and every other value
                    // becomes a signed 16-bit one.
                    if (scores[i] != -1)
                        scores[i] = (short) scores[i];
                }

                controller.setGame(ping, details, entries, verified, scores, enabled, name);
                break;
            }

            String message = readString(in);
            ResponseListener listener = new ResponseListener(Settings.getOkText(), new GameFailListener(this));
            DialogManager.getInstance().showWithListener(message, null, listener, null);
            break;
        }
        case 3604: {
            readString(in);
            readString(in);
            boolean active = readBoolean(in);
            // When inactive, nothing follows the flag and the controller is not called.
            if (active) {
                int n = readInt(in);
                String names[] = new String[n];
                boolean online[] = new boolean[n];
                for (int i = 0; i < n; i++) {
                    names[i] = readString(in);
                    online[i] = readBoolean(in);
                }

                controller.setOnlineList(names, online);
            }
            break;
        }
        case 3605: {
            readString(in);
            readString(in);
            String owner = readString(in);
            boolean active = readBoolean(in);
            if (active) {
                int n = readInt(in);
                String names[] = new String[n];
                for (int i = 0; i < names.length; i++)
                    names[i] = readString(in);

                controller.setFriends(owner, names);
            }
            break;
        }
        case 3602: {
            String room = readString(in);
            // The player count is read inline as the array size, and each player's fields are read
            // in order before mode.
            PlayerInfo[] players = new PlayerInfo[readInt(in)];
            for (int i = 0; i < players.length; i++) {
                players[i] = new PlayerInfo();
                players[i].name = readString(in);
                players[i].level = (byte) readInt(in);
                players[i].score = readLong(in);
                players[i].online = readBoolean(in);
            }

            int mode = readInt(in);
            controller.setPlayerList(players, room, mode);
            break;
        }
        case 3606: {
            readString(in);
            readString(in);
            boolean active = readBoolean(in);
            if (active) {
                long ts = readLong(in);
                int count = readInt(in);
                Vector images = new Vector();
                String keys[] = new String[count];
                for (int i = 0; i < count; i++) {
                    keys[i] = readString(in);
                    images.addElement(readBytes(in));
                }

                // The session ready flag is set before setHistory, so it is already true while the
                // controller handles the history.
                SessionInfo.get().ready = true;
                controller.setHistory(ts, keys, images);
                break;
            }
            // A failed history reply shows its message with a HistoryFailListener on the OK
            // response.
            String message = readString(in);
            ResponseListener listener = new ResponseListener(Settings.getOkText(), new HistoryFailListener(this));
            DialogManager.getInstance().showWithListener(message, null, listener, null);
            break;
        }
        case 3607: {
            readString(in);
            String warning = readString(in);
            boolean ok = readBoolean(in);
            if (ok) {
                // The byte array is read only to consume it, and the warning is shown only when ok
                // is true.
                readBytes(in);
                controller.showWarning(warning);
            }
            break;
        }
        case 3611: {
            readString(in);
            String key = readString(in);
            String value = readString(in);
            controller.setRemark(key, value);
            break;
        }
        case 3612: {
            readString(in);
            break;
        }
        case 3610: {
            readString(in);
            readString(in);
            boolean ok = readBoolean(in);
            if (ok) {
                // Success passes the latency on, while failure shows the message with a
                // LatencyFailListener, like the other failure replies.
                long latency = readLong(in);
                controller.setLatency(latency);
                break;
            }
            String message = readString(in);
            ResponseListener listener = new ResponseListener(Settings.getOkText(), new LatencyFailListener(this));
            DialogManager.getInstance().showWithListener(message, null, listener, null);
            break;
        }
        case 3609: {
            readString(in);
            readString(in);
            int size = readInt(in);
            String keys[] = new String[size];
            Vector images = new Vector();
            int scores[] = new int[size];
            int ranks[] = new int[size];
            long times[] = new long[size];
            long sizes[] = new long[size];
            // Scores and ranks are read with each entry but not passed on. setRanking receives
            // keys, images, times and sizes, with index i matching across them.
            for (int i = 0; i < size; i++) {
                keys[i] = readString(in);
                images.addElement(readBytes(in));
                scores[i] = readInt(in);
                ranks[i] = readInt(in);
                times[i] = readLong(in);
                sizes[i] = readLong(in);
            }

            controller.setRanking(keys, images, times, sizes);
            break;
        }
        case 5002: {
            String name = readString(in);
            int value = readInt(in);
            controller.setTimeout(name, value);
            break;
        }
        case 5003: {
            boolean visible = readBoolean(in);
            controller.setVisible(visible);
            break;
        }
        case 5001: {
            // The phase is one raw byte from the stream rather than an int from readInt.
            byte phase = in.getStream().readByte();
            controller.setPhase(phase);
            break;
        }
        case 3608: {
            readString(in);
            String name = readString(in);
            boolean ok = readBoolean(in);
            // On success a boolean and a string are skipped before the key list that goes to
            // setOptions.
            if (ok) {
                readBoolean(in);
                readString(in);
                int size = readInt(in);
                String keys[] = new String[size];
                for (int i = 0; i < keys.length; i++)
                    keys[i] = readString(in);

                controller.setOptions(name, keys);
            }
            break;
        }
        }
    }

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        // Dropping the instance makes the next getInstance build a new handler. The controller
        // must be bound again before any controller-bound event, since those paths use it without
        // a check.
        instance = null;
        controller = null;
        pendingMessage = null;
    }
}
