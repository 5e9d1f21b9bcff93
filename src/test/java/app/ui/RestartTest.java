/*
 * Starts MIDlet A (app.ui) and MIDlet B (app.network) through the emulator's private startMidlet,
 * after pointing the suite attributes at a loopback ServerSocket. Each test ends a MIDlet and
 * starts it again, then checks that the second run begins at state 0 without the first run's lines
 * or flags. An exit counts as complete once every live thread running the named canvas or reader
 * class has ended. Each test first destroys any instance left in this machine by earlier tests or
 * other test classes.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.util.JadProperties;

import app.Phone;

/**
 * Each MIDlet started by the phone, exited, and started again in this one virtual machine: at its
 * exit ClassInit runs CleanupDispatcher for the classes it marked, so the second start is a new
 * one. A exits from its menu, B by the phone's destroy.
 */
public class RestartTest {
    private static ServerSocket server;
    /**
     * Held so that startMidlet can be invoked on it.
     */
    private static Common phone;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(10000);
        Field common = Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        phone = (Common) common.get(null);
        Field jad = Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        JadProperties attributes = (JadProperties) jad.get(phone);
        attributes.getMainAttributes().putValue("Server-Hosts", "127.0.0.1");
        attributes.getMainAttributes().putValue("Server-Ports", "" + server.getLocalPort());
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /** Starts the MIDlet as the phone's launcher does, and takes its connection. */
    private static Socket launch(Class midlet) throws Exception {
        // startMidlet is private and takes the MIDlet class and a MIDletAccess, which is passed as
        // null. The accept after it waits at most ten seconds for the MIDlet's connection.
        Method start = Common.class.getDeclaredMethod("startMidlet", new Class[] {Class.class, MIDletAccess.class});
        start.setAccessible(true);
        start.invoke(phone, new Object[] {midlet, null});
        return server.accept();
    }

    /** Waits for the canvas loop to end, with the resets that follow it, and for the reader. */
    private static void awaitExit(String canvas, String reader) throws Exception {
        // Scans the threads alive at the time of the call. A thread whose stack has a run frame of
        // either class is joined for up to five seconds and must then be dead. Joining a thread
        // that has already ended returns at once, so a thread matched on more than one frame does
        // no harm.
        for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
            Thread thread = (Thread) i.next();
            StackTraceElement[] stack = thread.getStackTrace();
            for (int j = 0; j < stack.length; j++) {
                if ((stack[j].getClassName().equals(canvas) || stack[j].getClassName().equals(reader))
                        && stack[j].getMethodName().equals("run")) {
                    thread.join(5000);
                    assertFalse(thread.isAlive());
                }
            }
        }
    }

    private static void destroy(MIDlet midlet, String canvas, String reader) throws Exception {
        // Destroys the MIDlet as the phone would, unconditionally, then waits for its threads.
        MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        awaitExit(canvas, reader);
    }

    private static void send(Socket client, int channel, int type, String[] fields) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        for (int i = 0; i < fields.length; i++) {
            out.writeUTF(fields[i]);
        }
        DataOutputStream frame = new DataOutputStream(client.getOutputStream());
        frame.writeInt(body.size() + 8);
        frame.writeInt(channel);
        frame.writeInt(type);
        frame.write(body.toByteArray());
        frame.flush();
    }

    /**
     * Gives the MIDlet's reader about five seconds to add the line.
     */
    private static boolean waitFor(Vector lines, String text) throws Exception {
        for (int i = 0; i < 100 && !lines.contains(text); i++) {
            Thread.sleep(50);
        }
        return lines.contains(text);
    }

    @Test(timeout = 60000)
    public void midletAStartsAnewAfterItsExit() throws Exception {
        if (ViTalk.instance != null) {
            destroy(ViTalk.instance, "app.ui.MainCanvas", "app.ui.MessageReader");
        }
        Socket first = launch(ViTalk.class);
        send(first, 36, 1001, new String[] {"first run", "lobby"});
        assertTrue(waitFor(DialogManager.getInstance().getLines(), "lobby: first run"));
        // A leaves from its own menu, not by destroyApp, so the test waits for its loops to end
        // before checking that the socket is closed.
        ViTalk.resetScreen();
        awaitExit("app.ui.MainCanvas", "app.ui.MessageReader");
        assertEquals(-1, first.getInputStream().read());

        Socket second = launch(ViTalk.class);
        // State 0 right after the launch shows that the canvas started over and did not resume the
        // first run.
        assertEquals(0, MainCanvas.getState());
        send(second, 36, 1001, new String[] {"second run", "lobby"});
        Vector lines = DialogManager.getInstance().getLines();
        assertTrue(waitFor(lines, "lobby: second run"));
        assertFalse(lines.contains("lobby: first run"));
        destroy(ViTalk.instance, "app.ui.MainCanvas", "app.ui.MessageReader");
    }

    @Test(timeout = 60000)
    public void midletBStartsAnewAfterThePhoneDestroysIt() throws Exception {
        if (app.network.ViTalk.instance != null) {
            destroy(app.network.ViTalk.instance, "app.network.Screen", "app.network.PacketReader");
        }
        Socket first = launch(app.network.ViTalk.class);
        send(first, 1, 3, new String[] {"alice", "x", "first run"});
        assertTrue(waitFor(app.network.AppContext.getInstance().view.panel, "alice: first run"));
        // These are set so that the second run can show that the phone's destroy reset them.
        app.network.GameState.getInstance().accepted = true;
        app.network.GameState.setOwner("alice");
        destroy(app.network.ViTalk.instance, "app.network.Screen", "app.network.PacketReader");
        assertEquals(-1, first.getInputStream().read());

        Socket second = launch(app.network.ViTalk.class);
        assertEquals(0, app.network.Screen.state);
        send(second, 1, 3, new String[] {"alice", "x", "second run"});
        Vector lines = app.network.AppContext.getInstance().view.panel;
        assertTrue(waitFor(lines, "alice: second run"));
        assertFalse(lines.contains("alice: first run"));
        assertFalse(app.network.GameState.getInstance().accepted);
        assertNull(app.network.GameState.owner);
        destroy(app.network.ViTalk.instance, "app.network.Screen", "app.network.PacketReader");
    }

    /** A destroy in the first frames still ends each loop: the connection closes, the resets run. */
    @Test(timeout = 60000)
    public void eachMidletEndsWhenThePhoneDestroysItInItsFirstFrames() throws Exception {
        if (ViTalk.instance != null) {
            destroy(ViTalk.instance, "app.ui.MainCanvas", "app.ui.MessageReader");
        }
        Socket a = launch(ViTalk.class);
        // The destroy comes right after the launch, while the MIDlet may still be in its first
        // frames. The closed socket and the null canvas instance show that the loop still ended
        // and the resets ran.
        destroy(ViTalk.instance, "app.ui.MainCanvas", "app.ui.MessageReader");
        assertEquals(-1, a.getInputStream().read());
        assertNull(MainCanvas.instance);

        if (app.network.ViTalk.instance != null) {
            destroy(app.network.ViTalk.instance, "app.network.Screen", "app.network.PacketReader");
        }
        Socket b = launch(app.network.ViTalk.class);
        destroy(app.network.ViTalk.instance, "app.network.Screen", "app.network.PacketReader");
        assertEquals(-1, b.getInputStream().read());
        assertNull(app.network.Screen.instance);
    }
}
