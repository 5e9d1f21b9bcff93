/*
 * Midlet entry point that also serves as a static facade over record-store persistence. Each
 * setting lives as record 1 of its own store, named "vt" plus a key, which writeRecord writes and
 * readRecord reads back. Typed getters and setters encode flags and small indexes as one byte and
 * strings as default-charset bytes, and each key has its own default when no record exists. The
 * accessors first call ensureInit, which runs staticInit once under a lock shared by all threads;
 * cleanup clears the statics so that cycle can run again.
 */
package app.network;

import app.cleanup.ClassInit;
import app.cleanup.ManagedMidlet;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

public class ViTalk extends ManagedMidlet {

   public static Screen screen = null;
   public static ViTalk instance = null;
   private static boolean loaded = false;
   public static String platform = null;

   public ViTalk() {
      super(-55, 1);
      // Runs before the statics are assigned, so staticInit's reset of platform happens first and
      // the value set on the next line survives.
      ensureInit();
      // System.getProperty gives null if the platform does not define this property.
      platform = System.getProperty("microedition.platform");
      screen = new Screen();
      instance = this;
   }

   protected void startApp() {
      Display.getDisplay(this).setCurrent(Screen.getDisplayable());
   }

   protected void pauseApp() {}

   protected void destroyApp(boolean unconditional) {
      // The running flag is cleared before awaitEnd is handed Screen.loop, so the stop request
      // comes before the wait.
      Screen.setRunning(false);
      awaitEnd(Screen.loop);
   }

   public static void resetSession() {
      ensureInit();
      Screen.setRunning(false);
   }

   public static void sendSms(String toId, String message, Action onSuccess, Action onFailure) {
      ensureInit();
      // The status is shown first, then sending runs on its own thread so the caller is not
      // blocked; the two actions go to SmsSender.
      AppContext.getInstance().showStatus("Sending SMS", null, null, null);
      (new Thread(new SmsSender(message, toId, onSuccess, onFailure))).start();
   }

   public static byte[] readRecord(String key) {
      ensureInit();

      RecordStore store = null;
      try {
         // Opens without creating, so a missing store throws. For example, key "color" opens store
         // "vtcolor" and reads record 1.
         return (store = ClassInit.openRecordStore("vt" + key, false, -55, 1)).getRecord(1);
      } catch (Exception e) {
         // Any failure, including a missing store or record, becomes null.
         return null;
      } finally {
         ClassInit.closeRecordStore(store);
      }
   }

   public static void writeRecord(String key, byte[] record) {
      ensureInit();

      RecordStore store = null;
      try {
         // Creates the store if needed. A non-empty store has record 1 overwritten; an empty one
         // gets its first record added, which RMS numbers 1, the id readRecord reads.
         if ((store = ClassInit.openRecordStore("vt" + key, true, -55, 1)).getNumRecords() > 0) {
            store.setRecord(1, record, 0, record.length);
         } else {
            store.addRecord(record, 0, record.length);
         }
      } catch (Exception e) {
      } finally {
         // Write failures are swallowed, so a later read returns the old value or null.
         ClassInit.closeRecordStore(store);
      }

   }

   public static void setAgreed(String playerId) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = 1;
      // The key is prefixed again, so player "p1" is stored in "vtvtAgree_p1".
      writeRecord("vtAgree_" + playerId, record);
   }

   public static boolean isAgreed(String playerId) {
      ensureInit();
      byte[] record;
      if ((record = readRecord("vtAgree_" + playerId)) == null) {
         return false;
      } else {
         // Any stored byte other than 1 counts as not agreed.
         return record[0] == 1;
      }
   }

   public static void setViskyPassword(String password) {
      ensureInit();
      // getBytes uses the default charset, matching the new String calls in the getters.
      writeRecord("ViskyPW", password.getBytes());
   }

   public static void setYahooId(String yahooId) {
      ensureInit();
      writeRecord("YahooID", yahooId.getBytes());
   }

   public static void setYahooPassword(String password) {
      ensureInit();
      writeRecord("YahooPW", password.getBytes());
   }

   public static void setFlag(String key, boolean flag) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = (byte)(flag?1:0);
      writeRecord(key, record);
   }

   public static boolean getFlag(String key, boolean defaultValue) {
      ensureInit();
      byte[] record = readRecord(key);
      byte flag;
      // No record gives flag -1, so defaultValue is used; byte 1 gives true; any other byte, say
      // 2, gives false.
      int rc = (flag = record == null?-1:(byte)(record[0] == 1?1:0)) == -1?(defaultValue?1:0):(flag == 0?0:1);
      return rc == 0?false:true;
   }

   public static void setViskyId(String id) {
      ensureInit();
      writeRecord("ViskyID", id.getBytes());
   }

   public static String getViskyId() {
      ensureInit();
      byte[] record;
      // Absent reads as null here, while getYahooId and getYahooPassword return "".
      return (record = readRecord("ViskyID")) == null?null:new String(record);
   }

   public static void setStatus(String id, String status) {
      ensureInit();
      writeRecord("status" + id, status.getBytes());
   }

   public static String getStatus(String id) {
      ensureInit();
      byte[] record;
      return (record = readRecord("status" + id)) == null?null:new String(record);
   }

   public static String getViskyPassword() {
      ensureInit();
      byte[] record;
      return (record = readRecord("ViskyPW")) == null?null:new String(record);
   }

   public static String getYahooId() {
      ensureInit();
      byte[] record;
      return (record = readRecord("YahooID")) == null?"":new String(record);
   }

   public static String getYahooPassword() {
      ensureInit();
      byte[] record;
      return (record = readRecord("YahooPW")) == null?"":new String(record);
   }

   public static void setColor(int colorIdx) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = (byte)colorIdx;
      writeRecord("color", record);
   }

   public static int getColor() {
      ensureInit();
      byte[] record;
      return (record = readRecord("color")) == null?0:record[0];
   }

   public static void setCaret(int caretIdx) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = (byte)caretIdx;
      writeRecord("caret", record);
   }

   public static int getCaret() {
      ensureInit();
      byte[] record;
      // Defaults to 2 when no caret has been stored.
      return (record = readRecord("caret")) == null?2:record[0];
   }

   public static int getXpam(String xpamId) {
      ensureInit();
      byte[] record;
      // Reads 1 after setXpam for this id, 0 if never set.
      return (record = readRecord("xpam" + xpamId)) == null?0:record[0];
   }

   public static void setXpam(String xpamId) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = 1;
      writeRecord("xpam" + xpamId, record);
   }

   public static void setLang(int lang) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = (byte)lang;
      writeRecord("lang", record);
   }

   public static int getLang() {
      ensureInit();
      byte[] record;
      // -1 means no language has been stored.
      return (record = readRecord("lang")) == null?-1:record[0];
   }

   private static int readIpCount() {
      byte[] record;
      // The count is a signed byte; a missing record gives -1.
      return (record = readRecord("nIP")) == null?-1:record[0];
   }

   public static String[] getIpAddresses() {
      ensureInit();
      int count;
      // A negative count yields an empty array without reading any entry.
      if ((count = readIpCount()) < 0) {
         return new String[0];
      } else {
         String[] addresses = new String[count];

         for(int i = 0; i < count; ++i) {
            byte[] record = readRecord("_IP" + i);
            // A missing entry leaves a null slot.
            addresses[i] = record == null?null:new String(record);
         }

         return addresses;
      }
   }

   public static int[] getPorts() {
      ensureInit();
      int count;
      if ((count = readIpCount()) < 0) {
         return new int[0];
      } else {
         // The length comes from the nIP count written by setIpAddresses, since setPorts writes no
         // count; without that count getPorts returns an empty array.
         int[] ports = new int[count];

         for(int i = 0; i < count; ++i) {
            // setPorts stores decimal text; a record that is not a valid integer makes parseInt
            // throw out of this method.
            byte[] record = readRecord("_Port" + i);
            // A missing port record reads as port 0, which no connection answers.
            ports[i] = record == null?0:Integer.parseInt(new String(record));
         }

         return ports;
      }
   }

   public static void setIpAddresses(String[] addresses) {
      ensureInit();
      byte[] record;
      (record = new byte[1])[0] = (byte)addresses.length;
      writeRecord("nIP", record);

      for(int i = 0; i < addresses.length; ++i) {
         // Entries go after the count into stores such as "vt_IP0"; stale higher-index entries
         // remain but are not read past the count.
         writeRecord("_IP" + i, addresses[i].getBytes());
      }

   }

   public static void setPorts(int[] ports) {
      ensureInit();

      for(int i = 0; i < ports.length; ++i) {
         writeRecord("_Port" + i, String.valueOf(ports[i]).getBytes());
      }

   }

   /**
    * Accessors call ensureInit first, so staticInit cannot later overwrite a value they set.
    */
   public static final Screen getScreen() {
      ensureInit();
      return screen;
   }

   public static final void setScreen(Screen screen) {
      ensureInit();
      ViTalk.screen = screen;
   }

   public static final ViTalk getInstance() {
      ensureInit();
      return instance;
   }

   public static final void setInstance(ViTalk instance) {
      ensureInit();
      ViTalk.instance = instance;
   }

   public static final boolean getLoaded() {
      ensureInit();
      return loaded;
   }

   public static final void setLoaded(boolean loaded) {
      ensureInit();
      ViTalk.loaded = loaded;
   }

   public static final String getPlatform() {
      ensureInit();
      return platform;
   }

   public static final void setPlatform(String platform) {
      ensureInit();
      ViTalk.platform = platform;
   }

   public static void staticInit() {
      // Only loaded and platform are reset here; screen and instance keep their values.
      loaded = false;
      platform = null;
   }

   /**
    * 0 not started, 1 running, 2 done, 3 failed.
    */
   public static volatile int initState = 0;
   /**
    * The thread running staticInit, so its own nested calls can pass through.
    */
   public static Thread initThread = null;

   // Runs the deferred static initializer once; other threads wait while it is running.
   public static void ensureInit() {
      try {
         // Fast path without locking; volatile makes the final write of 2 visible.
         if (initState == 2) {
            return;
         }
         // A call made while staticInit runs returns at once instead of waiting on itself forever.
         if (initThread == Thread.currentThread()) {
            return;
         }
         // The object returned by ClassInit.lookup is the monitor for all waits and notifies.
         Class lock = ClassInit.lookup("bspt.b.ViTalk", -55, 1);
         synchronized (lock) {
            // The loop rechecks after each wakeup, including spurious ones.
            while (initState == 1) {
               try {
                  lock.wait();
               } catch (InterruptedException e) {
               }
            }

            if (initState == 2) {
               return;
            }
            if (initState == 3) {
               // After a failure every call throws until cleanup returns the state to 0.
               throw new Exception();
            }
            // Claimed under the lock, so only one thread runs staticInit.
            initState = 1;
            initThread = Thread.currentThread();
         }

         try {
            staticInit();
         } catch (Exception e) {
            initState = 3;
            e.printStackTrace();
         }

         // Waiters are woken on failure too; they then see 3 and throw.
         if (initState == 3) {
            synchronized (lock) {
               initThread = null;
               lock.notifyAll();
            }

            throw new RuntimeException();
         }
         synchronized (lock) {
            // Success is published under the lock before waiters are woken.
            initState = 2;
            lock.notifyAll();
         }

         ClassInit.markInitialized(36, -55, 1);
         initThread = null;
      } catch (Throwable thrown) {
         // rethrow never returns; the throw form satisfies the compiler, and the original
         // throwable type propagates.
         throw rethrow(thrown);
      }
   }

   // Resets all static state so the class can be initialized again.
   public static void cleanup() {
      screen = null;
      instance = null;
      loaded = false;
      platform = null;
      // Back to 0, so the next ensureInit runs staticInit again, even after a failure.
      initState = 0;
      initThread = null;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
