/*
 * Tests the connection rules of MIDlet A's ConnectionManager and MessageReader: frames read across
 * many small reads, a stream that ends partway through a frame, and falling back to the second
 * address. Recorder is registered as the handler of channel 7 and logs each message and connection
 * event as a string. The read helper installs a stream that yields one byte per bulk read, marks
 * the connection up, runs MessageReader on the calling thread until the bytes run out, and then
 * marks the connection down.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import app.Phone;

/** The rules MIDlet A's connection rests on: framing, end of stream, the fallback address. */
public class MidletAFramesTest {
    /** Notes what the reader and the connection tell it. */
    static final class Recorder extends MessageHandler {
        /**
         * Events in the order they arrive; the connection may add to it from other threads.
         */
        final Vector events = new Vector();

        protected void handleMessage(Message message, int type) throws IOException {
            events.addElement(message.getChannel() + "/" + type + ":" + DataReader.readString(message));
        }

        public void onDisconnected() {
            events.addElement("disconnected");
        }

        public void onConnected() {
            events.addElement("connected");
        }

        public void onError() {
            events.addElement("error");
        }

        synchronized boolean waitFor(String event) throws InterruptedException {
            // Each wait lasts at most 50 ms, and the check repeats up to 200 times, about ten
            // seconds in all.
            for (int i = 0; i < 200 && !events.contains(event); i++) {
                wait(50);
            }
            return events.contains(event);
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    private static byte[] utfFrame(int channel, int type, String text) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        new java.io.DataOutputStream(body).writeUTF(text);
        // The body is a writeUTF string, a two-byte length followed by the characters, so "first"
        // gives 7 bytes before MidletAStartTest.frame adds the channel and type.
        return MidletAStartTest.frame(channel, type, body.toByteArray());
    }

    /** Runs the reader on these bytes, handed over one at a time, to their end. */
    private static Recorder read(byte[] bytes) {
        Recorder recorder = new Recorder();
        ConnectionManager.registerHandler(7, recorder);
        final ByteArrayInputStream all = new ByteArrayInputStream(bytes);
        ConnectionManager.setInput(new InputStream() {
            public int read() {
                return all.read();
            }

            public int read(byte[] b, int off, int len) {
                // Bulk reads return at most one byte, so every frame is split across many reads
                // and the reader must keep reading until the frame is whole.
                return all.read(b, off, Math.min(len, 1));
            }
        });
        ConnectionManager.setConnected(true);
        // run is called directly, so it returns only once the reader stops at the end of the
        // bytes.
        new MessageReader().run();
        ConnectionManager.setConnected(false);
        return recorder;
    }

    @Test
    public void framesSplitAcrossReadsArriveWhole() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(utfFrame(7, 1001, "first"));
        bytes.write(utfFrame(7, 3602, "second"));
        Recorder recorder = read(bytes.toByteArray());
        assertEquals("7/1001:first", recorder.events.elementAt(0));
        assertEquals("7/3602:second", recorder.events.elementAt(1));
    }

    @Test
    public void endOfStreamInAFrameEndsTheReaderAndIsReported() throws Exception {
        byte[] next = utfFrame(7, 5, "cut short");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(utfFrame(7, 4, "whole"));
        // The second frame loses its last three bytes, so only the first frame is delivered and
        // the cut must be reported once as disconnected, with nothing else logged.
        bytes.write(next, 0, next.length - 3);
        Recorder recorder = read(bytes.toByteArray());
        assertEquals(2, recorder.events.size());
        assertEquals("7/4:whole", recorder.events.elementAt(0));
        assertEquals("disconnected", recorder.events.elementAt(1));
    }

    @Test(timeout = 30000)
    public void aFailedFirstAddressFallsBackAndTwoFailuresAreReported() throws Exception {
        Recorder recorder = new Recorder();
        ConnectionManager.registerHandler(7, recorder);
        // Binding and then closing a socket yields a local port that now refuses connections.
        ServerSocket dead = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int deadPort = dead.getLocalPort();
        dead.close();
        ServerSocket live = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        live.setSoTimeout(10000);
        // The first address uses the refused port and the second the live one; accept returning
        // shows that the fallback reached the live socket.
        ConnectionManager.connect("127.0.0.1", "127.0.0.1", deadPort, live.getLocalPort());
        Socket accepted = live.accept();
        assertTrue(recorder.waitFor("connected"));
        ConnectionManager.disconnect();
        accepted.close();
        live.close();

        // With both ports refused, the handler must get error, and afterwards the manager must be
        // neither connected nor connecting.
        ConnectionManager.connect("127.0.0.1", "127.0.0.1", deadPort, deadPort);
        assertTrue(recorder.waitFor("error"));
        assertTrue(!ConnectionManager.isConnected() && !ConnectionManager.getConnecting());
    }
}
