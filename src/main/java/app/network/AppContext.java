/*
 * Holds the one dialog of the MIDlet, built on first use by getInstance and dropped again by
 * cleanup, so the next getInstance starts from empty state. The handlers report server events
 * through the ServerEventListener methods; most of them format a line and append it with add, and
 * some first store what arrived in GameState, ClientFlags, NameList or ImageCache. processKeys
 * reads the key slots and changes the menu, the message box and the selection under this object's
 * lock, then runs the chosen command after releasing it. paint draws the title bar, the lines, the
 * box, the menu and the soft-key bar from the same fields, in that order, so each later layer
 * covers the earlier ones.
 */
package app.network;

import app.cleanup.ClassInit;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The dialog, one object for the whole MIDlet: a title, the lines the server sent (newest last),
 * a message box with up to two commands, the menu when open and the soft-key labels. It is the
 * listener of the handlers: what they report is stored where the program keeps such state and
 * shown as a line. As a screen of the main menu it offers its own commands.
 */
public final class AppContext implements ServerEventListener, Action {
  static {
    // Registers index 28 for MIDlet 1, so that ClassInit.midletDestroyed passes 28 to
    // CleanupDispatcher when this MIDlet exits; -55 is the suite byte all callers pass.
    ClassInit.markInitialized(28, -55, 1);
  }

  /** The list of lines; reset empties it. */
  public static final class Panel extends Vector {
    public void reset() {
      removeAllElements();
    }
  }

  public static final class View {
    public final Panel panel = new Panel();
  }

  /**
   * Created lazily by getInstance and set back to null by cleanup.
   */
  private static AppContext instance;

  public final View view = new View();
  /**
   * Shown in the title bar after the title; this class sets it to "connecting", "online",
   * "offline", "disconnected" or "no connection", and close compares it with "online".
   */
  public String status = "connecting";
  /** The selected line, and the selected menu entry. */
  public int selection;
  /**
   * Index into menu; processKeys keeps it between 0 and the last entry, and openMenu resets it to
   * 0.
   */
  private int menuIndex;
  public int mode;
  /**
   * Left-hand command used when left is null; show clears it, so it only lasts until the next box.
   */
  public Dialog pendingDialog;
  /**
   * A non-null text means the message box is open; processKeys and paint test this field to decide
   * what the soft keys do.
   */
  String boxText;
  private Image boxImage;
  Dialog left;
  Dialog right;
  /**
   * Null while no menu is open; it holds Dialog entries.
   */
  Vector menu;
  /**
   * Default screen size, kept until setScreenSize gives the real one.
   */
  private int width = 176;
  private int height = 208;

  public static AppContext getInstance() {
    if (instance == null) {
      instance = new AppContext();
    }
    return instance;
  }

  public static AppContext getHost() {
    return getInstance();
  }

  public static AppContext getCurrent() {
    return getInstance();
  }

  public void setScreenSize(int w, int h) {
    width = w;
    height = h;
  }

  // ---- lines, box and menu

  /** Adds a line; the view follows the newest while the last one is selected. */
  public synchronized void add(String text) {
    // Decided before the add: with 3 lines and selection 2, atEnd is true, and after the add
    // selection becomes 3. On an empty panel size - 1 is -1, so the first line is always followed.
    boolean atEnd = selection >= view.panel.size() - 1;
    view.panel.addElement(text);
    // At most 100 lines are kept, with the oldest dropped; a selection that is not at the end
    // keeps its index and so points one line further on.
    if (view.panel.size() > 100) {
      view.panel.removeElementAt(0);
    }
    if (atEnd) {
      selection = view.panel.size() - 1;
    }
  }

  public synchronized void show(String text, Image image, Dialog leftCommand, Dialog rightCommand) {
    // Replaces any box already open; the menu, if open, is left as it is.
    boxText = text;
    boxImage = image;
    left = leftCommand;
    right = rightCommand;
    pendingDialog = null;
  }

  /** A notice of this kind, closed with the right soft key. */
  public void show(String text, Image image, int kind) {
    // The kind is not used: the box gets no commands, so paint labels the right soft key with the
    // close text.
    show(text, image, null, null);
  }

  public void showStatus(String text, Image image, Dialog leftCommand, Dialog rightCommand) {
    show(text, image, leftCommand, rightCommand);
  }

  public void showDialog(String text, Image image, Dialog leftCommand, Dialog rightCommand) {
    show(text, image, leftCommand, rightCommand);
  }

  public void showMessage(String text) {
    show(text, null, null, null);
  }

  public void showAbout(String[] lines) {
    showMessage(join(lines, "\n"));
  }

  public void showProgress() {
    showMessage(Strings.text(Strings.WAIT));
  }

  public void confirm(String text, Action action) {
    // The left command runs the action; the right one has no action, so run does nothing and the
    // key only closes the box.
    show(text, null, new Dialog(Strings.getConfirmText(), action), new Dialog(Strings.getDeclineText(), null));
  }

  /** The language chooser, when no language is stored yet. */
  public void askLanguage() {
    // A negative language means none is stored; otherwise nothing opens.
    if (ViTalk.getLang() < 0) {
      Vector languages = new Vector();
      languages.addElement(new Dialog(Strings.getLanguageName(0), new FirstModeAction(this)));
      languages.addElement(new Dialog(Strings.getLanguageName(1), new SecondModeAction(this)));
      languages.addElement(new Dialog(Strings.getLanguageName(2), new ThirdModeAction(this)));
      openMenu(languages);
    }
  }

  /** The dialog's own commands, as a menu. */
  public void execute() {
    // Nine entries, each with an action that is given this dialog.
    Vector commands = new Vector();
    commands.addElement(new Dialog(Strings.text(Strings.BACK), new BackAction(this)));
    commands.addElement(new Dialog(Strings.getDeclineText(), new CancelAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.CLOSE), new DismissAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.SAVE), new SaveAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.SUBMIT), new SubmitAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.END_SESSION), new SessionEndAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.LEAVE_SESSION), new SessionTeardownAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.VOICE_START), new VoiceStartAction(this)));
    commands.addElement(new Dialog(Strings.text(Strings.VOICE_STOP), new VoiceStopAction(this)));
    openMenu(commands);
  }

  public synchronized void openMenu(Vector entries) {
    menu = entries;
    // Reset so that a shorter new menu never starts with an index past its end.
    menuIndex = 0;
  }

  /** Closes the menu if open, else the message box. */
  public synchronized void close() {
    // A disconnect before the close shows.
    if (status.equals("online") && !NetworkConnection.isConnected()) {
      status = "offline";
    }
    // The menu is closed first: with both open, one close hides the menu and the box stays.
    if (menu != null) {
      menu = null;
    } else {
      dismiss();
    }
  }

  public synchronized void dismiss() {
    boxText = null;
    boxImage = null;
    left = right = pendingDialog = null;
  }

  public void goBack() {
    close();
  }

  /** Back to the newest line. */
  public synchronized void refresh() {
    // On an empty panel this gives -1; paint then draws no lines, and the next add moves it to 0.
    selection = view.panel.size() - 1;
  }

  public void reload() {
    refresh();
  }

  public void select(int index, int newMode) {
    selection = index;
    mode = newMode;
  }

  public void setMode(int newMode) {
    mode = newMode;
  }

  public void save(Profile profile) {
    // The status is stored only when both the id and the status are set; the "Saved" line is added
    // either way.
    if (profile.id != null && profile.status != null) {
      ViTalk.setStatus(profile.id, profile.status);
    }
    add("Saved");
  }

  /** Sends the text as a chat line of the user, the form of type 3. */
  public void send(String text) {
    // The fields are written in this order: the user name read from LoginSession, an empty string,
    // then the text.
    Packet packet = new Packet(3, 1);
    PacketWriter.writeString(LoginSession.readUserName(), packet);
    PacketWriter.writeString("", packet);
    PacketWriter.writeString(text, packet);
    NetworkConnection.send(packet);
    // The sent text is echoed locally with a "> " prefix.
    add("> " + text);
  }

  private static void run(Dialog command) {
    // A missing command or a command without an action, like the decline button of confirm, does
    // nothing.
    if (command != null && command.action != null) {
      command.action.execute();
    }
  }

  /**
   * Keys by slot (see Screen): left soft = the box's left command or the menu, right soft = the
   * box's right command or close, up/down move, fire runs the selected entry.
   */
  public void processKeys(boolean[] pressed, boolean[] held, int[] lastKeyCode) {
    // The command is only chosen under the lock and run at the end, so paint and the listener
    // calls on other threads are not kept waiting while the action runs.
    Dialog command = null;
    synchronized (this) {
      if (menu != null) {
        // Up counts -1 and down +1, so both together cancel out. The result is clamped: with 9
        // entries and the index at 8, down gives min(8, 9) = 8; an empty menu gives max(0, -1) =
        // 0.
        menuIndex = Math.max(0, Math.min(menu.size() - 1, menuIndex + (pressed[12] ? -1 : 0) + (pressed[13] ? 1 : 0)));
      } else if (pressed[12] && selection > 0) {
        selection--;
      } else if (pressed[13] && selection < view.panel.size() - 1) {
        selection++;
      }
      // The box's left command, or the pending one when the box has none.
      Dialog leftCommand = left != null ? left : pendingDialog;
      // Slot 17 is the left soft key. With a box that has a left command and no menu, the box is
      // dismissed before its command is taken. With no menu and no such command, the main menu
      // opens. With a menu open it does nothing.
      if (pressed[17]) {
        if (boxText != null && leftCommand != null && menu == null) {
          dismiss();
          command = leftCommand;
        } else if (menu == null) {
          MainMenu.show();
        }
      } else if (pressed[18]) {
        // Slot 18 is the right soft key. right is read before close, because dismiss sets it to
        // null. The command runs only when a box shows and no menu is open, and close hides the
        // menu if there is one, else the box.
        command = boxText != null && menu == null ? right : null;
        close();
      } else if (pressed[16]) {
        // Slot 16 is fire. With a menu open it takes the selected entry, and close hides only the
        // menu because menu is not null.
        if (menu != null && menuIndex < menu.size()) {
          command = (Dialog) menu.elementAt(menuIndex);
          close();
        } else if (boxText != null) {
          // leftCommand was read before dismiss clears left and pendingDialog, so the box's
          // command still runs after the box is gone.
          command = leftCommand;
          dismiss();
        }
      }
    }
    run(command);
  }

  public synchronized void paint(Graphics g) {
    // Each row is the font's line height plus 2; the same height is used for the title bar, every
    // text row and the soft-key bar.
    int lh = SmileyText.lineHeight() + 2;
    g.setFont(SmileyText.getFont());
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    g.setColor(0x1f4f8f);
    g.fillRect(0, 0, width, lh);
    g.setColor(0xffffff);
    g.drawString(Strings.getTitle() + " - " + status, 2, 1, Graphics.TOP | Graphics.LEFT);

    // Lines, wrapped, scrolled so that the selected one is at the bottom of the view.
    int bottom = height - lh;
    // Rows are filled from just above the soft-key bar upwards.
    int y = bottom;
    // The walk starts at the selected line, so later lines are not drawn, and it goes back to
    // earlier lines. It stops once a row would reach the title bar: with height 208 and lh 16,
    // bottom is 192 and rows go from 176 up to 16, eleven in all.
    for (int i = Math.min(selection, view.panel.size() - 1); i >= 0 && y - lh >= lh; i--) {
      String[] wrapped = SmileyText.wrapText((String) view.panel.elementAt(i), width - 4);
      // The wrapped parts of one line are drawn last part first, because the walk goes upwards.
      for (int j = wrapped.length - 1; j >= 0 && y - lh >= lh; j--) {
        y -= lh;
        // The selected line is drawn darker only while neither a menu nor a box is covering the
        // lines.
        g.setColor(i == selection && menu == null && boxText == null ? 0x000000 : 0x404040);
        drawLine(g, wrapped[j], 2, y);
      }
    }

    if (boxText != null) {
      String[] wrapped = SmileyText.wrapText(boxText, width - 16);
      // Height of the box: each wrapped line, 8 pixels of padding, and the image plus 4 if there
      // is one. With 3 lines, lh 16 and no image that is 56, and top = max(16, (208 - 56) / 2) =
      // 76.
      int boxHeight = wrapped.length * lh + 8 + (boxImage != null ? boxImage.getHeight() + 4 : 0);
      // Centred on the screen, but never above the title bar.
      int top = Math.max(lh, (height - boxHeight) >> 1);
      g.setColor(0xfff8d0);
      g.fillRect(4, top, width - 8, boxHeight);
      g.setColor(0x1f4f8f);
      // One pixel less in width and height than the fill, because drawRect covers one pixel more
      // than its size in each direction.
      g.drawRect(4, top, width - 9, boxHeight - 1);
      top += 4;
      if (boxImage != null) {
        g.drawImage(boxImage, width >> 1, top, Graphics.TOP | Graphics.HCENTER);
        top += boxImage.getHeight() + 4;
      }
      g.setColor(0x000000);
      for (int j = 0; j < wrapped.length; j++) {
        g.drawString(wrapped[j], 8, top + j * lh, Graphics.TOP | Graphics.LEFT);
      }
    }

    if (menu != null) {
      // As many entries as fit under the title, scrolled so that the selected one shows.
      int rows = Math.max(1, Math.min(menu.size(), (bottom - lh - 4) / lh));
      // Once the index goes past the rows that fit, the list scrolls so the selected entry is the
      // last visible row: index 12 with 10 rows gives first = 3.
      int first = Math.max(0, menuIndex - rows + 1);
      // The menu panel rises from the soft-key bar and is three quarters of the screen wide.
      int top = bottom - rows * lh - 4;
      g.setColor(0xe8e8e8);
      g.fillRect(0, top, width * 3 / 4, bottom - top);
      g.setColor(0x000000);
      for (int j = first; j < menu.size() && j < first + rows; j++) {
        int row = top + 2 + (j - first) * lh;
        if (j == menuIndex) {
          g.setColor(0xa0c0ff);
          g.fillRect(0, row, width * 3 / 4, lh);
          g.setColor(0x000000);
        }
        g.drawString(((Dialog) menu.elementAt(j)).label, 4, row, Graphics.TOP | Graphics.LEFT);
      }
    }

    // Soft keys.
    Dialog leftCommand = left != null ? left : pendingDialog;
    // The box's left command label when it will run; otherwise the menu text when left soft opens
    // the main menu. It is empty while a menu is open, because that key then does nothing.
    String leftLabel = boxText != null && leftCommand != null && menu == null ? leftCommand.label
        : menu == null ? Strings.text(Strings.MENU) : "";
    // The right command's label when it will run; otherwise the close text when there is a box or
    // a menu to close. It is empty when there is neither.
    String rightLabel = boxText != null && right != null && menu == null ? right.label
        : boxText != null || menu != null ? Strings.text(Strings.CLOSE) : "";
    g.setColor(0xd0d0d0);
    g.fillRect(0, bottom, width, lh);
    g.setColor(0x000000);
    g.drawString(leftLabel, 2, bottom + 1, Graphics.TOP | Graphics.LEFT);
    g.drawString(rightLabel, width - 2, bottom + 1, Graphics.TOP | Graphics.RIGHT);
  }

  /** Text, with each smiley char (30000 up, see SmileyText.encodeSmileys) drawn as its 20-pixel cell. */
  private static void drawLine(Graphics g, String text, int x, int y) {
    // i goes one past the end so that the text after the last smiley is drawn. At each smiley
    // char, the text before it is drawn and x moves past its width, then the 20-by-20 cell is
    // drawn and x moves 20 more. Char 30002 takes the cell at y offset 40 of the smiley image.
    for (int start = 0, i = 0; i <= text.length(); i++) {
      if (i == text.length() || text.charAt(i) >= 30000) {
        g.drawString(text.substring(start, i), x, y, Graphics.TOP | Graphics.LEFT);
        x += SmileyText.getFont().substringWidth(text, start, i - start);
        // The smiley cell is skipped at the end of the text, and also when no smiley image is
        // loaded.
        if (i < text.length() && SmileyText.smileyImage != null) {
          g.drawRegion(SmileyText.smileyImage, 0, (text.charAt(i) - 30000) * 20, 20, 20, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
        x += 20;
        // The next run of plain text starts after the smiley char.
        start = i + 1;
      }
    }
  }

  // ---- what the text of a report looks like

  static String join(String[] items, String separator) {
    StringBuffer text = new StringBuffer();
    // A null array gives an empty string, as does an empty one.
    for (int i = 0; items != null && i < items.length; i++) {
      text.append(i > 0 ? separator : "").append(items[i]);
    }
    return text.toString();
  }

  static String join(int[] items) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; items != null && i < items.length; i++) {
      text.append(i > 0 ? ", " : "").append(items[i]);
    }
    return text.toString();
  }

  static String join(long[] items) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; items != null && i < items.length; i++) {
      text.append(i > 0 ? ", " : "").append(items[i]);
    }
    return text.toString();
  }

  static String join(Object[] items) {
    StringBuffer text = new StringBuffer();
    for (int i = 0; items != null && i < items.length; i++) {
      text.append(i > 0 ? ", " : "").append(items[i]);
    }
    return text.toString();
  }

  static String join(Vector items) {
    // A null Vector is treated as empty; otherwise its elements are copied into an array and
    // joined with ", ".
    Object[] array = new Object[items == null ? 0 : items.size()];
    if (items != null) {
      items.copyInto(array);
    }
    return join(array);
  }

  // A group list: one line per group, one per entry.
  private void addGroups(String title, GroupList groups) {
    // One header line with the group count, then for each group its name and item count, and then
    // each item on its own line, indented by two spaces.
    add(title + ": " + groups.groups.size() + " groups");
    for (int i = 0; i < groups.groups.size(); i++) {
      DataReader group = (DataReader) groups.groups.elementAt(i);
      add(group.name + " (" + group.items.size() + ")");
      for (int j = 0; j < group.items.size(); j++) {
        add("  " + group.items.elementAt(j));
      }
    }
  }

  // ---- ServerEventListener

  public void receiveArrays(String[] names, int[] codes) {
    // The names are stored in NameList before they are shown.
    NameList.setNames(names);
    add("Names: " + join(names, ", ") + " (" + join(codes) + ")");
  }

  public void receiveItem(GroupList items, int type) {
    StringBuffer text = new StringBuffer("Items (" + type + "):");
    for (Enumeration e = items.elements(); e.hasMoreElements();) {
      text.append(' ').append(e.nextElement());
    }
    add(text.toString());
  }

  public void onRoomList(GroupList groups) {
    // The list is stored in GameState as the room list before it is shown; onGroupList does the
    // same for the group list.
    GameState.getInstance().rooms = groups;
    addGroups("Rooms", groups);
  }

  public void onGroupList(GroupList groups) {
    GameState.getInstance().groups = groups;
    addGroups("Groups", groups);
  }

  public void onNotice(String text) {
    add(text);
  }

  public void onTimeout() {
    add("Timed out");
  }

  public void onNamePair(String name, String id) {
    add(name + " = " + id);
  }

  public void onNotify(String sender, String message) {
    add(sender + ": " + message);
  }

  public void onNotifyWithSource(String key, String source, String data) {
    add(key + " (" + source + "): " + data);
  }

  public void onDisconnect() {
    status = "disconnected";
    add("Disconnected");
  }

  public void onQuit() {
    add("Quit");
  }

  /** A handler's connection opened. */
  public void onConnected() {
    // Marks the dialog online; close later checks NetworkConnection and turns this into "offline"
    // if the connection has dropped.
    status = "online";
    ConnectionForm.show();
  }

  public void onEventWithCode(String key, String data, int code) {
    add(key + " " + data + " (" + code + ")");
  }

  /** The connection closed. */
  public void onDisconnected() {
    // Only the status in the title changes; no line is added.
    status = "offline";
  }

  public void onPong(String key) {
    add("Pong " + key);
  }

  public void onMessage(String key, String value) {
    add(key + ": " + value);
  }

  public void onFileData(int id, String name, byte[] data, long offset, long size, String source) {
    add("File " + id + " " + name + " " + (data == null ? 0 : data.length) + " bytes " + offset + "/" + size
        + (source == null ? "" : " " + source));
  }

  public void onRoomEvent(String name, int min, String label, String value, int max) {
    add("Room " + name + ": " + label + " " + value + " (" + min + ".." + max + ")");
  }

  public void onInfo(String data) {
    add("Info " + data);
  }

  public void onEdit(String key, String data) {
    add("Edit " + key + ": " + data);
  }

  public void onReset() {
    // Empties the lines and selects the first position again.
    view.panel.reset();
    selection = 0;
  }

  public void onEditWithSource(String title, String source, String message) {
    add(title + " (" + source + "): " + message);
  }

  public void onHide(String name, String code) {
    add(name + " hidden " + code);
  }

  public void onChange(String key, String value) {
    add(key + " is now " + value);
  }

  public void onRename(String name, String code) {
    add(name + " renamed " + code);
  }

  public void onListSet(String type, String[] content) {
    add(type + ": " + join(content, ", "));
  }

  public void onItemUpdate(int index, ItemEntry item, String type) {
    add("Item " + index + " " + type + ": " + item);
  }

  public void onRequest(String title) {
    add("Request: " + title);
    RequestScreen.show(title);
  }

  public void onChangeWithValue(String name, String id, String value) {
    add(name + " (" + id + ") is now " + value);
  }

  public void onCount(String name, int count, int mode) {
    add(name + ": " + count);
  }

  public void onTextEvent(String name, String text, String extra) {
    add(name + ": " + text + " " + extra);
  }

  public void onEnd() {
    GameState.getInstance().ready = false;
    add("Ended");
  }

  public void onPause() {
    add("Paused");
  }

  public void onLeave(String name) {
    add(name + " left");
  }

  public void onKick(String code) {
    add("Kicked from " + code);
  }

  public void onDelete(String name, String code) {
    add("Deleted " + name + " " + code);
  }

  public void onFavorite(String type, String code) {
    add("Favorite " + type + " " + code);
  }

  public void onByteEvent(String code, byte count, String theme, int playerId, int time) {
    add(code + " " + theme + " x" + count + " (" + playerId + ", " + time + ")");
  }

  public void onFinish() {
    add("Finished");
  }

  public void onVectorSet(Vector items) {
    add(join(items));
  }

  public void onLoaded() {
    add("Loaded");
  }

  public void onIntCode(int code) {
    // The code is kept as the client's pending id as well as shown.
    ClientFlags.getInstance().pendingId = code;
    add("Code " + code);
  }

  public void onSkip(String code) {
    add("Skipped " + code);
  }

  public void onPair(String key, String value) {
    add(key + ": " + value);
  }

  public void onVectorUpdate(Vector items) {
    add("Items: " + join(items));
  }

  public void onEnable(boolean active) {
    ClientFlags.getInstance().ready = active;
    add(active ? "Enabled" : "Disabled");
  }

  public void onQuery(String name) {
    add("Query " + name);
  }

  public void onGrant(String key, String type) {
    add(key + " granted " + type);
  }

  public void onMute(String type) {
    add(type + " muted");
  }

  public void onFlagEvent(String key, boolean state, String text) {
    add(key + " " + state + " " + text);
  }

  public void onRangeEvent(String name, String label, int value, int min, int max) {
    add(name + " " + label + ": " + value + " (" + min + ".." + max + ")");
  }

  public void onLabelEvent(String name, String label, int type) {
    add(name + " " + label + " (" + type + ")");
  }

  public void onListUpdate(String name, String[] values) {
    add(name + ": " + join(values, ", "));
  }

  public void onRelate(String code, String name) {
    add(code + " - " + name);
  }

  public void onMap(String key, String value) {
    add("Map " + key + ": " + value);
  }

  public void onBulkUpdate(String[] names, String[] codes, String[] labels, int[] values) {
    // names sets the count; codes, labels and values must be at least as long.
    for (int i = 0; i < names.length; i++) {
      add(names[i] + " " + codes[i] + " " + labels[i] + " " + values[i]);
    }
  }

  public void onWait(String name) {
    add("Waiting for " + name);
  }

  /** The connection could not be made. */
  public void onConnectFailed() {
    status = "no connection";
    add("No connection");
  }

  public void onBinary(String owner, byte[] data) {
    add(owner + ": " + data.length + " bytes");
  }

  public void onDeleteWithSource(String name, String source, String type) {
    add("Deleted " + name + " (" + source + ") " + type);
  }

  public void onRaw(byte[] data) {
    add(data.length + " bytes");
  }

  public void onPing() {
    add("Ping");
  }

  /** An image the phone asked for: kept and shown. */
  public void onCodedBinary(int code, byte[] data) {
    // The image is stored first and then read back from the cache to be shown in a box without
    // commands.
    ImageCache.storeImage(code, data);
    show("Image " + code, ImageCache.getImage(code), null, null);
  }

  public void onIntList(String name, int[] values) {
    add(name + ": " + join(values));
  }

  public void onIntEvent(String data, int key) {
    add(data + " (" + key + ")");
  }

  public void onCodedPair(int code, String name, String value) {
    add(name + " = " + value + " (" + code + ")");
  }

  public void onCodedText(int code, String key, String text) {
    add(key + ": " + text + " (" + code + ")");
  }

  public void onIndexedText(String text, int index, String key) {
    add(text + " #" + index + ": " + key);
  }

  public void onFlag(boolean enabled, String name) {
    add(name + (enabled ? " on" : " off"));
  }

  public void onBinaryLabel(byte[] data, String id) {
    add(id + ": " + data.length + " bytes");
  }

  public void onYield(String name) {
    add(name + " yields");
  }

  public void onJoin(String name) {
    add(name + " joined");
  }

  public void onVisible(String name) {
    add(name + " is visible");
  }

  public void onCountChange(String code, int count) {
    add(code + ": " + count);
  }

  public void onOwner(String name) {
    // The owner is stored in GameState as well as shown.
    GameState.setOwner(name);
    add("Owner " + name);
  }

  public void onTimedToggle(boolean enabled, long time) {
    add((enabled ? "On" : "Off") + " at " + time);
  }

  public void onListReceived(String[] values) {
    NameList.setNames(values);
    add(join(values, ", "));
  }

  public void onRecords(PlayerInfo[] players) {
    if (players != null) {
      // A null array keeps the previous players in GameState, and those are the ones listed.
      GameState.getInstance().players = players;
      GameState.getInstance().playerCount = players.length;
    }
    add("Players: " + join(GameState.getInstance().players));
  }

  public void onComplexEvent(String name, byte type, String[] labels, long[] values, long time, int[] modes) {
    add(name + " (" + type + "): " + join(labels, ", ") + " " + join(values) + " " + join(modes));
  }

  public void onBoolEvent(String name, boolean value) {
    add(name + " " + value);
  }

  public void onFlagged(String code, String name, String value, boolean enabled) {
    // Only the enabled flag is stored, in GameState; code is not used.
    GameState.getInstance().flagged = enabled;
    add(name + " flagged " + value);
  }

  public void onUnlock(String name) {
    add(name + " unlocked");
  }

  public void onTimedFlag(boolean enabled, long time) {
    add((enabled ? "Set" : "Cleared") + " at " + time);
  }

  public void onPacketA(byte type, String code, byte[] data, String name, boolean enabled, byte mode) {
    add(name + " (" + type + ", " + mode + ")");
  }

  public void onPacketB(byte type, String code, String name, int value, byte[] data, String id, boolean enabled) {
    add(name + " " + value + " " + id);
  }

  public void onPacketC(byte type, String firstCode, String message, String secondCode, boolean enabled) {
    add(message + " " + secondCode);
  }

  public void onSwap(String key, String value) {
    add(key + " <-> " + value);
  }

  public void onLongEvent(String name, long value) {
    add(name + ": " + value);
  }

  public void onExtendedPacket(byte type, String code, byte mode, byte kind, String[] names, long[] firstValues,
      long[] secondValues, byte flag, String[] codes) {
    // firstValues and secondValues must be at least as long as names.
    for (int i = 0; i < names.length; i++) {
      add(names[i] + " " + firstValues[i] + " " + secondValues[i]);
    }
  }

  public void onBytePair(String code, byte first, byte second) {
    add(code + " " + first + ":" + second);
  }

  public void onMatrix(String name, byte[][] matrix) {
    add(name + ": " + matrix.length + " rows");
  }

  public void onErrorCode(int code) {
    // An error box with no commands, which the right soft key or fire closes.
    show(Strings.getErrorText() + " " + code, null, null, null);
  }

  public void onTextInt(String code, int value) {
    add(code + ": " + value);
  }

  public void onToggle(boolean enabled) {
    // The flag is static, so it stays as set here when ClientFlags.getInstance builds a new
    // instance.
    ClientFlags.confirmFlag = enabled;
    add("Confirm " + (enabled ? "on" : "off"));
  }

  public void onRecordsLabel(PlayerInfo[] players, String name, int count) {
    add(name + " (" + count + "): " + join(players));
  }

  public void onLargeEvent(long id, String[] names, long[] values, boolean[] flags, int[] modes, boolean enabled,
      String text) {
    add(text + " " + id + ": " + join(names, ", ") + " " + join(values));
  }

  public void onFlagList(String[] codes, boolean[] flags) {
    for (int i = 0; i < codes.length; i++) {
      // One line per code, marked [x] or [ ] by the flag at the same index.
      add(codes[i] + (flags[i] ? " [x]" : " [ ]"));
    }
  }

  public void onVectorEvent(long id, String[] names, Vector items) {
    add(id + ": " + join(names, ", "));
  }

  public void onCompositeUpdate(String[] names, Vector items, long[] ids, long[] values) {
    add(join(names, ", ") + " " + join(values));
  }

  public void onExpire(String name) {
    add(name + " expired");
  }

  public void onTick(long value) {
    add("Time " + value);
  }

  public void onListChange(String name, String[] values) {
    add(name + ": " + join(values, ", "));
  }

  public void onListDelete(String code, String[] items) {
    add(code + " removed: " + join(items, ", "));
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    // The next getInstance builds a new dialog, with no lines, no box, no menu and the default
    // screen size.
    instance = null;
    // The game state has no case of its own in the dispatcher: it goes with the dialog.
    GameState.cleanup();
  }
}
