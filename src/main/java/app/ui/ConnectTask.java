/*
 * Runs on its own thread to open a socket, trying the fallback host and port only when the first
 * open fails. On success it stores the socket and its streams in ConnectionManager's static state
 * and marks it connected. It then starts a MessageReader thread and a thread running the
 * dispatcher, in that order, before giving each distinct handler onConnected. On failure it resets
 * the manager and calls onError on each handler instead.
 */
package app.ui;

import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the connection: the first address, else the fallback one. On success it hands ConnectionManager the
 * socket and its streams, starts the reader and the writer thread and tells every handler; when
 * both fail it tells them of the error.
 */
final class ConnectTask implements Runnable {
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

    public final void run() {
        ConnectionManager.setConnecting(true);
        SocketConnection socket = open(host, port);
        if (socket == null) {
            socket = open(fallbackHost, fallbackPort);
        }
        // The table can hold one handler under several keys, so duplicates are dropped here and
        // each handler is told only once.
        Vector handlers = new Vector();
        for (Enumeration e = ConnectionManager.getHandlerTable().elements(); e.hasMoreElements();) {
            Object handler = e.nextElement();
            if (!handlers.contains(handler)) {
                handlers.addElement(handler);
            }
        }
        try {
            if (socket == null) {
                // Turning a double failure into an exception sends it down the same
                // reset-and-notify path as a stream that fails to open.
                throw new java.io.IOException("no address answered");
            }
            ConnectionManager.assignConnection(socket);
            ConnectionManager.setInput(socket.openInputStream());
            ConnectionManager.assignOutput(new DataOutputStream(socket.openOutputStream()));
            // The flags change before either thread starts, so anything those threads ask of
            // ConnectionManager already sees it as connected.
            ConnectionManager.setConnected(true);
            ConnectionManager.setConnecting(false);
            ConnectionManager.setReadThread(new Thread(new MessageReader()));
            ConnectionManager.getReadThread().start();
            ConnectionManager.setWriteThread(new Thread(ConnectionManager.getDispatcher()));
            ConnectionManager.getWriteThread().start();
        } catch (Exception exception) {
            // Resetting first clears whatever was assigned before the failure, so handlers see a
            // clean manager when onError runs.
            ConnectionManager.reset();
            for (int i = 0; i < handlers.size(); i++) {
                ((MessageHandler) handlers.elementAt(i)).onError();
            }
            return;
        }
        for (int i = 0; i < handlers.size(); i++) {
            ((MessageHandler) handlers.elementAt(i)).onConnected();
        }
    }

    private static SocketConnection open(String host, int port) {
        try {
            // Any exception from Connector.open or from the cast becomes null, which lets run try
            // the fallback address.
            return (SocketConnection) Connector.open("socket://" + host + ":" + port);
        } catch (Exception exception) {
            return null;
        }
    }
}
