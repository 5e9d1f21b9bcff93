/*
 * Builds MIDlet A directly on the test thread inside the emulator, after rewriting the suite's
 * Server-Hosts and Server-Ports attributes through reflection so that the MIDlet connects to a
 * loopback ServerSocket. The test then accepts that one connection. The tests run in name order,
 * a_ to h_, and depend on one another: splash and connect, then frames on channels 36, 2 and 3,
 * then a frame the MIDlet sends, then end of stream, then a new connection and log out. Frames are
 * written raw, and results are polled with short sleeps because the MIDlet's own threads handle
 * them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.JadProperties;

import app.Phone;

/**
 * MIDlet A from its start, as the phone starts it, with the suite attributes pointing at a server
 * socket of the test in the stand-in's place. The tests run in order on the one started MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletAStartTest {
    /**
     * Port 0 lets the system pick a free port. The port number then goes into the suite
     * attributes.
     */
    private static ServerSocket server;
    /**
     * The socket accepted from the MIDlet. h_ replaces it after the reconnect.
     */
    private static Socket client;
    /**
     * Read straight after construction, before the splash can end.
     */
    private static int firstState;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Both fields are private. The attributes must be in place before the MIDlet is
        // constructed, or it would connect to the suite's own address.
        Field common = Common.class.getDeclaredField("instance");
        common.setAccessible(true);
        Field jad = Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        JadProperties attributes = (JadProperties) jad.get(common.get(null));
        attributes.getMainAttributes().putValue("Server-Hosts", "127.0.0.1");
        attributes.getMainAttributes().putValue("Server-Ports", "" + server.getLocalPort());
        // Gives the test thread a MIDlet context, since the MIDlet is constructed here rather than
        // by the emulator's launcher.
        MIDletBridge.setThreadMIDletContext(MIDletBridge.getMIDletContext());
        new ViTalk();
        firstState = MainCanvas.getState();
        // Without this timeout accept would block forever. With it, a MIDlet that never connects
        // fails the setup with SocketTimeoutException after ten seconds.
        server.setSoTimeout(10000);
        client = server.accept();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.close();
    }

    /**
     * The length counts the channel and type ints and the body, but not itself. A 3-byte body
     * gives length 11 and a 15-byte frame.
     */
    static byte[] frame(int channel, int type, byte[] body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(body.length + 8);
        out.writeInt(channel);
        out.writeInt(type);
        out.write(body);
        return bytes.toByteArray();
    }

    /**
     * Integer fields are written as four bytes here. Any class that is not String, Integer or Long
     * is cast to Boolean.
     */
    private static void send(int channel, int type, Object[] fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            Object f = fields[i];
            if (f instanceof String) {
                out.writeUTF((String) f);
            } else if (f instanceof Integer) {
                out.writeInt(((Integer) f).intValue());
            } else if (f instanceof Long) {
                out.writeLong(((Long) f).longValue());
            } else {
                out.writeBoolean(((Boolean) f).booleanValue());
            }
        }
        // The whole frame goes out in one write, so the reader never sees part of a header.
        client.getOutputStream().write(frame(channel, type, bytes.toByteArray()));
        client.getOutputStream().flush();
    }

    private static String lastLine() {
        return (String) DialogManager.getInstance().getLines().lastElement();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, and returns false so that the caller's
     * assertTrue fails rather than this loop throwing.
     */
    private static boolean waitForLine(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (DialogManager.getInstance().getLines().contains(text)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Paints a full frame off-screen and reads one pixel, masking off the alpha byte so that the
     * result compares with a plain RGB value.
     */
    private static int painted(int x, int y) {
        Image image = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        MainCanvas.getInstance().paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test(timeout = 20000)
    public void a_splashThenTheDialog() throws Exception {
        assertEquals(0, firstState);
        // The splash may already have ended by now, so the white check runs only while the state
        // is still 0.
        if (MainCanvas.getState() == 0) {
            assertEquals(0xffffff, painted(1, 1));
        }
        while (MainCanvas.getState() == 0) {
            Thread.sleep(50);
        }
        assertEquals(0x1f3f7f, painted(1, 1));
    }

    @Test(timeout = 20000)
    public void b_connectsToTheSuiteAddress() throws Exception {
        assertTrue(ConnectionManager.isConnected());
        assertTrue(waitForLine("Connected"));
        assertEquals("Vitalk - online", DialogManager.getInstance().getTitle());
    }

    @Test(timeout = 20000)
    public void c_framesOfThreeHandlersShowInTheDialog() throws Exception {
        // The fields are the text, then the room, and the line shows them as "room: text".
        send(36, 1001, new Object[] {"hello there", "lobby"});
        assertTrue(waitForLine("lobby: hello there"));
        // After the room and the count 2, each player is a name, an int level, a long and a
        // boolean, and a final int 0 ends the list. In the line the level follows L and the
        // boolean shows as + or -; the long does not appear.
        send(36, 3602, new Object[] {"lobby", new Integer(2), "alice", new Integer(3), new Long(120), Boolean.TRUE,
                "bob", new Integer(5), new Long(90), Boolean.FALSE, new Integer(0)});
        assertTrue(waitForLine("Players in lobby: alice L3+, bob L5-"));
        send(2, 15, new Object[] {"Maintenance tonight", new Integer(0)});
        assertTrue(waitForLine("Notice: Maintenance tonight"));
        assertEquals("Maintenance tonight", DialogManager.getInstance().getBoxText());
        // This frame adds no chat line, only the sender and the text joined in the box, so the box
        // is polled instead.
        send(3, 3, new Object[] {"alice", "", "hi from channel 3"});
        for (int i = 0; i < 100 && !"alice\nhi from channel 3".equals(DialogManager.getInstance().getBoxText()); i++) {
            Thread.sleep(50);
        }
        assertEquals("alice\nhi from channel 3", DialogManager.getInstance().getBoxText());
    }

    @Test(timeout = 20000)
    public void c2_aFailureForTheCurrentRoomShowsTheCancelNotice() throws Exception {
        // The failure names the room that is current. The room is cleared afterwards so later
        // tests start with none.
        ClientState.getState().currentRoom = "lobby";
        send(36, 318, new Object[] {"lobby", Boolean.FALSE});
        for (int i = 0; i < 100 && !Settings.getCancelText().equals(DialogManager.getInstance().getBoxText()); i++) {
            Thread.sleep(50);
        }
        assertEquals(Settings.getCancelText(), DialogManager.getInstance().getBoxText());
        ClientState.getState().currentRoom = "";
    }

    @Test(timeout = 20000)
    public void d_aFrameOnAnUnregisteredChannelChangesNothing() throws Exception {
        int lines = DialogManager.getInstance().getLines().size();
        String box = DialogManager.getInstance().getBoxText();
        // Frames are read in order, so once "after" shows, the channel 99 frame has been handled.
        // One extra line and an unchanged box then prove that channel 99 changed nothing.
        send(99, 1001, new Object[] {"ghost", "lobby"});
        send(36, 1001, new Object[] {"after", "lobby"});
        assertTrue(waitForLine("lobby: after"));
        assertEquals(lines + 1, DialogManager.getInstance().getLines().size());
        assertEquals(box, DialogManager.getInstance().getBoxText());
    }

    @Test(timeout = 20000)
    public void e_requestActionSendsItsFrame() throws Exception {
        // The MIDlet sends a frame with an empty body: length 8, channel 12, type 66.
        new RequestAction(null).perform();
        DataInputStream in = new DataInputStream(client.getInputStream());
        assertEquals(8, in.readInt());
        assertEquals(12, in.readInt());
        assertEquals(66, in.readInt());
    }

    @Test(timeout = 20000)
    public void e2_linesStayBelowTheTitleBar() throws Exception {
        // Closing the box leaves the chat lines as the only thing drawn below the bar.
        DialogManager.getInstance().close();
        for (int i = 0; i < 30; i++) {
            DialogManager.getInstance().appendChat("msg number " + i, "lobby");
        }
        Image image = Image.createImage(MainCanvas.getScreenWidth(), MainCanvas.getScreenHeight());
        MainCanvas.getInstance().paint(image.getGraphics());
        // Covers the full width for font height plus 4 rows. Any pixel of exact black there counts
        // as a line drawn over the title.
        int[] bar = new int[image.getWidth() * (SmileyText.getFont().getHeight() + 4)];
        image.getRGB(bar, 0, image.getWidth(), 0, 0, image.getWidth(), bar.length / image.getWidth());
        for (int i = 0; i < bar.length; i++) {
            assertTrue("a line over the title", (bar[i] & 0xffffff) != 0);
        }
    }

    @Test(timeout = 20000)
    public void f_endOfStreamDisconnects() throws Exception {
        // Closing the socket gives the MIDlet's reader end of stream.
        client.close();
        assertTrue(waitForLine("Disconnected"));
        assertFalse(ConnectionManager.isConnected());
        assertEquals("Vitalk - offline", DialogManager.getInstance().getTitle());
    }

    @Test
    public void g_everyKeyPressedIsReleased() {
        // The current mapping is saved and restored at the end, so other code keeps its key
        // layout. After each press and release, slots 17 to 19 must read as not held.
        boolean alt = MainCanvas.isAltKeyMapping();
        MainCanvas.setAltKeyMapping(true);
        int[] codes = {21, 22, -202, -203, -204};
        for (int i = 0; i < codes.length; i++) {
            MainCanvas.getInstance().handleKeyPressed(codes[i]);
            MainCanvas.getInstance().handleKeyReleased(codes[i]);
            for (int slot = 17; slot <= 19; slot++) {
                assertFalse("key " + codes[i], MainCanvas.getKeyHeld()[slot]);
            }
        }
        MainCanvas.setAltKeyMapping(alt);
    }

    @Test(timeout = 20000)
    public void h_logOutShowsTheDialogOffline() throws Exception {
        // Opens a new connection after f_ ended the old one. The title loop has no limit of its
        // own and relies on the test timeout.
        MainCanvas.getInstance().startConnection();
        client = server.accept();
        while (!"Vitalk - online".equals(DialogManager.getInstance().getTitle())) {
            Thread.sleep(20);
        }
        new ResetAndCloseAction(null).perform();
        // A read of -1 shows that the log out closed the MIDlet's side of the socket.
        assertEquals(-1, client.getInputStream().read());
        assertEquals("Vitalk - offline", DialogManager.getInstance().getTitle());
    }
}
