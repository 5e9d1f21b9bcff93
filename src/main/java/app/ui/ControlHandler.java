/*
 * Decodes frames by type code and forwards each one to the bound GameController. Body fields are
 * read in the order the server writes them, and some are discarded. Connection events reach the
 * same controller: onConnected resets its view, onDisconnected refreshes it, and onError does
 * nothing. bindController must run before any event or frame arrives, because controller is used
 * without a null check.
 */
package app.ui;

import static app.ui.DataReader.*;

import java.io.IOException;

/**
 * Channel 3: room lists and room events.
 */
public final class ControlHandler extends MessageHandler {

    private static ControlHandler instance;
    private static GameController controller;

    public static ControlHandler getInstance() {
        if (instance == null) {
            instance = new ControlHandler();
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

    /**
     * Fields come off in's stream one after another, so each case must read every field the server
     * sent, unused ones included, or every later field of the frame shifts. Unknown types read
     * nothing.
     */
    protected final void handleMessage(Message in, int type) throws IOException {
        switch (type) {
        case 56:
            controller.setResult(readInt(in));
            break;
        case 6: {
            // A negative group count is treated as zero groups.
            String names[] = new String[Math.max(readInt(in), 0)];
            ItemEntry rooms[][] = new ItemEntry[names.length][];
            for (int g = 0; g < names.length; g++) {
                names[g] = readString(in);
                rooms[g] = new ItemEntry[readInt(in)];
                for (int i = 0; i < rooms[g].length; i++) {
                    String roomName = readString(in);
                    int players = readInt(in);
                    String nickname = readString(in);
                    // Each room record has six fields; the fourth and sixth are read only to skip
                    // past them. Each entry is built with no flags and zero for its last two
                    // values.
                    readString(in);
                    String displayName = readString(in);
                    readString(in);
                    rooms[g][i] = new ItemEntry(roomName, displayName, players, nickname, new int[0], 0, 0);
                }
            }
            controller.setRooms(names, rooms);
            break;
        }
        case 34: {
            int result = readInt(in);
            // Only -1 and -2 act; any other result is read and ignored.
            if (result == -1) {
                controller.onStop();
            } else if (result == -2) {
                controller.onPause();
            }
            break;
        }
        case 3: {
            String sender = readString(in);
            readString(in);
            // The second string is skipped, and the first and third become the sender and the
            // text.
            controller.showMessage(sender, readString(in));
            break;
        }
        case 27: {
            String name = readString(in);
            // The second string is read only to keep the stream aligned; the entry is removed by
            // its name alone.
            readString(in);
            controller.removeEntry(name);
            break;
        }
        case 32: {
            String name = readString(in);
            readString(in);
            String text = readString(in);
            controller.addEntry(name, text, readString(in));
            break;
        }
        case 5: {
            String name = readString(in);
            int value = readInt(in);
            String body = readString(in);
            readString(in);
            readString(in);
            readString(in);
            // The 2 also reaches DialogManager.show as its command count, so the box gets an OK
            // command because the count is above 0.
            controller.setValue(name, value, 2);
            controller.showMessageWithType(name, body, 2);
            break;
        }
        case -5:
            controller.onStop();
            break;
        case 77: {
            String name = readString(in);
            readString(in);
            readString(in);
            // The second and third strings are skipped; only the name reaches the controller.
            controller.onQuery(name);
            break;
        }
        }
    }
}
