/*
 * Runs MIDlet B end to end. start() boots the emulated phone, launches the StandIn process on a
 * free port and points ViTalk at it. Each test types frames into StandIn and then polls the lines
 * the view has added. Results are judged by the text of those lines, by AppContext status and by
 * what StandIn prints.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.lang.reflect.Constructor;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.network.Action;
import app.network.AppContext;
import app.network.ConfigStore;
import app.network.NetworkConnection;
import app.network.Screen;
import app.network.ViTalk;

/**
 * MIDlet B started in the phone against the server stand-in, then the connection's rules on a
 * plain server socket. The methods run in name order: the a-tests share the stand-in's connection,
 * b ends it, c connects anew.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletBTest {
    static StandIn server;
    /**
     * This is the live Vector the view appends to, shared by every test, so its size carries over
     * from one test to the next.
     */
    static Vector lines = AppContext.getInstance().view.panel;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        server = new StandIn();
        ViTalk.setIpAddresses(new String[] {"127.0.0.1"});
        ViTalk.setPorts(new int[] {server.port});
        // Constructing ViTalk starts the MIDlet, and it connects using the address and port set
        // just above, so those setters must run first.
        new ViTalk();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        // Also closes the connection that c1 opened by itself.
        NetworkConnection.disconnect();
    }

    static String lineWith(String text) throws Exception {
        // Polls every 20 ms for up to 10 s. It scans newest first, so if the text repeats, the
        // most recent line is returned. On timeout it fails and shows every line.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (((String) lines.elementAt(i)).contains(text)) {
                    return (String) lines.elementAt(i);
                }
            }
        }
        throw new AssertionError("no line with " + text + " in " + lines);
    }

    @Test(timeout = 30000)
    public void a1_startsWithTheSplashThenConnectsAndShowsTheDialog() throws Exception {
        server.waitFor("connected");
        while (Screen.state != 1) {
            Thread.sleep(20);
        }
        // The counter is read only after state reaches 1, so this checks how far it had advanced
        // by the time the dialog showed.
        assertTrue(Screen.counter >= 41);
        assertEquals("online", AppContext.getInstance().status);
    }

    @Test(timeout = 30000)
    public void a2_chatLineOnTheMainChannelShows() throws Exception {
        // The first two numbers pick the channel and the message type; the typed fields follow.
        // The middle str:x does not appear in the expected line.
        server.type("1 3 str:alice str:x str:\"hello there\"");
        assertEquals("alice: hello there", lineWith("hello there"));
    }

    @Test(timeout = 30000)
    public void a3_eachGroupOfAGroupListKeepsItsOwnEntryFields() throws Exception {
        // Two groups with one room each. In the flags pass r1 gets {7} and r2 gets none. The third
        // pass then gives r1 L1, 1, 10, 1, 100 and r2 L2, 2, 20, 2, 200, so each line must show
        // its own room's values.
        server.type("2 6 int:2 str:G1 int:1 str:r1 int:0 str:n1 str:x str:D1 str:x str:G2 int:1 str:r2 int:0 str:n2 str:x"
                + " str:D2 str:x int:1 int:7 int:0 byte:1 str:L1 int:1 int:10 byte:0 byte:0 byte:0 byte:0 int:1 int:100"
                + " byte:2 str:L2 int:2 int:20 byte:0 byte:0 byte:0 byte:0 int:2 int:200");
        assertEquals("  r1 D1 [L1 1/10 rank 1 score 100]", lineWith("r1 D1"));
        assertEquals("  r2 D2 [L2 2/20 rank 2 score 200]", lineWith("r2 D2"));
    }

    @Test(timeout = 30000)
    public void a4_roomEventOnChannel3Shows() throws Exception {
        server.type("3 32 str:bob str:x str:\"joined room\" str:lobby");
        assertEquals("bob: joined room lobby", lineWith("joined room"));
    }

    @Test(timeout = 30000)
    public void a5_frameOnAChannelWithoutHandlerChangesNothing() throws Exception {
        // Frames are handled in order, so once carol's line appears the channel 99 frame has
        // already been processed. Exactly one new line therefore means that frame added nothing.
        int before = lines.size();
        server.type("99 3 str:ghost str:x str:boo");
        server.type("1 3 str:carol str:x str:after");
        lineWith("carol: after");
        assertEquals(before + 1, lines.size());
    }

    @Test(timeout = 30000)
    public void a6_requestFrameReachesTheServer() throws Exception {
        // The constructor is not public, so reflection is used; execute must put a frame with an
        // empty body on channel 12, type 66.
        Constructor task = Class.forName("app.network.SendRequestTask").getDeclaredConstructors()[0];
        task.setAccessible(true);
        ((Action) task.newInstance(new Object[] {null})).execute();
        server.waitFor("<- channel 12 type 66 body 0 bytes");
    }

    @Test(timeout = 30000)
    public void a7_firstTableReportedJoinedIsTakenAndItsFramesShow() throws Exception {
        server.type("1 315 bool:true str:room1 long:5 int:1 str:s1 long:7 int:2 int:0");
        assertEquals("room1 (1): s1 7 2", lineWith("room1 (1)"));
        // Type 316 names room1, the table that type 315 just reported as joined, so its line is
        // shown.
        server.type("1 316 str:room1 str:bob bool:true");
        assertEquals("bob true", lineWith("bob true"));
    }

    @Test(timeout = 30000)
    public void b_endOfStreamClosesTheConnection() throws Exception {
        // Ending the process ends the stream. The loop relies on the 30 s test timeout if the
        // connection never drops.
        server.stop();
        while (NetworkConnection.isConnected()) {
            Thread.sleep(20);
        }
        assertEquals("offline", AppContext.getInstance().status);
    }

    @Test(timeout = 30000)
    public void c1_failedFirstAddressFallsBackAndFramesSplitAcrossReadsArrive() throws Exception {
        ServerSocket fallback = new ServerSocket(0);
        // Nothing listens on the first port, which freePort has already closed, so the connection
        // has to fall back to the second address and to the port the ServerSocket accepts on.
        NetworkConnection.connect("localhost", "127.0.0.1", StandIn.freePort(), fallback.getLocalPort());
        Socket client = fallback.accept();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(frame);
        // The leading int counts the bytes after itself. That is 8 for the channel and type ints,
        // 2 + 4 for "dave", 2 for the empty string and 2 + 9 for "in pieces": 27 in all.
        fields.writeInt(8 + 2 + 4 + 2 + 2 + 9);
        fields.writeInt(1);
        fields.writeInt(3);
        fields.writeUTF("dave");
        fields.writeUTF("");
        fields.writeUTF("in pieces");
        OutputStream out = client.getOutputStream();
        // Sending one byte at a time, with a flush and a pause after each, makes the reader
        // assemble the frame from many short reads.
        for (byte x : frame.toByteArray()) {
            out.write(x);
            out.flush();
            Thread.sleep(2);
        }
        assertEquals("dave: in pieces", lineWith("in pieces"));
        // The host stored is the fallback host that answered the connection.
        assertEquals("the host that answered", "127.0.0.1", ConfigStore.readHost());
        client.close();
        fallback.close();
    }
}
