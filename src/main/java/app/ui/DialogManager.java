/*
 * Holds the single screen model: a title, a scrollable list of text lines, an optional message box
 * with up to two commands, and a menu with a selection. paint draws it and processKeys drives it.
 * As GameController it receives decoded server data, copies parts of it into SessionInfo,
 * ClientState and ResultCache, and mostly appends a line describing it. showMessage closes the
 * menu, openMenu clears the box text, and close clears both before running any pendingListener.
 * add, getLines, clearChat, paint and resetView synchronize on the instance.
 */
package app.ui;

import app.cleanup.ClassInit;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The dialog: a title, the lines the server sent (newest last), a message box with an optional
 * image and up to two commands, the menu when open and the soft-key labels. The canvas hands it
 * keys and painting; the handlers tell it what the server sent, and it keeps that in ClientState,
 * SessionInfo and ResultCache and shows it.
 */
public final class DialogManager implements GameController {

    static {
        ClassInit.markInitialized(20, -55, 0);
    }

    private static DialogManager instance;

    /** Run when the message box closes without one of its own commands. */
    public ResponseListener pendingListener;

    /**
     * close, resetView and refresh compare the title by exact string, so the online and offline
     * literals must stay identical in all three places.
     */
    private String title = "Vitalk";
    private final Vector lines = new Vector();
    /**
     * Counts how many of the newest lines are hidden below the view. At 0 the latest line sits at
     * the bottom, and add resets it to 0.
     */
    private int scroll;
    /**
     * Non-null while a box is shown. processKeys and paint test this field to choose between the
     * box, the menu and the plain view.
     */
    private String boxText;
    private Image boxImage;
    /**
     * Either command may be null. Without a left command, fire closes the box; without a right
     * command, the right soft key falls through to CloseScreenAction.
     */
    private ResponseListener boxLeft;
    private ResponseListener boxRight;
    private final Vector menu = new Vector();
    /**
     * When null, the left soft key runs the highlighted entry and its label reads SELECT.
     */
    private ResponseListener menuLeft;
    private ResponseListener menuRight;
    private boolean menuOpen;
    /** The language chooser is open, or a box covers it. */
    private boolean choosing;
    /**
     * While the menu is open this is an index into it. Otherwise up and down move it with no upper
     * bound, and ContactList.getSelected reads it.
     */
    private int selected;
    private boolean paused;
    /**
     * Stays 0 until setScreenSize runs; until then paint asks MainCanvas for the size.
     */
    private int width;
    private int height;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public static DialogManager getCurrent() {
        return getInstance();
    }

    /** The server hosts of the suite attributes, used while none are stored. */
    public static String[] getDefaultHosts() {
        // AppConfig.getList returns an empty array when the attribute or the MIDlet is missing, so
        // there may be no hosts at all.
        return AppConfig.getList("Server-Hosts");
    }

    /** The ports paired by index with getDefaultHosts. */
    public static int[] getDefaultPorts() {
        String[] list = AppConfig.getList("Server-Ports");
        int[] ports = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            // Entries arrive trimmed but are parsed without a guard: "80, 8080" gives {80, 8080},
            // while an empty or non-numeric entry throws NumberFormatException.
            ports[i] = Integer.parseInt(list[i]);
        }
        return ports;
    }

    // ---- what the dialog shows

    final synchronized void add(String line) {
        lines.addElement(line);
        // Adding a line snaps the view back to the newest line.
        scroll = 0;
    }

    final synchronized Vector getLines() {
        // Returns the live vector, not a copy, so the caller shares it with add and clearChat,
        // which change it under this object's lock.
        return lines;
    }

    final String getTitle() {
        return title;
    }

    final String getBoxText() {
        return boxText;
    }

    final int getSelected() {
        return selected;
    }

    private static String join(String[] items) {
        StringBuffer b = new StringBuffer();
        // A null array joins to an empty string; for example, {"a", "b"} gives "a, b".
        for (int i = 0; items != null && i < items.length; i++) {
            b.append(i == 0 ? "" : ", ").append(items[i]);
        }
        return b.toString();
    }

    public final void showMessage(String text, Image image, ResponseListener left, ResponseListener right) {
        boxText = text;
        boxImage = image;
        boxLeft = left;
        boxRight = right;
        // Showing a box hides the menu but leaves its entries and selection in place.
        menuOpen = false;
    }

    public final void showWithListener(String text, Image image, ResponseListener left, ResponseListener right) {
        showMessage(text, image, left, right);
    }

    /** A box of several lines. */
    public final void showMessage(String[] text) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < text.length; i++) {
            // For example, {"a", "b"} becomes "a\nb". The box has no commands, so fire closes it
            // and the right key runs CloseScreenAction.
            b.append(i == 0 ? "" : "\n").append(text[i]);
        }
        showMessage(b.toString(), null, null, null);
    }

    /** A box; with commands at 1 or more it offers a command that closes it. */
    public final void show(String text, Image image, int commands) {
        // A count above 0 puts an OK command on the left that runs CloseDialogAction; 0 or less
        // leaves the box without commands.
        showMessage(text, image, commands > 0 ? new ResponseListener(Settings.getOkText(),
                new CloseDialogAction(this)) : null, null);
    }

    /**
     * Closes the message box and the menu; a pending listener runs once. A box closes back to the
     * language chooser it covered, and a disconnect before it shows as offline.
     */
    public final void close() {
        // The chooser stays marked only if a box was covering it, so closing the chooser's own
        // menu with no box clears the mark.
        choosing = choosing && boxText != null;
        if (title.equals("Vitalk - online") && !ConnectionManager.isConnected()) {
            title = "Vitalk - offline";
        }
        boxText = null;
        boxImage = null;
        boxLeft = boxRight = null;
        menuOpen = false;
        // This runs after the menu was closed above, so the chooser menu that checkLanguage
        // reopens stays open.
        if (choosing) {
            checkLanguage();
        }
        // The listener is cleared before it runs, so it runs once even if its action calls close
        // again. A listener that the action itself sets waits for the next close.
        ResponseListener pending = pendingListener;
        pendingListener = null;
        if (pending != null) {
            pending.action.perform();
        }
    }

    /**
     * Opens a menu of these entries at its first one. The left soft key runs the left command, or
     * the selected entry when there is none; the right one runs the right command, or closes.
     */
    final void openMenu(ResponseListener[] entries, ResponseListener left, ResponseListener right) {
        // Clearing the box text lets the menu, not a covered box, take the keys and the soft-key
        // labels.
        boxText = null;
        menu.removeAllElements();
        for (int i = 0; i < entries.length; i++) {
            menu.addElement(entries[i]);
        }
        menuLeft = left;
        menuRight = right;
        menuOpen = true;
        selected = 0;
    }

    /** At start: with no language stored the chooser opens, else the stored one is used. */
    final void checkLanguage() {
        int stored = ViTalk.getLanguage();
        // A negative stored value means no language is stored; the chooser then offers the three
        // language names, each setting one mode.
        choosing = stored < 0;
        if (stored >= 0) {
            Settings.setLanguage(stored);
            return;
        }
        // With no soft commands, the left key and fire run the highlighted language, and the right
        // key falls through to CloseScreenAction.
        openMenu(new ResponseListener[] {
            new ResponseListener(Settings.getLanguageName(0), new SetModeZeroAction(this)),
            new ResponseListener(Settings.getLanguageName(1), new SetModeOneAction(this)),
            new ResponseListener(Settings.getLanguageName(2), new SetModeTwoAction(this))}, null, null);
    }

    /** The contacts to send to: each entry sends itself, Send the selected one, Close leaves. */
    private void pickContact(String[] names) {
        ResponseListener[] entries = new ResponseListener[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each entry gets its own SendSelectionAndCloseAction with no index or name passed in;
            // only the labels differ.
            entries[i] = new ResponseListener(names[i], new SendSelectionAndCloseAction(this));
        }
        openMenu(entries, new ResponseListener(Settings.text(Settings.SEND), new SendDefaultAndCloseAction(this)),
                new ResponseListener(Settings.text(Settings.CLOSE), new CloseListAction(this)));
    }

    final boolean isPaused() {
        return paused;
    }

    public final void open(String code) {
        showMessage("Code: " + code, null, null, null);
    }

    public final void prepare() {
        showMessage("Please wait...", null, null, null);
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    /** Stops the main loop, which ends the MIDlet. */
    public final void stop() {
        MainCanvas.setRunning(false);
    }

    /** Chooses the contact the next message goes to. */
    public final void send(String contact) {
        SessionInfo.get().target = contact;
        // The target is stored in SessionInfo and the choice is also logged as a line.
        add("To: " + contact);
    }

    public final void applyLanguage() {
        show(Settings.getAboutText(), null, 1);
    }

    public final void setScreenSize(int w, int h) {
        width = w;
        height = h;
    }

    // ---- keys and painting

    /** Left soft key 17, right 18, up 12, down 13, fire 16. */
    public final void processKeys(boolean[] pressed, boolean[] held, int[] last) {
        // pressed is indexed by key code up to 18, so it needs at least 19 entries. Only the first
        // match, in the order left, right, up or down, then fire, is handled per call.
        if (pressed[17]) {
            if (boxText != null) {
                // With a box shown, the left key runs its left command, or nothing when the box
                // has none.
                run(boxLeft);
            } else if (!menuOpen) {
                // With neither a box nor a menu, the left key opens the main menu through
                // Menu.init.
                Menu.init();
            } else {
                // The left command takes priority over the highlighted entry. The bounds check
                // covers an empty menu, where selected is 0 and nothing runs.
                run(menuLeft != null ? menuLeft
                        : (ResponseListener) (selected < menu.size() ? menu.elementAt(selected) : null));
            }
        } else if (pressed[18]) {
            if (boxText != null && boxRight != null) {
                run(boxRight);
            } else if (boxText == null && menuOpen && menuRight != null) {
                run(menuRight);
            } else {
                // Every other case, such as a box without a right command or the plain view, goes
                // to CloseScreenAction.
                new CloseScreenAction(this).perform();
            }
        } else if (pressed[12] || pressed[13]) {
            int step = pressed[12] ? -1 : 1;
            if (menuOpen) {
                // The selection is clamped to the menu; an empty menu gives max(0, min(-1, …)),
                // which is 0.
                selected = Math.max(0, Math.min(menu.size() - 1, selected + step));
            } else {
                selected = Math.max(0, selected + step);
                // Scroll moves against step: up raises it to reveal older lines, down lowers it,
                // and it stays between 0 and the last line index. With 5 lines, up from 4 stays at
                // 4; with no lines it stays at 0.
                scroll = Math.max(0, Math.min(lines.size() - 1, scroll - step));
            }
        } else if (pressed[16]) {
            if (menuOpen) {
                run((ResponseListener) (selected < menu.size() ? menu.elementAt(selected) : null));
            } else if (boxText != null) {
                if (boxLeft != null) {
                    run(boxLeft);
                } else {
                    // A box without a left command is simply closed by fire.
                    close();
                }
            }
        }
        // Runs whichever branch was taken, so pressed keys are cleared even when nothing matched.
        MainCanvas.clearKeyPressed();
    }

    private void run(ResponseListener command) {
        // Null commands are ignored, which lets the key paths pass a missing command or an
        // out-of-range entry.
        if (command != null) {
            command.action.perform();
        }
    }

    public final synchronized void paint(Graphics g) {
        // Falls back to the canvas size until setScreenSize supplies a positive width and height.
        int w = width > 0 ? width : MainCanvas.getScreenWidth();
        int h = height > 0 ? height : MainCanvas.getScreenHeight();
        Font font = SmileyText.getFont();
        int fontHeight = font.getHeight();
        g.setFont(font);
        g.setColor(0xffffff);
        g.fillRect(0, 0, w, h);
        g.setColor(0x1f3f7f);
        // The title bar and the soft-key bar are each fontHeight + 4 pixels high.
        g.fillRect(0, 0, w, fontHeight + 4);
        g.fillRect(0, h - fontHeight - 4, w, fontHeight + 4);
        g.setColor(0xffffff);
        g.drawString(paused ? title + " (paused)" : title, 2, 2, Graphics.TOP | Graphics.LEFT);
        // The left label is the box's left label (blank if it has none); in the plain view it is
        // MENU; in a menu it is the menu's left label or SELECT.
        String left = boxText != null ? (boxLeft != null ? boxLeft.label : "") : !menuOpen
                ? Settings.text(Settings.MENU) : menuLeft != null ? menuLeft.label : Settings.text(Settings.SELECT);
        // The right label is the box's right label or CLOSE; blank in the plain view; in a menu it
        // is the menu's right label or CLOSE.
        String right = boxText != null ? (boxRight != null ? boxRight.label : Settings.text(Settings.CLOSE))
                : !menuOpen ? "" : menuRight != null ? menuRight.label : Settings.text(Settings.CLOSE);
        g.drawString(left, 2, h - fontHeight - 2, Graphics.TOP | Graphics.LEFT);
        g.drawString(right, w - 2, h - fontHeight - 2, Graphics.TOP | Graphics.RIGHT);

        // Lines fill the middle from the bottom up, the newest lowest.
        g.setColor(0x000000);
        // Drawing starts just above the soft-key bar and stops before a row would cross the title
        // bar. For example, with h 160 and font height 12, y starts at 142 and ten rows fit, the
        // last drawn at y 22.
        int y = h - fontHeight - 6;
        for (int i = lines.size() - 1 - scroll; i >= 0 && y - fontHeight >= fontHeight + 4; i--) {
            // A line's wrapped rows are drawn last row first, so a long line keeps its reading
            // order while the list grows upward.
            String[] rows = SmileyText.wrapText((String) lines.elementAt(i), w - 4);
            for (int r = rows.length - 1; r >= 0 && y - fontHeight >= fontHeight + 4; r--) {
                y -= fontHeight;
                g.drawString(rows[r], 2, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (boxText != null) {
            // The box text wraps to w - 20 to fit the 6-pixel margin and the 4-pixel inset on each
            // side.
            String[] rows = SmileyText.wrapText(boxText, w - 20);
            int imageHeight = boxImage != null ? boxImage.getHeight() + 4 : 0;
            // The height covers the rows, the image plus 4 pixels below it, and 4 pixels of
            // padding top and bottom. For example, 3 rows at 12 pixels with no image give 44, and
            // on a 160-pixel screen boxY is 58.
            int boxHeight = rows.length * fontHeight + imageHeight + 8;
            int boxY = (h - boxHeight) / 2;
            g.setColor(0xfff4c0);
            g.fillRect(6, boxY, w - 12, boxHeight);
            g.setColor(0x1f3f7f);
            // A MIDP outline covers one pixel more than its width and height, so w - 13 and
            // boxHeight - 1 make the frame match the fill.
            g.drawRect(6, boxY, w - 13, boxHeight - 1);
            if (boxImage != null) {
                g.drawImage(boxImage, w / 2, boxY + 4, Graphics.TOP | Graphics.HCENTER);
            }
            g.setColor(0x000000);
            for (int r = 0; r < rows.length; r++) {
                g.drawString(rows[r], 10, boxY + 4 + imageHeight + r * fontHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (menuOpen) {
            // An empty menu still gets one row of height. The panel spans two thirds of the width
            // and rests on the soft-key bar.
            int menuHeight = Math.max(1, menu.size()) * fontHeight + 4;
            g.setColor(0xe8ecf8);
            g.fillRect(0, h - fontHeight - 4 - menuHeight, w * 2 / 3, menuHeight);
            g.setColor(0x000000);
            for (int i = 0; i < menu.size(); i++) {
                if (i == selected) {
                    g.setColor(0xaabbee);
                    // Rows start 2 pixels below the panel top, so the highlight lines up with the
                    // entry text.
                    g.fillRect(0, h - fontHeight - 2 - menuHeight + i * fontHeight, w * 2 / 3, fontHeight);
                    g.setColor(0x000000);
                }
                g.drawString(((ResponseListener) menu.elementAt(i)).label, 4,
                        h - fontHeight - 2 - menuHeight + i * fontHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    // ---- the connection

    /** The view of a new connection; every handler may ask for it, it shows once. */
    public final synchronized void resetView() {
        // Checking the title means that the several handlers calling this for one connection add
        // only a single Connected line.
        if (!title.equals("Vitalk - online")) {
            title = "Vitalk - online";
            add("Connected");
        }
    }

    /**
     * Shows the connection as it now is. The reader calls this when the connection drops, before
     * it closes it: from that thread the connection is gone.
     */
    public final void refresh() {
        // For example, the reader calling with the flag still true is shown offline, while any
        // other thread with the flag true is shown online and adds no line.
        boolean online = ConnectionManager.isConnected() && Thread.currentThread() != ConnectionManager.getReadThread();
        title = online ? "Vitalk - online" : "Vitalk - offline";
        if (!online) {
            add("Disconnected");
        }
    }

    public final void handleError() {
        // Switches to the offline title and shows a box with an OK command.
        title = "Vitalk - offline";
        show("Cannot connect to the server", null, 1);
    }

    // ---- what the server sent

    public final void setScores(String[] names, int[] values) {
        ResultCache.names = names;
        ResultCache.values = values;
        StringBuffer b = new StringBuffer("Scores:");
        // Names and values are paired by index, so values needs at least as many entries as names.
        for (int i = 0; i < names.length; i++) {
            b.append(' ').append(names[i]).append('=').append(values[i]);
        }
        add(b.toString());
    }

    public final void onStop() {
        // Clearing loaded lets room lists be taken again, since ClientState.isLoaded reads this
        // flag.
        ClientState.getState().loaded = false;
        add("Game over");
    }

    public final void onResume() {
        paused = false;
        add("Game resumed");
    }

    public final void onPause() {
        paused = true;
        add("Game paused");
    }

    public final void onStart() {
        ClientState.getState().loaded = true;
        add("Game started");
    }

    public final void showMessage(String text, String subText) {
        showMessage(text + "\n" + subText, null, null, null);
    }

    public final void showMessageWithType(String title, String body, int type) {
        // The type doubles as the command count: above 0 it adds an OK command.
        show(title + "\n" + body, null, type);
    }

    public final void addEntry(String first, String second, String third) {
        add(first + ": " + second + " " + third);
    }

    public final void setValue(String name, int value, int kind) {
        SessionInfo.get().values.put(name, new Integer(value));
        add(name + " = " + value);
    }

    public final void removeEntry(String key) {
        SessionInfo.get().values.remove(key);
        add(key + " left");
    }

    public final void updateEntry(String key, String value) {
        SessionInfo.get().values.put(key, value);
        add(key + ": " + value);
    }

    public final void addItem(int cls, String subClass, byte[] data, long y, long x, String name) {
        add(name == null ? subClass : name + " (" + subClass + ")");
    }

    public final void showText(String text) {
        show(text, null, 1);
    }

    public final void setText(String key, String value) {
        SessionInfo.get().values.put(key, value);
        add(key + ": " + value);
    }

    public final void applyState(String loc, byte layerId, String tile, int x, int y) {
        add(loc + " " + layerId + " " + tile + " at " + x + "," + y);
    }

    public final void setList(Vector items) {
        String[] list = new String[items.size()];
        items.copyInto(list);
        ResultCache.results = list;
        add("List: " + join(list));
    }

    public final void setEnabled(boolean flag) {
        SessionInfo.get().enabled = flag;
        add(flag ? "Enabled" : "Disabled");
    }

    public final void setData(byte[] data) {
        add("Data: " + data.length + " bytes");
    }

    /** An image the server sent for its number. */
    public final void setBlob(int imageNo, byte[] imageData) {
        // The image is stored before the box is built, so the box shows it through
        // ImageCache.getImage.
        ImageCache.storeImage(imageNo, imageData);
        EventRecord.received(imageNo);
        add("Image " + imageNo + " received");
        show("Image " + imageNo, ImageCache.getImage(imageNo), 1);
    }

    public final void setPair(String type, int display, String name) {
        SessionInfo.get().values.put(type, name);
        add(type + " " + display + ": " + name);
    }

    public final void setFlagged(boolean flag, String id) {
        add(id + (flag ? " flagged" : " unflagged"));
    }

    public final void setBytesNamed(byte[] bytes, String id) {
        add(id + ": " + bytes.length + " bytes");
    }

    public final void showTitle(String value) {
        title = value;
    }

    public final void showSubtitle(String value) {
        add(value);
    }

    public final void showHint(String value) {
        add("Hint: " + value);
    }

    public final void setCount(String itemId, int count) {
        SessionInfo.get().values.put(itemId, new Integer(count));
        add(itemId + " x" + count);
    }

    public final void showNotice(String text) {
        add("Notice: " + text);
        NoticeScreen.open(text);
    }

    public final void setFlagTime(boolean flag, long endTime) {
        SessionInfo.get().enabled = flag;
        add((flag ? "On until " : "Off at ") + endTime);
    }

    public final void setPlayers(PlayerInfo[] players) {
        // A null list leaves the room state as it was; otherwise the players, the slot count and a
        // zeroed slot array are replaced together.
        if (players == null) {
            return;
        }
        ClientState state = ClientState.getState();
        state.players = players;
        state.slotCount = players.length;
        state.slots = new int[players.length];
        String[] names = new String[players.length];
        for (int i = 0; i < players.length; i++) {
            names[i] = players[i].name + " (" + players[i].score + ")";
        }
        // describe reads the static room name, seat, team and capacity set through ClientState's
        // setters, not the players passed here.
        add("Room " + ClientState.describe() + ": " + join(names));
    }

    public final void setRoom(byte seat, String player, String room, String caption, boolean visible) {
        add("Seat " + seat + ": " + room + " " + caption);
    }

    public final void setState(String player, byte hash, byte flag) {
        add(player + " state " + hash + "/" + flag);
    }

    public final void setCaption(String first, String second) {
        title = first;
        add(second);
    }

    public final void setDetail(byte seat, String room, String key, int size, byte[] flags, String alt,
            boolean visible) {
        add("Seat " + seat + ": " + key + " " + alt);
    }

    public final void showPrompt(String roomId, String msg, String detail, boolean toggle) {
        // Only msg and detail are used, and ServicePrompt opens the box rather than showMessage.
        ServicePrompt.open(msg + "\n" + detail);
    }

    public final void showError(String msg) {
        add("Error: " + msg);
    }

    public final void setSettings(byte maxPlayers, String name, byte mode, byte pCount, String[] pNames,
            long[] pTimers, long[] pSpeeds, byte oCount, String[] oNames) {
        add(name + ": mode " + mode + ", up to " + maxPlayers + ": " + join(pNames));
    }

    public final void setTimer(boolean phase, long endTime) {
        ClientState.getState().roomTime = endTime;
        add("Timer " + (phase ? "on" : "off") + " until " + endTime);
    }

    public final void setInfo(byte seat, String room, byte[] flags, String alt, boolean visible, byte personal) {
        add("Seat " + seat + " in " + room + ": " + alt);
    }

    public final void setDeadline(String room, long endTime) {
        add(room + " ends at " + endTime);
    }

    public final void setRoster(String room, byte count, String[] names, long[] scores, long time, int[] flags) {
        ClientState.getState().ready = true;
        StringBuffer b = new StringBuffer("Roster of " + room + ":");
        // count, not the array lengths, bounds the loop, so names and scores need at least count
        // entries; zero or a negative count gives an empty roster.
        for (int i = 0; i < count; i++) {
            b.append(' ').append(names[i]).append('=').append(scores[i]);
        }
        add(b.toString());
    }

    public final void setBusy(String room, boolean busy) {
        add(room + (busy ? " is busy" : " is free"));
    }

    public final void setKeys(String[] keys) {
        ResultCache.results = keys;
        add("Keys: " + join(keys));
    }

    public final void setBlobs(String tag, byte[][] data) {
        add(tag + ": " + data.length + " images");
    }

    public final void appendChat(String msg, String channel) {
        add(channel + ": " + msg);
    }

    public final synchronized void clearChat() {
        lines.removeAllElements();
        scroll = 0;
    }

    public final void acceptInvite(String from, String msg) {
        add(from + " accepted: " + msg);
    }

    public final void declineInvite(String from, String msg) {
        add(from + " declined: " + msg);
    }

    public final void blockInvite(String from, String msg) {
        add(from + " blocked: " + msg);
    }

    public final void showNotification(String value, String key, String detail) {
        show(key + ": " + value + "\n" + detail, null, 1);
    }

    public final void postMessage(String text, String from, String to) {
        add(from + " > " + to + ": " + text);
    }

    public final void addItemEntry(int n, ItemEntry item, String value) {
        // The catalogue is created on first use and keyed by the item's name.
        if (ResultCache.catalogue == null) {
            ResultCache.catalogue = new ItemTable();
        }
        ResultCache.catalogue.put(item.name, item);
        add("Item " + n + ": " + item.name + " " + value);
    }

    public final void leaveRoom(String room) {
        // An empty room and a set switching flag make the next roster be taken for whichever room
        // comes next.
        ClientState.getState().currentRoom = "";
        ClientState.getState().switching = true;
        add("Left " + room);
    }

    public final void setMembers(String id, String[] names) {
        add(id + " members: " + join(names));
    }

    public final void showSession(String id, int count, String group, String name, int users) {
        SessionInfo.get().values.put(id, name);
        add(name + " (" + group + "): " + users + " users");
    }

    public final void hideSession(String id) {
        SessionInfo.get().values.remove(id);
        add(id + " closed");
    }

    public final void setAlert(int n, String key, String value) {
        show(key + ": " + value, null, 1);
    }

    public final void setLevel(String label, int id) {
        add("Level " + id + ": " + label);
    }

    public final void setBadges(String name, String[] items) {
        add(name + " badges: " + join(items));
    }

    public final void setTable(String[] keys, String[] labels, String[] icons, int[] values) {
        ResultCache.names = labels;
        ResultCache.values = values;
        add("Table: " + join(labels));
    }

    public final void setInfoTag(int length, String key, String value) {
        add(key + ": " + value);
    }

    public final void setIndices(String name, int[] values) {
        add(name + ": " + values.length + " values");
    }

    public final void setItems(Vector items) {
        ResultCache.items = items;
        add(items.size() + " items");
    }

    public final void setCatalog(ItemTable catalogue, int count) {
        ResultCache.catalogue = catalogue;
        add("Catalogue: " + catalogue.size() + " of " + count);
    }

    public final void loadItem(String id) {
        add(id + " loaded");
    }

    public final void dropItem(String id) {
        if (ResultCache.catalogue != null) {
            ResultCache.catalogue.remove(id);
        }
        add(id + " dropped");
    }

    public final void setOwner(String id, boolean next, String value) {
        add(id + " owner: " + value);
    }

    public final void renameItem(String id, String newTag) {
        add(id + " is now " + newTag);
    }

    public final void setLink(String value, String alt, String ref) {
        add(value + " " + alt + " " + ref);
    }

    public final void setBadge(String id, String tag, int value) {
        add(id + " " + tag + " " + value);
    }

    public final void setStats(String name, String pattern, int a, int b, int c) {
        add(name + " " + pattern + ": " + a + "/" + b + "/" + c);
    }

    public final void setStatus(String key, String value) {
        SessionInfo.get().values.put(key, value);
        add(key + " is " + value);
    }

    public final void setSkin(String key, String value) {
        add(key + " skin " + value);
    }

    public final void setAvatar(String id, byte[] avatar) {
        add(id + " avatar: " + avatar.length + " bytes");
    }

    public final void showBanner(String text) {
        SessionInfo.get().banner = text;
        title = text;
    }

    public final void clearBanner() {
        SessionInfo.get().banner = null;
        // Restoring the plain title means the next resetView sets the online title and logs
        // Connected again.
        title = "Vitalk";
    }

    public final void setGame(long ping, String[] details, long[] entries, boolean[] verified, int[] scores,
            boolean enabled, String name) {
        SessionInfo.get().latency = ping;
        add(name + " (" + ping + " ms): " + join(details));
    }

    public final void setOnlineList(String[] names, boolean[] online) {
        ContactList.setContacts(names);
        // The same array goes to ContactList and to the pick menu, so a menu index matches the
        // index that ContactList.getSelected reads.
        pickContact(names);
        StringBuffer b = new StringBuffer("Contacts:");
        for (int i = 0; i < names.length; i++) {
            // online is paired with names by index and needs at least as many entries.
            b.append(' ').append(names[i]).append(online[i] ? "+" : "-");
        }
        add(b.toString());
    }

    public final void setFriends(String owner, String[] names) {
        ContactList.setContacts(names);
        pickContact(names);
        add(owner + " friends: " + join(names));
    }

    public final void setPlayerList(PlayerInfo[] players, String room, int mode) {
        String[] names = new String[players.length];
        for (int i = 0; i < players.length; i++) {
            names[i] = players[i].name + " L" + players[i].level + (players[i].online ? "+" : "-");
        }
        add("Players in " + room + ": " + join(names));
    }

    public final void setHistory(long ts, String[] keys, Vector images) {
        add("History: " + join(keys));
    }

    public final void showWarning(String text) {
        show(text, null, 1);
    }

    public final void setRemark(String key, String value) {
        add(key + ": " + value);
    }

    public final void setLatency(long latency) {
        SessionInfo.get().latency = latency;
        add("Latency " + latency + " ms");
    }

    public final void setRanking(String[] keys, Vector images, long[] times, long[] sizes) {
        ResultCache.results = keys;
        add("Ranking: " + join(keys));
    }

    public final void setTimeout(String name, int value) {
        SessionInfo.get().values.put(name, new Integer(value));
        add(name + " timeout " + value);
    }

    public final void setVisible(boolean visible) {
        SessionInfo.get().visible = visible;
        add(visible ? "Visible" : "Invisible");
    }

    public final void setPhase(byte phase) {
        SessionInfo.get().phase = phase;
        add("Phase " + phase);
    }

    public final void setOptions(String name, String[] keys) {
        add(name + " options: " + join(keys));
    }

    public final void setGroups(String[] names, ItemEntry[][] rooms) {
        // rooms needs one inner array for each group name.
        for (int g = 0; g < names.length; g++) {
            String[] list = new String[rooms[g].length];
            for (int i = 0; i < list.length; i++) {
                list[i] = rooms[g][i].label + " " + rooms[g][i].description;
            }
            add(names[g] + ": " + join(list));
        }
    }

    public final void setRooms(String[] names, ItemEntry[][] rooms) {
        for (int g = 0; g < names.length; g++) {
            String[] list = new String[rooms[g].length];
            for (int i = 0; i < list.length; i++) {
                list[i] = rooms[g][i].label + " (" + rooms[g][i].type + ")";
            }
            add(names[g] + ": " + join(list));
        }
    }

    public final void setResult(int code) {
        add("Result " + code);
    }

    public final void onQuery(String name) {
        add(name + " asked");
    }

    /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
    public static void cleanup() {
        // Dropping the instance discards its lines, box, menu and flags; the next getInstance
        // builds a fresh one with the plain title.
        instance = null;
    }
}
