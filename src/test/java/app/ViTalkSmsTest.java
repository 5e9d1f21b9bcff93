/*
 * Checks that each MIDlet's ViTalk.sendSms hands a message to the phone, which appends delivered
 * messages to target/sms.txt, and then runs only one of the two callbacks it was given. Each
 * callback counts down its own one-shot latch. A test therefore waits, with a timeout, for the
 * latch it expects and then checks that the other latch still reads 1.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SMS through each MIDlet's ViTalk.sendSms, to the phone's SMS stand-in (stubs/), which appends
 * each message it delivers to target/sms.txt.
 */
public class ViTalkSmsTest {
    static final File DELIVERED = new File("target/sms.txt");

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    static String delivered() throws Exception {
        // A missing file reads as the empty string, so a test can compare the contents before and
        // after a send even when nothing has been delivered yet.
        return DELIVERED.exists() ? new String(Files.readAllBytes(DELIVERED.toPath()), "UTF-8") : "";
    }

    static class A implements app.ui.Action {
        /**
         * Count 1 until perform runs and 0 afterwards, so a count still at 1 at the end proves the
         * action never ran.
         */
        final CountDownLatch ran = new CountDownLatch(1);

        public void perform() {
            ran.countDown();
        }
    }

    static class B implements app.network.Action {
        final CountDownLatch ran = new CountDownLatch(1);

        public void execute() {
            ran.countDown();
        }
    }

    @Test
    public void midletASmsReachesTheDeviceAndRunsTheSuccessAction() throws Exception {
        A sent = new A();
        A failed = new A();
        app.ui.ViTalk.sendSms("+4915100001", "hello from A", sent, failed);
        // The callback may run on another thread, so the test waits up to five seconds for it
        // before it reads the delivered file.
        assertTrue(sent.ran.await(5, TimeUnit.SECONDS));
        assertTrue(delivered().contains("SMS to +4915100001: hello from A\n"));
        assertEquals(1, failed.ran.getCount());
    }

    @Test
    public void midletBSmsReachesTheDeviceAndRunsTheSuccessAction() throws Exception {
        B sent = new B();
        B failed = new B();
        app.network.ViTalk.sendSms("015100002", "hello from B", sent, failed);
        assertTrue(sent.ran.await(5, TimeUnit.SECONDS));
        assertTrue(delivered().contains("SMS to 015100002: hello from B\n"));
        assertEquals(1, failed.ran.getCount());
    }

    @Test
    public void anEmptyNumberFailsInBothMidletsAndReachesNothing() throws Exception {
        // The snapshot is taken first, so the final check proves that neither empty-number send
        // appended anything, whatever earlier tests left in the file.
        String before = delivered();
        A sentA = new A();
        A failedA = new A();
        B sentB = new B();
        B failedB = new B();
        app.ui.ViTalk.sendSms("", "to nobody A", sentA, failedA);
        app.network.ViTalk.sendSms("", "to nobody B", sentB, failedB);
        assertTrue(failedA.ran.await(5, TimeUnit.SECONDS));
        assertTrue(failedB.ran.await(5, TimeUnit.SECONDS));
        // The success latches must still read 1, so a failing send runs only its failure action.
        assertEquals(1, sentA.ran.getCount());
        assertEquals(1, sentB.ran.getCount());
        assertEquals(before, delivered());
        assertFalse(delivered().contains("to nobody"));
    }
}
