package app.ui;

import app.cleanup.ClassInit;

/**
 * The room and game the client is in: the room name, its players and seats, and the flags the
 * handlers and the dialog set. Opened from the main menu, it shows the room and offers
 * SessionResetAction and ServiceStopAction.
 */
public final class ClientState implements Action {
    static {
        ClassInit.markInitialized(28, -55, 0);
    }

    private static ClientState state;
    private static int capacity;
    private static byte team;
    private static byte seat;
    private static String roomName;

    /**
     * Starts empty, not null, so perform shows a blank room name before any room is set.
     */
    public String currentRoom = "";
    public String lastRoom = "";
    // Set until the first roster is taken, and again when a room is left, so the next roster is
    // taken for the new room.
    public boolean switching = true;
    public boolean loaded;
    public boolean pending;
    public boolean awaiting;
    public boolean ready;
    public boolean dismissed;
    public boolean stopRequested;
    public long roomTime;
    public PlayerInfo[] players = new PlayerInfo[0];
    public int slotCount;
    public int[] slots = new int[0];

    public static ClientState getState() {
        // Created on first use. resetSession replaces it and cleanup drops it.
        if (state == null) {
            state = new ClientState();
        }
        return state;
    }

    public static ClientState getInstance() {
        return getState();
    }

    /** True while a game runs: room lists are not taken then. */
    public static boolean isLoaded() {
        return getState().loaded;
    }

    public static void resetSession() {
        // Every instance field starts over. The static room fields (capacity, team, seat, name)
        // are kept until cleanup.
        state = new ClientState();
    }

    public static void setCapacity(int value) {
        capacity = value;
    }

    public static void setTeam(byte value) {
        team = value;
    }

    public static void setSeat(byte value) {
        seat = value;
    }

    public static void setRoomName(String value) {
        roomName = value;
    }

    public final void perform() {
        DialogManager.getInstance().showMessage(Settings.text(Settings.ROOM) + ": " + currentRoom, null,
                new ResponseListener(Settings.text(Settings.RESET), new SessionResetAction(this)),
                new ResponseListener(Settings.text(Settings.CLOSE), new ServiceStopAction(this)));
    }

    /** The room as the server last described it: name, seat, team and capacity. */
    static String describe() {
        // Before setRoomName the name prints as "null". Example: "Hall", seat 2, team 1 and
        // capacity 4 give "Hall seat 2 team 1 of 4".
        return roomName + " seat " + seat + " team " + team + " of " + capacity;
    }

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        // With state null, the next getState builds a fresh instance.
        state = null;
        capacity = 0;
        team = 0;
        seat = 0;
        roomName = null;
    }
}
