/*
 * Holds a shared port number behind a one-time, thread-aware initialization guard. The constructor
 * and both accessors call initClass first. initClass moves state through 0 (not started), 1
 * (running) and 2 (done) under a lock obtained from ClassInit, and treats 3 as failed. cleanup
 * zeroes the port and state, so the next access passes through the guard again.
 */
package app.network;

import app.cleanup.ClassInit;

public final class DefaultPort {

  public static int port;
  /**
   * Volatile so the unsynchronized fast check for 2 sees writes made by other threads under the
   * lock.
   */
  public static volatile int state = 0;
  public static Thread initThread = null;

  public DefaultPort() {
    initClass();
  }

  public static final int readPort() {
    initClass();
    return port;
  }

  public static final void writePort(int value) {
    initClass();
    port = value;
  }

  // Marks the class initialized once; other threads wait while it is being initialized.
  public static void initClass() {
    try {
      if (state == 2) return;
      // A call from the thread that is already initializing returns at once instead of waiting on
      // itself forever.
      if (initThread == Thread.currentThread()) return;
      Class lock = ClassInit.lookup("bspt.b.hj", -55, 1);
      synchronized (lock) {
        // Other threads block here while state is 1; an interrupt is swallowed and the wait
        // resumes.
        while (state == 1) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
          }
        }
        if (state == 2) return;
        // After a failed initialization, later calls throw until cleanup sets state back to 0.
        if (state == 3) throw new Exception();
        state = 1;
        initThread = Thread.currentThread();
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
      ClassInit.markInitialized(26, -55, 1);
      initThread = null;
    } catch (Throwable error) {
      throw rethrow(error);
    }
  }

  /**
   * Resets port and state so a later access starts a fresh initialization.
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
