package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The settings store of both MIDlets (one record store "vt" + key each, shared by the suite): a
 * value is read back as set, a key never stored gives the code's default. Whatever the tests
 * store is put back as it was afterwards, since every test class shares the phone's stores.
 */
public class ViTalkStoreTest {
    private final Hashtable saved = new Hashtable();

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Keeps a store's record to put back later, and removes the store. */
    private void clear(String key) throws Exception {
        byte[] old = app.ui.ViTalk.loadRecord(key);
        // An empty array marks a key that had no record, so putBack deletes its store and writes
        // nothing back.
        saved.put(key, old == null ? new byte[0] : old);
        try {
            // Deleting a store that does not exist throws, and that case needs nothing done.
            RecordStore.deleteRecordStore("vt" + key);
        } catch (Exception e) {
        }
    }

    @After
    public void putBack() throws Exception {
        for (java.util.Enumeration keys = saved.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            byte[] old = (byte[]) saved.get(key);
            try {
                // The store is deleted before the saved record is written, so the record lands in
                // a new store and not beside what the test left.
                RecordStore.deleteRecordStore("vt" + key);
            } catch (Exception e) {
            }
            if (old.length > 0) {
                app.ui.ViTalk.saveRecord(key, old);
            }
        }
    }

    @Test
    public void valuesAreReadBackAsSetAndUnsetOnesGiveTheirDefaults() throws Exception {
        // Each key is kept in the store "vt" + key; clearing them all makes the defaults below
        // hold whatever earlier tests stored.
        String[] keys = {"lang", "caret", "color", "YahooID", "ViskyID", "xxflag", "vtAgree_xx"};
        for (int i = 0; i < keys.length; i++) {
            clear(keys[i]);
        }
        assertEquals(-1, app.ui.ViTalk.getLanguage());
        assertEquals(-1, app.network.ViTalk.getLang());
        assertEquals(2, app.ui.ViTalk.getCaret());
        assertEquals(2, app.network.ViTalk.getCaret());
        assertEquals(0, app.ui.ViTalk.getColor());
        assertEquals("", app.network.ViTalk.getYahooId());
        assertNull(app.ui.ViTalk.getAccountId());
        // With nothing stored, the flag reads return the default passed in, so true and false both
        // come back unchanged.
        assertTrue(app.ui.ViTalk.loadFlag("xxflag", true));
        assertFalse(app.network.ViTalk.getFlag("xxflag", false));
        assertFalse(app.network.ViTalk.isAgreed("xx"));

        app.ui.ViTalk.setLanguage(2);
        app.network.ViTalk.setCaret(1);
        app.ui.ViTalk.setColor(5);
        app.network.ViTalk.setYahooId("yid");
        app.ui.ViTalk.setAccountId("vid");
        app.ui.ViTalk.saveFlag("xxflag", false);
        app.ui.ViTalk.setAgreed("xx");
        // The two MIDlets of the suite read one another's values.
        assertEquals(2, app.network.ViTalk.getLang());
        assertEquals(1, app.ui.ViTalk.getCaret());
        assertEquals(5, app.network.ViTalk.getColor());
        assertEquals("yid", app.ui.ViTalk.getYahooId());
        assertEquals("vid", app.network.ViTalk.getViskyId());
        assertFalse(app.network.ViTalk.getFlag("xxflag", true));
        assertTrue(app.network.ViTalk.isAgreed("xx"));
    }

    /** The stored address count governs the ports read too, so ports line up with addresses. */
    @Test
    public void asManyPortsAreReadAsAddressesAreStored() throws Exception {
        String[] keys = {"nIP", "_IP0", "_IP1", "_Port0", "_Port1", "_Port2"};
        for (int i = 0; i < keys.length; i++) {
            clear(keys[i]);
        }
        assertEquals(0, app.ui.ViTalk.getIpAddresses().length);
        assertEquals(0, app.network.ViTalk.getPorts().length);

        app.ui.ViTalk.setIpAddresses(new String[] {"127.0.0.1", "127.0.0.2"});
        app.ui.ViTalk.setPorts(new int[] {2108, 2109, 2110});
        assertArrayEquals(new String[] {"127.0.0.1", "127.0.0.2"}, app.network.ViTalk.getIpAddresses());
        // Three ports are stored but only two addresses, so only the first two ports are read.
        assertArrayEquals(new int[] {2108, 2109}, app.network.ViTalk.getPorts());

        app.network.ViTalk.setIpAddresses(new String[] {"127.0.0.3"});
        assertArrayEquals(new String[] {"127.0.0.3"}, app.ui.ViTalk.getIpAddresses());
        // Cutting the addresses down to one also cuts the ports read to one, though three are
        // still stored.
        assertArrayEquals(new int[] {2108}, app.ui.ViTalk.getPorts());
    }
}
