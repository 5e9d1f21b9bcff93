/*
 * Holds one process-wide socket session in static fields. connect starts a ConnectTask thread,
 * enqueue pushes outgoing Message objects onto a PacketQueue, and registerHandler maps channel
 * numbers to MessageHandler instances in a Hashtable. Other package classes reach the socket,
 * output stream, queue and table through accessors, and disconnect or reset closes everything.
 * Each public or package-level method other than staticInit, ensureInitialized and clearState
 * first calls ensureInitialized, so the queue, table and header size exist before use. clearState
 * wipes every field and sets the init state back to zero, so the next call initializes again.
 */
package app.ui;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import app.cleanup.ClassInit;
import javax.microedition.io.SocketConnection;

public final class ConnectionManager {
    private static DataOutputStream output;
    public static InputStream input;
    public static MessageHandler handler;
    private static SocketConnection connection;
    /**
     * connect returns without starting a thread while this or connecting is true, and
     * closeConnection sets both back to false.
     */
    public static boolean connected;
    public static boolean connecting;
    private static PacketQueue dispatcher;
    private static Thread connectThread;
    public static Thread readThread;
    public static Thread writeThread;
    public static int sequence;
    public static int bytesReceived;
    /**
     * Set to 4 by staticInit and returned by getHeaderLength and getHeaderSize; clearState sets it
     * to 0 until the next initialization restores 4.
     */
    private static int headerSize;
    /**
     * Keys are Integer channel numbers and values are MessageHandler objects; the table is created
     * in staticInit and dropped by clearState.
     */
    private static Hashtable handlers;
    /**
     * 0 means not initialized, 1 means staticInit is running on initThread, 2 means done and 3
     * means failed. It is volatile so the unlocked check at the top of ensureInitialized sees
     * writes made by other threads.
     */
    public static volatile int initState;
    public static Thread initThread;

    public ConnectionManager() {
        ensureInitialized();
    }

    public static boolean isConnected() {
        ensureInitialized();
        return connected;
    }

    public static void registerHandler(int channel, MessageHandler handler) {
        ensureInitialized();

        // Boxing the channel gives a Hashtable key, so registerHandler(5, h) stores h under
        // Integer 5 and replaces any handler already stored for channel 5.
        Integer key = new Integer(channel);
        if (handlers.containsKey(key)) {
            handlers.remove(key);
        }
        handlers.put(key, handler);
    }

    public static void connect(String host, String fallbackHost, int port, int fallbackPort) {
        ensureInitialized();
        // A second call while a session is open or flagged as connecting is ignored, so at most
        // one ConnectTask is started per open session.
        if (connected || connecting) {
            return;
        }

        // Clears any old socket reference before the new thread starts, so getSocket returns null
        // until a new socket is assigned.
        connection = null;
        connectThread = new Thread(new ConnectTask(host, fallbackHost, port, fallbackPort));
        connectThread.start();
    }

    public static void enqueue(Message message) {
        ensureInitialized();
        dispatcher.push(message);
    }

    public static void disconnect() {
        ensureInitialized();
        closeConnection();
    }

    /**
     * Shared by disconnect and reset.
     */
    private static void closeConnection() {
        try {
            // The flags are cleared first, so they read false even if a later close throws; any
            // exception skips the remaining steps and is only printed.
            connected = false;
            connecting = false;

            if (connection != null) {
                connection.close();
                connection = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }

            if (input != null) {
                input.close();
                input = null;
            }

            // Only the thread references are dropped here; the threads themselves are not
            // interrupted.
            writeThread = null;
            readThread = null;

            System.gc();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The package-level methods from here down to getHeaderLength read and write the same static
     * fields as the public accessors below.
     */
    static void assignConnection(SocketConnection value) {
        ensureInitialized();
        connection = value;
    }

    static SocketConnection getSocket() {
        ensureInitialized();
        return connection;
    }

    static void assignOutput(DataOutputStream value) {
        ensureInitialized();
        output = value;
    }

    static PacketQueue peekDispatcher() {
        ensureInitialized();
        return dispatcher;
    }

    static DataOutputStream getOutputStream() {
        ensureInitialized();
        return output;
    }

    static Hashtable getHandlerTable() {
        ensureInitialized();
        return handlers;
    }

    static void reset() {
        ensureInitialized();
        closeConnection();
    }

    static int getHeaderLength() {
        ensureInitialized();
        return headerSize;
    }

    // Property accessors / mutators.

    public static final DataOutputStream getOutput() {
        ensureInitialized();
        return output;
    }

    public static final void setOutput(DataOutputStream value) {
        ensureInitialized();
        output = value;
    }

    public static final InputStream getInput() {
        ensureInitialized();
        return input;
    }

    public static final void setInput(InputStream value) {
        ensureInitialized();
        input = value;
    }

    public static final MessageHandler getHandler() {
        ensureInitialized();
        return handler;
    }

    public static final void setHandler(MessageHandler value) {
        ensureInitialized();
        handler = value;
    }

    public static final SocketConnection getConnection() {
        ensureInitialized();
        return connection;
    }

    public static final void setConnection(SocketConnection value) {
        ensureInitialized();
        connection = value;
    }

    public static final boolean getConnected() {
        ensureInitialized();
        return connected;
    }

    public static final void setConnected(boolean value) {
        ensureInitialized();
        connected = value;
    }

    public static final boolean getConnecting() {
        ensureInitialized();
        return connecting;
    }

    public static final void setConnecting(boolean value) {
        ensureInitialized();
        connecting = value;
    }

    public static final PacketQueue getDispatcher() {
        ensureInitialized();
        return dispatcher;
    }

    public static final void setDispatcher(PacketQueue value) {
        ensureInitialized();
        dispatcher = value;
    }

    public static final Thread getConnectThread() {
        ensureInitialized();
        return connectThread;
    }

    public static final void setConnectThread(Thread value) {
        ensureInitialized();
        connectThread = value;
    }

    public static final Thread getReadThread() {
        ensureInitialized();
        return readThread;
    }

    public static final void setReadThread(Thread value) {
        ensureInitialized();
        readThread = value;
    }

    public static final Thread getWriteThread() {
        ensureInitialized();
        return writeThread;
    }

    public static final void setWriteThread(Thread value) {
        ensureInitialized();
        writeThread = value;
    }

    public static final int getSequence() {
        ensureInitialized();
        return sequence;
    }

    public static final void setSequence(int value) {
        ensureInitialized();
        sequence = value;
    }

    public static final int getBytesReceived() {
        ensureInitialized();
        return bytesReceived;
    }

    public static final void setBytesReceived(int value) {
        ensureInitialized();
        bytesReceived = value;
    }

    public static final int getHeaderSize() {
        ensureInitialized();
        return headerSize;
    }

    public static final void setHeaderSize(int value) {
        ensureInitialized();
        headerSize = value;
    }

    public static final Hashtable getHandlers() {
        ensureInitialized();
        return handlers;
    }

    public static final void setHandlers(Hashtable value) {
        ensureInitialized();
        handlers = value;
    }

    public static void staticInit() {
        // Runs once per initialization cycle, inside ensureInitialized, with the init lock
        // released.
        headerSize = 4;
        dispatcher = new PacketQueue();
        handlers = new Hashtable();
    }

    public static void ensureInitialized() {
        try {
            if (initState == 2) {
                return;
            }

            // A call from the thread already running staticInit returns at once, so a nested call
            // does not wait on itself forever.
            if (initThread == Thread.currentThread()) {
                return;
            }

            // ClassInit.lookup returns a Class object, and its monitor serves as the lock and wait
            // point for every thread that calls this method.
            Class clsLock = ClassInit.lookup("bspt.a.lr", -55, 0);
            synchronized (clsLock) {
                // Other threads block here until the initializing thread sets the state to 2 or 3
                // and calls notifyAll.
                while (initState == 1) {
                    try {
                        clsLock.wait();
                    } catch (InterruptedException interruptedException) {
                    }
                }

                if (initState == 2) {
                    return;
                }

                if (initState == 3) {
                    // After a failed initialization, each later call throws, and the outer catch
                    // passes the exception on through rethrow.
                    throw new Exception();
                }

                // Claims the work while holding the lock, so only one thread runs staticInit.
                initState = 1;
                initThread = Thread.currentThread();
            }
            try {
                staticInit();
            } catch (Exception exception) {
                initState = 3;
                exception.printStackTrace();
            }

            // On failure, initThread is cleared and waiting threads are woken, so they see state 3
            // and throw instead of waiting forever.
            if (initState == 3) {
                synchronized (clsLock) {
                    initThread = null;
                    clsLock.notifyAll();
                }
                throw new RuntimeException();
            }

            synchronized (clsLock) {
                initState = 2;
                clsLock.notifyAll();
            }

            ClassInit.markInitialized(34, -55, 0);

            initThread = null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Does not close the socket or streams; it only drops the references, so the next
     * ensureInitialized runs staticInit again.
     */
    public static void clearState() {
        output = null;
        input = null;
        handler = null;
        connection = null;
        connected = false;
        connecting = false;
        dispatcher = null;
        connectThread = null;
        readThread = null;
        writeThread = null;
        sequence = 0;
        bytesReceived = 0;
        headerSize = 0;
        handlers = null;
        initState = 0;
        initThread = null;
    }

    /**
     * The cast is unchecked, so the original throwable, checked or not, reaches the caller
     * unchanged; the return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
