package app.network;

import java.util.Vector;

import app.cleanup.BaseCanvas;
import app.cleanup.ClassInit;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that owns the main loop: state 0 shows the splash while the connection starts, state 1
 * hands keys and painting to the dialog. Key state lives in static fields shared by the event
 * callbacks and the loop thread.
 */
public final class Screen extends BaseCanvas implements Runnable {
  static {
    ClassInit.markInitialized(9, -55, 1);
  }


  public static Screen instance;
  static boolean running;
  static Thread loop;
  /**
   * 21 slots, 0 to 20, as slot returns them. keyPressed is cleared every dialog frame; keyHeld is
   * cleared only on release.
   */
  private static boolean[] keyPressed = new boolean[21];
  private static boolean[] keyHeld = new boolean[21];
  /**
   * A one-element array, so processKeys reads the last code through a reference that stays the
   * same.
   */
  private static int[] lastKeyCode = new int[1];
  public static int state;
  public static int counter;
  static int screenWidth;
  static int screenHeight;
  public static boolean altKeyMapping;
  private static Image logo;

  public Screen() {
    instance = this;
    setFullScreenMode(true);
    // Decided once here, so map keeps the same translation for the life of this canvas.
    altKeyMapping = getKeyCode(Canvas.FIRE) == -20;
    screenWidth = getWidth();
    screenHeight = getHeight();
    state = 0;
    counter = 0;

    // The main handler serves the channels of the session; 3 and 2 carry the room and group lists.
    CommandHandler handler = CommandHandler.getInstance();
    NetworkConnection.registerHandler(1, handler);
    NetworkConnection.registerHandler(1001, handler);
    NetworkConnection.registerHandler(1000, handler);
    NetworkConnection.registerHandler(33, handler);
    NetworkConnection.registerHandler(36, handler);
    NetworkConnection.registerHandler(37, handler);
    NetworkConnection.registerHandler(3, RoomListHandler.getInstance());
    NetworkConnection.registerHandler(2, GroupListHandler.getInstance());

    AppContext dialog = AppContext.getInstance();
    CommandHandler.setTarget(dialog);
    GroupListHandler.setHandler(dialog);
    // All listeners are set before the loop starts, and so before the connection it opens on its
    // second frame.
    RoomListHandler.setHandler(dialog);
    // Set before the thread starts, so a destroy that comes first is not undone.
    running = true;
    loop = new Thread(this);
    // Last in the constructor, so the loop sees the registrations above.
    loop.start();
  }

  public static Displayable getDisplayable() {
    return instance;
  }

  public static void setRunning(boolean value) {
    running = value;
  }

  /**
   * Connects to a stored address, or with none stored to one of the suite's Server-Hosts /
   * Server-Ports; the fallback pair is always from the suite's list.
   */
  public static void startConnection() {
    // Returns while connected or connecting, so a repeat call opens no second connection.
    if (NetworkConnection.isConnected() || NetworkConnection.getConnecting()) {
      return;
    }
    // A missing attribute gives an empty array.
    String[] defaultHosts = split(ViTalk.getInstance().getAppProperty("Server-Hosts"));
    String[] defaultPorts = split(ViTalk.getInstance().getAppProperty("Server-Ports"));
    String[] hosts = ViTalk.getIpAddresses();
    int[] ports = ViTalk.getPorts();
    if (hosts.length == 0) {
      hosts = defaultHosts;
      // Ports pair with hosts by index, so Server-Ports needs at least as many entries as
      // Server-Hosts. A non-numeric entry throws NumberFormatException.
      ports = new int[defaultPorts.length];
      for (int i = 0; i < ports.length; i++) {
        ports[i] = Integer.parseInt(defaultPorts[i]);
      }
    }
    // Picks a host by the clock: 3 hosts at 10001 ms give 10001 % 3 = 2. With no hosts at all, the
    // modulo by zero throws ArithmeticException.
    int hostIndex = (int) (System.currentTimeMillis() % hosts.length);
    // The fallback is the same pair when the suite names none.
    int fallbackIndex = defaultHosts.length == 0 ? -1 : (int) (System.currentTimeMillis() % defaultHosts.length);
    // Records the host of the first attempt.
    ConfigStore.host = hosts[hostIndex];
    NetworkConnection.connect(hosts[hostIndex], fallbackIndex < 0 ? hosts[hostIndex] : defaultHosts[fallbackIndex],
        ports[hostIndex], fallbackIndex < 0 ? ports[hostIndex] : Integer.parseInt(defaultPorts[fallbackIndex]));
  }

  // The comma-separated entries of a suite attribute.
  static String[] split(String list) {
    Vector parts = new Vector();
    // Null gives no entries, "" gives one empty entry, and "a, b," gives "a", "b" and "".
    for (int start = 0, i = 0; list != null && i <= list.length(); i++) {
      if (i == list.length() || list.charAt(i) == ',') {
        parts.addElement(list.substring(start, i).trim());
        start = i + 1;
      }
    }
    String[] entries = new String[parts.size()];
    parts.copyInto(entries);
    return entries;
  }

  /**
   * Fixed-step loop of about 35 ms a frame; the splash lasts 42 frames, and the connection starts
   * on its second, once the MIDlet is set.
   */
  public final void run() {
    while (running) {
      long frameStart = System.currentTimeMillis();
      try {
        // The size is read on every splash frame, so a change before the dialog starts is picked
        // up.
        if (state == 0) {
          screenWidth = getWidth();
          screenHeight = getHeight();
          if (counter == 1) {
            startConnection();
          }
          if (counter >= 41) {
            AppContext.getInstance().setScreenSize(screenWidth, screenHeight);
            AppContext.getInstance().askLanguage();
            state = 1;
          }
          counter++;
        } else {
          // Presses made during the splash are not cleared, so the first dialog frame still sees
          // them.
          AppContext.getCurrent().processKeys(keyPressed, keyHeld, lastKeyCode);
          // Each press is seen by one frame only; a held key stays held until its release.
          clearKeyPressed();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      repaint();
      serviceRepaints();
      long elapsed = System.currentTimeMillis() - frameStart;
      try {
        // Sleeps out the rest of 35 ms, for example 15 ms after 20 ms of work. A frame of 35 ms or
        // more still sleeps 1 ms.
        Thread.sleep(elapsed < 35 ? 35 - elapsed : 1);
      } catch (Exception e) {
      }
    }
    // An exit closes the connection and resets the classes, so the MIDlet can start again.
    NetworkConnection.disconnect();
    ViTalk.getInstance().notifyDestroyed();
    ClassInit.midletDestroyed(-55, 1);
  }

  // The codes of the phones whose FIRE key reports -20, as the others report them.
  private static int map(int keyCode) {
    if (altKeyMapping) {
      switch (keyCode) {
        case -23: return -8;
        case -22: case 22: return -7;
        case -21: case 21: return -6;
        case -20: return -5;
        case -6: return -2;
        case -5: return -4;
        case -2: return -3;
      }
    }
    return keyCode;
  }

  /**
   * Slots: 0-9 digits, 10 star, 11 pound, 12 up, 13 down, 14 left, 15 right, 16 fire, 17 left
   * soft, 18 right soft, 19 clear, 20 another key; -1 for none.
   */
  static int slot(int keyCode) {
    switch (keyCode) {
      case -204: case -8: case 8: return 19;
      case -203: case -22: case -7: return 18;
      case -202: case -21: case -6: return 17;
      case -39: case -2: return 13;
      case -38: case -1: return 12;
      case -11: return 20;
      case -5: case 10: case 13: return 16;
      case -4: return 15;
      case -3: return 14;
      case Canvas.KEY_POUND: return 11;
      case Canvas.KEY_STAR: return 10;
    }
    // KEY_NUM0 to KEY_NUM9 are the character codes of '0' to '9', so '7' gives slot 7.
    return keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 ? keyCode - Canvas.KEY_NUM0 : -1;
  }

  // Press and release go through the same mapping, so every slot a press sets, its release clears.
  public final void handleKeyPressed(int keyCode) {
    keyCode = map(keyCode);
    // Only codes from 32 up, the printable characters, are kept. Enter codes 10 and 13 and the
    // negative special keys are not.
    if (keyCode >= 32) {
      lastKeyCode[0] = keyCode;
    }
    int keySlot = slot(keyCode);
    if (keySlot >= 0) {
      // A press sets both flags: pressed for one frame, held until release.
      keyPressed[keySlot] = keyHeld[keySlot] = true;
    }
  }

  public final void handleKeyReleased(int keyCode) {
    int keySlot = slot(map(keyCode));
    if (keySlot >= 0) {
      // Only held is cleared, so a press released before the next frame still counts there.
      keyHeld[keySlot] = false;
    }
  }

  public static void clearKeyPressed() {
    for (int i = 0; i < keyPressed.length; i++) {
      keyPressed[i] = false;
    }
  }

  /** The splash: white, the logo a little above center, the version under it. */
  protected final void paint(Graphics g) {
    try {
      if (state == 1) {
        // Once the dialog runs, it paints the whole screen.
        AppContext.getCurrent().paint(g);
        return;
      }
      g.setColor(0xffffff);
      g.fillRect(0, 0, screenWidth, screenHeight);
      g.setFont(SmileyText.getFont());
      // Loaded once, on the first splash paint.
      if (logo == null) {
        logo = ClassInit.loadImage("/logo.png", -55, 1);
      }
      int logoHeight = logo.getHeight();
      // Centered, then raised 5 px: a 320 px screen and a 100 px logo give (220 >> 1) - 5 = 105.
      int y = ((screenHeight - logoHeight) >> 1) - 5;
      g.drawImage(logo, (screenWidth - logo.getWidth()) >> 1, y, 0);
      g.setColor(0xaaaaaa);
      g.drawString("0.723", (screenWidth - SmileyText.textWidth("0.723")) >> 1, y + logoHeight + 5, 0);
    } catch (Exception e) {
      // A paint failure is printed, and the frame stays as drawn so far.
      e.printStackTrace();
    }
  }

  /** Back to the state of a new start, when the MIDlet has exited (CleanupDispatcher). */
  public static void cleanup() {
    instance = null;
    running = false;
    loop = null;
    keyPressed = new boolean[21];
    keyHeld = new boolean[21];
    lastKeyCode = new int[1];
    state = 0;
    counter = 0;
    screenWidth = 0;
    screenHeight = 0;
    altKeyMapping = false;
    logo = null;
  }
}
