/*
 * MIDlet that creates the MainCanvas, shows it in startApp and stops its loop in destroyApp. It
 * also offers static helpers for sending SMS and for keeping settings in the record store. Each
 * setting is its own store, named "vt" plus a key, with one record: strings are kept as
 * default-charset bytes, and flags and small numbers as one byte. The public accessors first call
 * initClass, which runs staticInit once until cleanup resets the statics.
 */
package app.ui;

import app.cleanup.ClassInit;
import app.cleanup.ManagedMidlet;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public class ViTalk extends ManagedMidlet {
  public static MainCanvas screen;
  public static ViTalk instance;
  private static boolean enabled;
  public static String platform;
  /**
   * Holds 0 for not started, 1 for running, 2 for done and 3 for failed, as initClass reads it; it
   * is volatile so initClass's unlocked check sees writes from other threads.
   */
  public static volatile int initState;
  /**
   * Thread now running staticInit, so that thread can re-enter initClass without waiting on
   * itself.
   */
  public static Thread initThread;

  public ViTalk() {
    super(-55, 0);
    // This runs before platform is set because staticInit assigns platform null and would
    // otherwise erase the value read on the next line.
    initClass();
    platform = System.getProperty("microedition.platform");
    // Set before the canvas, which reads the suite attributes through it to connect.
    instance = this;
    screen = new MainCanvas();
  }

  protected void startApp() {
    DialogManager.getInstance().checkLanguage();
    Display.getDisplay(this).setCurrent(MainCanvas.getInstance());
  }

  protected void pauseApp() {
  }

  protected void destroyApp(boolean unconditional) {
    MainCanvas.setRunning(false);
    // After telling the canvas loop to stop, waits for it through the inherited awaitEnd.
    awaitEnd(MainCanvas.loop);
  }

  public static void resetScreen() {
    initClass();
    MainCanvas.setRunning(false);
  }

  public static void sendSms(String phone, String text, Action onSent, Action onFailed) {
    ViTalk.initClass();
    DialogManager.getInstance().showMessage("Sending SMS", null, null, null);
    // The message shows first, and the send then runs on its own thread, which receives onSent and
    // onFailed.
    new Thread(new SmsSendTask(text, phone, onSent, onFailed)).start();
  }

  /**
   * Opens store "vt" + name without creating it and returns record 1. Any exception gives null,
   * and closeRecordStore is called on every path, with null if the open failed.
   */
  public static byte[] loadRecord(String name) {
    ViTalk.initClass();
    RecordStore store = null;
    try {
      store = ClassInit.openRecordStore("vt" + name, false, -55, 0);
      return store.getRecord(1);
    }
    catch(Exception e) {
      return null;
    }
    finally {
      ClassInit.closeRecordStore(store);
    }
  }

  public static void saveRecord(String name, byte[] data) {
    ViTalk.initClass();
    RecordStore store = null;
    try {
      store = ClassInit.openRecordStore("vt" + name, true, -55, 0);
      // Overwrites record 1 when the store has records, else adds one, which in a new store gets
      // id 1. Exceptions are swallowed, so a failed save reports nothing.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, data, 0, data.length);
      }
      else {
        store.addRecord(data, 0, data.length);
      }
    }
    catch(Exception e) {
    }
    finally {
      ClassInit.closeRecordStore(store);
    }
  }

  public static void setAgreed(String name) {
    ViTalk.initClass();
    byte[] data = new byte[1];
    data[0] = 1;
    // saveRecord adds "vt" again, so setAgreed("x") writes store "vtvtAgree_x", which isAgreed
    // reads back.
    saveRecord("vtAgree_" + name, data);
  }

  public static boolean isAgreed(String name) {
    ViTalk.initClass();
    byte[] agree = loadRecord("vtAgree_" + name);
    if (agree == null) {
      return false;
    }
    boolean agreed = false;
    // Only byte 1 counts as agreed; 0 or any other value reads false.
    if (agree[0] == 1) {
      agreed = true;
    }
    return agreed;
  }

  public static void setAccountPassword(String password) {
    ViTalk.initClass();
    saveRecord("ViskyPW", password.getBytes());
  }

  public static void setYahooId(String yahooID) {
    ViTalk.initClass();
    saveRecord("YahooID", yahooID.getBytes());
  }

  public static void setYahooPassword(String yahooPassword) {
    ViTalk.initClass();
    saveRecord("YahooPW", yahooPassword.getBytes());
  }

  public static void saveFlag(String flagName, boolean value) {
    ViTalk.initClass();
    byte[] data = new byte[1];
    data[0] = (byte) (value ? 1 : 0);
    saveRecord(flagName, data);
  }

  public static boolean loadFlag(String flagName, boolean defaultValue) {
    ViTalk.initClass();
    // -1 marks that no record exists, the only case that returns defaultValue; a stored 2 reads as
    // 0 and so gives false.
    int flagValue = -1;
    byte[] data = loadRecord(flagName);
    if (data != null) {
      flagValue = data[0] == 1 ? 1 : 0;
    }
    if (flagValue == -1) {
      return defaultValue;
    }
    if (flagValue == 0) {
      return false;
    }
    return true;
  }

  public static void setAccountId(String accountId) {
    ViTalk.initClass();
    saveRecord("ViskyID", accountId.getBytes());
  }

  public static String getAccountId() {
    ViTalk.initClass();
    byte[] data = loadRecord("ViskyID");
    if (data == null) {
      return null;
    }
    return new String(data);
  }

  public static void saveStatus(String status, String standardStatus) {
    ViTalk.initClass();
    saveRecord("status" + status, standardStatus.getBytes());
  }

  public static String loadStatus(String status) {
    ViTalk.initClass();
    byte[] data = loadRecord("status" + status);
    if (data == null) {
      return null;
    }
    return new String(data);
  }

  public static String getAccountPassword() {
    ViTalk.initClass();
    byte[] data = loadRecord("ViskyPW");
    if (data == null) {
      return null;
    }
    return new String(data);
  }

  public static String getYahooId() {
    ViTalk.initClass();
    byte[] data = loadRecord("YahooID");
    if (data == null) {
      // Unlike the account getters, which return null, this getter and the one below return ""
      // when nothing is stored.
      return "";
    }
    return new String(data);
  }

  public static String getYahooPassword() {
    ViTalk.initClass();
    byte[] data = loadRecord("YahooPW");
    if (data == null) {
      return "";
    }
    return new String(data);
  }

  public static void setColor(int color) {
    ViTalk.initClass();
    byte[] data = new byte[1];
    // The cast keeps the low 8 bits and getColor returns the signed byte, so 200 reads back as
    // -56.
    data[0] = (byte) color;
    saveRecord("color", data);
  }

  public static int getColor() {
    ViTalk.initClass();
    byte[] data = loadRecord("color");
    if (data == null) {
      return 0;
    }
    return data[0];
  }

  public static void setCaret(int caret) {
    ViTalk.initClass();
    byte[] data = new byte[1];
    data[0] = (byte) caret;
    saveRecord("caret", data);
  }

  public static int getCaret() {
    ViTalk.initClass();
    byte[] data = loadRecord("caret");
    if (data == null) {
      return 2;
    }
    return data[0];
  }

  public static int getSpamFlag(String senderID) {
    ViTalk.initClass();
    byte[] data = loadRecord("xpam" + senderID);
    if (data == null) {
      return 0;
    }
    return data[0];
  }

  public static void setSpamFlag(String senderID) {
    ViTalk.initClass();
    byte[] data = new byte[1];
    data[0] = 1;
    saveRecord("xpam" + senderID, data);
  }

  public static void setLanguage(int language) {
    ViTalk.initClass();
    byte[] data = new byte[1];
    data[0] = (byte) language;
    saveRecord("lang", data);
  }

  public static int getLanguage() {
    ViTalk.initClass();
    byte[] data = loadRecord("lang");
    if (data == null) {
      return -1;
    }
    return data[0];
  }

  private static int loadIpCount() {
    // There is no initClass call here because callers have already run it; -1 means no count was
    // ever saved.
    byte[] data = loadRecord("nIP");
    if (data == null) {
      return -1;
    }
    return data[0];
  }

  public static String[] getIpAddresses() {
    ViTalk.initClass();
    int nIP = loadIpCount();
    if (nIP < 0) {
      return new String[0];
    }
    // The count is one signed byte, so a saved count of 128 or more reads back negative and gives
    // an empty array; a missing address record stays null.
    String[] result = new String[nIP];
    for(int i = 0; i < nIP; i++) {
      byte[] data = loadRecord("_IP" + i);
      result[i] = data == null ? null : new String(data);
    }
    return result;
  }

  public static int[] getPorts() {
    ViTalk.initClass();
    int nIP = loadIpCount();
    if (nIP < 0) {
      return new int[0];
    }
    int[] result = new int[nIP];
    for(int i = 0; i < nIP; i++) {
      byte[] data = loadRecord("_Port" + i);
      // A missing port reads as 0, and parseInt's NumberFormatException on a non-numeric record is
      // not caught.
      result[i] = data == null ? 0 : Integer.parseInt(new String(data));
    }
    return result;
  }

  public static void setIpAddresses(String[] ipAddresses) {
    ViTalk.initClass();
    int nIP = ipAddresses.length;
    byte[] data = new byte[1];
    data[0] = (byte) nIP;
    // Records past the new count are not deleted, and reads stop at the saved count.
    saveRecord("nIP", data);
    for(int i = 0; i < ipAddresses.length; i++) {
      String addr = ipAddresses[i];
      saveRecord("_IP" + i, addr.getBytes());
    }
  }

  public static void setPorts(int[] ports) {
    ViTalk.initClass();
    // No count is written here: getPorts reads as many ports as the saved address count. With 3
    // addresses and 2 ports, port 2 comes from an older record or is 0.
    for(int i = 0; i < ports.length; i++) {
      String port = String.valueOf(ports[i]);
      saveRecord("_Port" + i, port.getBytes());
    }
  }

  public static final MainCanvas getScreen() {
    ViTalk.initClass();
    return screen;
  }

  public static final void setScreen(MainCanvas canvas) {
    ViTalk.initClass();
    screen = canvas;
  }

  /** The MIDlet, whose suite attributes (JAD / manifest) hold the default server addresses. */
  public static ViTalk getConfig() {
    ViTalk.initClass();
    return instance;
  }

  public static final ViTalk getInstance() {
    ViTalk.initClass();
    return instance;
  }

  public static final void setInstance(ViTalk midlet) {
    ViTalk.initClass();
    instance = midlet;
  }

  public static final boolean getEnabled() {
    ViTalk.initClass();
    return enabled;
  }

  public static final void setEnabled(boolean value) {
    ViTalk.initClass();
    enabled = value;
  }

  public static final String getPlatform() {
    ViTalk.initClass();
    return platform;
  }

  public static final void setPlatform(String name) {
    ViTalk.initClass();
    platform = name;
  }

  public static void staticInit() {
    // Resets only enabled and platform; screen and instance keep their values.
    enabled = false;
    platform = null;
  }

  // Runs the static initializer once, waiting while another thread runs it.
  public static void initClass() {
    try {
      // Unlocked fast path once initialization has finished.
      if (initState == 2) return;
      // The initializing thread returns at once, so an accessor reached from staticInit does not
      // wait on itself forever.
      if (initThread == Thread.currentThread()) return;
      Class lock = ClassInit.lookup("bspt.a.ViTalk", -55, 0);
      synchronized(lock) {
        while (initState == 1) {
          try {
            // Woken by the notifyAll calls below when the running thread finishes or fails.
            lock.wait();
          }
          catch (InterruptedException e) {
          }
        }
        if (initState == 2) return;
        // An earlier failure throws a checked Exception, which the outer catch passes through
        // rethrow.
        if (initState == 3) throw new Exception();
        initState = 1;
        initThread = Thread.currentThread();
      }
      try {
        staticInit();
      }
      catch (Exception e) {
        initState = 3;
        e.printStackTrace();
      }
      if (initState == 3) {
        // Wakes the waiting threads, which then see state 3 and throw, before this thread throws.
        synchronized(lock) {
          initThread = null;
          lock.notifyAll();
        }
        throw new RuntimeException();
      }
      synchronized(lock) {
        initState = 2;
        lock.notifyAll();
      }
      ClassInit.markInitialized(36, -55, 0);
      initThread = null;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void cleanup() {
    // CleanupDispatcher reaches this for suite 30153, midlet 0, index 36. screen and instance
    // become null along with the fields staticInit sets.
    screen = null;
    instance = null;
    enabled = false;
    platform = null;
    initState = 0;
    initThread = null;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Erasure makes this cast unchecked, so the throwable is thrown as it is and nothing is ever
    // returned.
    throw (T) thrown;
  }

}
