/*
 * Tests each MIDlet's ImageCache. A number with no stored image returns the third placeholder icon
 * and queues a type-120 request on channel 1. A type-120 reply is decoded and kept, so the image
 * is still found after the cache's static state is reset. Each dispatcher is swapped for a fresh
 * queue around the lookup and restored in finally, and the queued messages are read back through
 * reflection. The img stores for the three numbers used here are deleted after each test, so each
 * test starts with none of them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import app.Phone;
import app.network.AppContext;
import app.network.IconSet;
import app.network.NetworkConnection;
import app.network.Packet;

/** The image caches of A and B: placeholder and request for a missing image, the sent one kept. */
public class ImageCacheTest {
    /** A 3 x 2 PNG of six coloured pixels. */
    static final byte[] PNG = bytes("89504e470d0a1a0a0000000d49484452000000030000000208020000001216f14d00000014"
            + "4944415478da63f8cfc0c000c1ffff3380e17f004ac908f8fde5ba5f0000000049454e44ae426082");
    /**
     * Image numbers used by these tests; each one's record store is named img followed by the
     * number.
     */
    static final int A_NO = 8801;
    static final int B_NO = 8802;
    static final int BROKEN = 8803;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        // Binds A's command handler to the dialog manager and B's to the AppContext before any
        // reply is handed to the handlers.
        EventRecord.init();
        CommandHandler.bindController(DialogManager.getInstance());
        app.network.CommandHandler.setTarget(AppContext.getInstance());
    }

    @After
    public void dropStores() {
        int[] numbers = {A_NO, B_NO, BROKEN};
        for (int i = 0; i < numbers.length; i++) {
            try {
                // A store that does not exist throws, and that is ignored.
                RecordStore.deleteRecordStore("img" + numbers[i]);
            } catch (Exception e) {
            }
        }
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Two hex digits make one byte; for example "ff" parses to 255, and the cast makes it
            // -1.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** A type-120 body: image number, int length, bytes. */
    static byte[] blob(int number, byte[] image) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        // The number and the length are written as big-endian 4-byte ints before the image, so a
        // 5-byte image gives a 13-byte body.
        out.writeInt(number);
        out.writeInt(image.length);
        out.write(image);
        return body.toByteArray();
    }

    static Vector queued(Object queue, String field) throws Exception {
        // Reads the named field reflectively; the cast assumes it holds a Vector.
        Field f = queue.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (Vector) f.get(queue);
    }

    @Test
    public void aMissingImageIsAskedForAndTheOneSentIsKeptAcrossARestartInA() throws Exception {
        PacketQueue old = ConnectionManager.getDispatcher();
        PacketQueue sent = new PacketQueue();
        ConnectionManager.setDispatcher(sent);
        try {
            // The lookup must return the placeholder object itself and, as a side effect, queue a
            // request; the dispatcher is restored even if the assertion fails.
            assertSame(Assets.getImages()[2], ImageCache.getImage(A_NO));
        } finally {
            ConnectionManager.setDispatcher(old);
        }
        // The first queued message is the request; bytes 12 to 15 of A's frame hold the requested
        // image number.
        Message request = (Message) queued(sent, "queue").elementAt(0);
        byte[] frame = request.toFrame();
        assertEquals(120, request.getType());
        assertEquals(1, request.getChannel());
        assertEquals(A_NO, new DataInputStream(new ByteArrayInputStream(frame, 12, 4)).readInt());

        // Hands a reply to the handler as if it had been received. A width of 3 shows the PNG was
        // decoded, and the same width after cleanupStatics shows the image outlives the static
        // reset, as after a restart.
        CommandHandler.getInstance().handleMessage(new Message(1, 120, blob(A_NO, PNG)), 120);
        assertEquals(3, ImageCache.getImage(A_NO).getWidth());
        ImageCache.cleanupStatics();
        assertEquals(3, ImageCache.getImage(A_NO).getWidth());
    }

    @Test
    public void aMissingImageIsAskedForAndTheOneSentIsKeptAcrossARestartInB() throws Exception {
        app.network.PacketQueue old = NetworkConnection.getDispatcher();
        app.network.PacketQueue sent = new app.network.PacketQueue();
        NetworkConnection.setDispatcher(sent);
        try {
            assertSame(IconSet.getIcons()[2], app.network.ImageCache.getImage(B_NO));
        } finally {
            NetworkConnection.setDispatcher(old);
        }
        Packet request = (Packet) queued(sent, "packets").elementAt(0);
        assertEquals(120, request.getType());
        assertEquals(1, request.getChannel());
        // In B the request body begins directly with the image number.
        assertEquals(B_NO, new DataInputStream(new ByteArrayInputStream(request.getBody().getBytes())).readInt());

        app.network.CommandHandler.getInstance().handlePacket(new Packet(1, 120, blob(B_NO, PNG)), 120);
        assertEquals(3, app.network.ImageCache.getImage(B_NO).getWidth());
        app.network.ImageCache.cleanup();
        assertEquals(3, app.network.ImageCache.getImage(B_NO).getWidth());
    }

    /** A record that is not an image gives the placeholder; bytes that are not an image are not kept. */
    @Test
    public void onlyImagesAreReadFromOrWrittenToTheStore() throws Exception {
        // A three-byte record that is not an image: both caches must return their placeholder
        // instead of failing, each with a fresh dispatcher swapped in.
        RecordStore store = RecordStore.openRecordStore("img" + BROKEN, true);
        store.addRecord(new byte[] {1, 2, 3}, 0, 3);
        store.closeRecordStore();
        PacketQueue oldA = ConnectionManager.getDispatcher();
        app.network.PacketQueue oldB = NetworkConnection.getDispatcher();
        ConnectionManager.setDispatcher(new PacketQueue());
        NetworkConnection.setDispatcher(new app.network.PacketQueue());
        try {
            assertSame(Assets.getImages()[2], ImageCache.getImage(BROKEN));
            assertSame(IconSet.getIcons()[2], app.network.ImageCache.getImage(BROKEN));
        } finally {
            ConnectionManager.setDispatcher(oldA);
            NetworkConnection.setDispatcher(oldB);
        }

        // Stores the PNG and then non-image bytes under the same number. The later call must not
        // replace the stored image, so both reads after the reset still give the image 3 pixels
        // wide.
        ImageCache.storeImage(A_NO, PNG);
        ImageCache.storeImage(A_NO, new byte[] {1, 2, 3});
        app.network.ImageCache.storeImage(B_NO, PNG);
        app.network.ImageCache.storeImage(B_NO, new byte[] {1, 2, 3});
        ImageCache.cleanupStatics();
        app.network.ImageCache.cleanup();
        assertEquals(3, ImageCache.getImage(A_NO).getWidth());
        assertEquals(3, app.network.ImageCache.getImage(B_NO).getWidth());
    }
}
