package app.network;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket to host:port, or to the fallback pair when that fails, hands its streams to
 * NetworkConnection, starts the reader and writer threads and tells each registered handler once:
 * onOpen, or onError when neither address answers.
 */
public final class ConnectTask implements Runnable {

  private final String host;
  private final String fallbackHost;
  private final int port;
  private final int fallbackPort;

  ConnectTask(String host, String fallbackHost, int port, int fallbackPort) {
    this.host = host;
    this.fallbackHost = fallbackHost;
    this.port = port;
    this.fallbackPort = fallbackPort;
  }

  public void run() {
    // Set before either address is tried; only the success path below clears it directly.
    NetworkConnection.setConnecting(true);
    SocketConnection socket = open(host, port);
    if (socket == null) {
      socket = open(fallbackHost, fallbackPort);
      // The host in use is the one that answered.
      if (socket != null) {
        ConfigStore.host = fallbackHost;
      }
    }
    try {
      if (socket == null) {
        // Thrown so that no answer at all takes the same reset and onError path as a stream that
        // fails to open.
        throw new Exception("no address answered");
      }
      NetworkConnection.assignSocket(socket);
      NetworkConnection.setInput(socket.openInputStream());
      NetworkConnection.assignOutput(socket.openDataOutputStream());
      NetworkConnection.setConnected(true);
      NetworkConnection.setConnecting(false);
      NetworkConnection.readThread = new Thread(new PacketReader());
      NetworkConnection.writeThread = new Thread(NetworkConnection.currentDispatcher());
      NetworkConnection.readThread.start();
      NetworkConnection.writeThread.start();
    } catch (Exception e) {
      NetworkConnection.reset();
      tellHandlers(false);
      return;
    }
    // Outside the try, so an exception from a handler's onOpen does not cause a reset or an
    // onError.
    tellHandlers(true);
  }

  private static SocketConnection open(String host, int port) {
    try {
      // Any exception from Connector.open becomes null, so run can go on to the fallback pair.
      return (SocketConnection) Connector.open("socket://" + host + ":" + port);
    } catch (Exception e) {
      return null;
    }
  }

  // Each handler once, though it may serve several channels.
  private static void tellHandlers(boolean opened) {
    // contains compares with equals, so handlers equal by equals are told only once.
    Vector told = new Vector();
    for (Enumeration e = NetworkConnection.currentHandlers().elements(); e.hasMoreElements();) {
      PacketHandler handler = (PacketHandler) e.nextElement();
      if (!told.contains(handler)) {
        told.addElement(handler);
        if (opened) {
          handler.onOpen();
        } else {
          handler.onError();
        }
      }
    }
  }
}
