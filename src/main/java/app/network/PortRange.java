/*
 * Holds a shared port value and reports whether it lies in a fixed range. Every access first goes
 * through initClass, which runs staticInit once under a lock from ClassInit and sets the port to
 * 1. The state values are 0 (new), 1 (running), 2 (done) and 3 (failed). cleanup resets the port
 * to 0 and the state to 0, so the next access sets the port back to 1.
 */
package app.network;

import app.cleanup.ClassInit;

public final class PortRange {

  public static int port;
  /**
   * Volatile so the unsynchronized check for 2 sees the write made under the lock.
   */
  public static volatile int state = 0;
  public static Thread initThread = null;

  public PortRange() {
    initClass();
  }

  public static boolean isInPortRange() {
    initClass();
    // The lower bound is inclusive and the upper bound exclusive: 1000 and 2599 give true, while
    // 2600 and the initial value 1 give false.
    if (port >= 1000 && port < 2600) return true;
    return false;
  }

  public static final int readPort() {
    initClass();
    return port;
  }

  public static final void writePort(int value) {
    initClass();
    port = value;
  }

  public static void staticInit() {
    port = 1;
  }

  // Runs staticInit() once; other threads wait while it is running.
  public static void initClass() {
    try {
      if (state == 2) return;
      // A re-entrant call from staticInit's own thread returns at once rather than waiting on
      // itself.
      if (initThread == Thread.currentThread()) return;
      Class lock = ClassInit.lookup("bspt.b.hf", -55, 1);
      synchronized (lock) {
        while (state == 1) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
          }
        }
        if (state == 2) return;
        if (state == 3) throw new Exception();
        state = 1;
        initThread = Thread.currentThread();
      }
      try {
        // An exception here sets state to 3, and this call then throws RuntimeException after
        // waking the waiters.
        staticInit();
      } catch (Exception e) {
        state = 3;
        e.printStackTrace();
      }
      if (state == 3) {
        synchronized (lock) {
          initThread = null;
          lock.notifyAll();
        }
        throw new RuntimeException();
      }
      synchronized (lock) {
        state = 2;
        lock.notifyAll();
      }
      ClassInit.markInitialized(23, -55, 1);
      initThread = null;
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Zeroes the port; the next access runs staticInit again and the port goes back to 1.
   */
  public static void cleanup() {
    port = 0;
    state = 0;
    initThread = null;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
