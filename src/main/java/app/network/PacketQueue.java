package app.network;

import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Frames waiting to go out, and the writer thread's loop that drains them to the connection's
 * output, each as int length (body + 8), int channel, int type, body. Frames queued before the
 * connection opens wait for it.
 */
public final class PacketQueue implements Runnable {

  private final Vector packets = new Vector();

  public synchronized void add(Packet packet) {
    packets.addElement(packet);
    notifyAll();
  }

  private synchronized Packet next() throws InterruptedException {
    // One check after one bounded wait, so a wakeup with nothing queued returns null rather than
    // waiting again.
    if (packets.isEmpty()) {
      // Waits at most 500 ms, so the loop rechecks isConnected even when nothing is being sent.
      wait(500);
    }
    if (packets.isEmpty()) {
      return null;
    }
    Packet packet = (Packet) packets.elementAt(0);
    packets.removeElementAt(0);
    return packet;
  }

  /** Runs while connected; a failed write ends it and closes the connection. */
  public void run() {
    try {
      while (NetworkConnection.isConnected()) {
        Packet packet = next();
        DataOutputStream out = NetworkConnection.currentOutput();
        // A frame taken while the output is null is not put back in the queue.
        if (packet == null || out == null) {
          continue;
        }
        byte[] body = packet.getBody().getBytes();
        // For a 10-byte body the length is 18: the body plus the two 4-byte headers that follow.
        out.writeInt(body.length + 8);
        out.writeInt(packet.getChannel());
        out.writeInt(packet.getType());
        out.write(body);
        out.flush();
      }
    } catch (Exception e) {
      // Any failure, an interrupt included, ends the loop.
      NetworkConnection.disconnect();
    }
  }
}
