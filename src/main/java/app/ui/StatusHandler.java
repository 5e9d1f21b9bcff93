/*
 * Reads the messages of one channel and passes their fields to the GameController given to
 * bindController. That controller is shared by every call, so it must be bound before any connect,
 * disconnect or message callback, or those calls fail on null. handleMessage picks a case by
 * message type and reads that type's fields in a fixed order; types it does not know are read no
 * further.
 */
package app.ui;

import static app.ui.DataReader.*;

import java.io.IOException;

/**
 * Channel 2: group lists, pairs and notices.
 */
public final class StatusHandler extends MessageHandler {

    private static StatusHandler instance;
    private static GameController controller;

    public static StatusHandler getInstance() {
        if (instance == null) {
            instance = new StatusHandler();
        }
        return instance;
    }

    public static void bindController(GameController gameController) {
        controller = gameController;
    }

    public final void onConnected() {
        controller.resetView();
    }

    public final void onDisconnected() {
        controller.refresh();
    }

    public final void onError() {
    }

    protected final void handleMessage(Message in, int type) throws IOException {
        switch (type) {
        // Type 8 is one key and value pair, handed to setStatus.
        case 8: {
            String key = readString(in);
            String value = readString(in);
            controller.setStatus(key, value);
            break;
        }
        // The group list arrives in three passes: names and rooms, then each room's values, then
        // each room's fields; the later passes walk the groups and rooms in the same order.
        case 6: {
            // A negative group count is clamped to zero, so no groups are read and setGroups gets
            // empty arrays.
            int groupCount = readInt(in);
            String names[] = new String[Math.max(groupCount, 0)];
            ItemEntry rooms[][] = new ItemEntry[names.length][];
            for (int g = 0; g < names.length; g++) {
                names[g] = readString(in);
                rooms[g] = new ItemEntry[readInt(in)];
                for (int i = 0; i < rooms[g].length; i++) {
                    String roomName = readString(in);
                    // The int and the two strings read here and discarded still have to be read,
                    // so that the stream stays aligned with the next field.
                    readInt(in);
                    String nickname = readString(in);
                    readString(in);
                    String displayName = readString(in);
                    readString(in);
                    // flags starts empty and the other fields keep their defaults; the two later
                    // passes fill them in.
                    rooms[g][i] = new ItemEntry(roomName, displayName, 1, nickname, new int[0], 0, 0);
                }
            }
            // Each room reads its own count first, so the number of ints read here varies by room.
            // For example, a count of 1 followed by 7 gives flags {7}, and a count of 0 reads
            // nothing more.
            for (int g = 0; g < names.length; g++) {
                for (int i = 0; i < rooms[g].length; i++) {
                    rooms[g][i].flags = new int[readInt(in)];
                    for (int k = 0; k < rooms[g][i].flags.length; k++) {
                        rooms[g][i].flags[k] = readInt(in);
                    }
                }
            }
            for (int g = 0; g < names.length; g++) {
                for (int i = 0; i < rooms[g].length; i++) {
                    ItemEntry room = rooms[g][i];
                    // The single bytes are read straight from the underlying stream, and the ints
                    // and strings through DataReader. The order below must match the sender
                    // exactly.
                    room.grade = in.getStream().readByte();
                    room.description = readString(in);
                    room.price = readInt(in);
                    room.duration = readInt(in);
                    room.slot = in.getStream().readByte();
                    room.level = in.getStream().readByte();
                    room.group = in.getStream().readByte();
                    room.status = in.getStream().readByte();
                    room.bonus = readInt(in);
                    room.limit = readInt(in);
                }
            }
            controller.setGroups(names, rooms);
            break;
        }
        case 15: {
            String notice = readString(in);
            // The int after the notice text is read and dropped.
            readInt(in);
            controller.showNotice(notice);
            break;
        }
        }
    }
}
