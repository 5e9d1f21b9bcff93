/*
 * Drives the shared DialogManager through processKeys, the same entry point the keypad uses, and
 * checks the box text, selection, session fields and record-store values that each menu command
 * leaves. The manager is bound to CommandHandler once, after the phone starts. press turns letters
 * into key arrays, menu builds on press to run a main-menu entry by its index, and receive builds
 * server messages and hands them straight to CommandHandler with no socket. Tests may run in any
 * order, so each one starts from the dialog closed and both language settings at 0.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.Phone;

/**
 * MIDlet A's commands as the user reaches them: keys handed to the dialog open the main menu, the
 * language chooser, the contact picker and the screens, and run their commands. English is set
 * before each test, as the record stores are shared with the other tests.
 */
public class MidletAMenuTest {
    private static final DialogManager dm = DialogManager.getInstance();

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        CommandHandler.bindController(dm);
    }

    @Before
    public void english() {
        ViTalk.setLanguage(0);
        Settings.setLanguage(0);
        // Closes any box, menu or picker left by the previous test, so that the first L of a test
        // opens the main menu.
        dm.close();
    }

    @AfterClass
    public static void leave() {
        ViTalk.setLanguage(0);
        Settings.setLanguage(0);
        // Other test classes use the same singleton and record stores, so both are put back to
        // language 0 with the dialog closed.
        dm.resume();
        dm.close();
    }

    /** Presses soft keys L and R, up U, down D and fire F, one after the other. */
    private static void press(String keys) {
        // Indexes into the 21-slot key array for the letters of "LRUDF" in that order: L is 17, R
        // 18, U 12, D 13, F 16. For "DL", slot 13 is pressed and then slot 17. A letter outside
        // "LRUDF" gives index -1 and throws ArrayIndexOutOfBoundsException.
        int[] slots = {17, 18, 12, 13, 16};
        for (int i = 0; i < keys.length(); i++) {
            // A fresh array on each pass means one call per key with a single slot set, so a
            // string is a sequence of separate presses and never a chord.
            boolean[] pressed = new boolean[21];
            pressed[slots["LRUDF".indexOf(keys.charAt(i))]] = true;
            dm.processKeys(pressed, new boolean[21], new int[1]);
        }
    }

    /** Opens the main menu, moves down to the entry and runs it. */
    private static void menu(int entry) {
        // For example menu(4) presses L, D, D, D, D, L: the first L opens the menu and the last L
        // runs the fifth entry.
        press("L");
        for (int i = 0; i < entry; i++) {
            press("D");
        }
        press("L");
    }

    /**
     * Writes the fields in order: a String as writeUTF (two length bytes, then the text), a Long
     * as eight bytes, and anything else is cast to Boolean. There is no Integer branch, so an
     * Integer field throws ClassCastException.
     */
    private static void receive(int type, Object[] fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof String) {
                out.writeUTF((String) fields[i]);
            } else if (fields[i] instanceof Long) {
                out.writeLong(((Long) fields[i]).longValue());
            } else {
                out.writeBoolean(((Boolean) fields[i]).booleanValue());
            }
        }
        // The message always uses channel 36, and the type is passed both inside the Message and
        // as the second argument.
        CommandHandler.getInstance().handleMessage(new Message(36, type, bytes.toByteArray()), type);
    }

    @Test
    public void theChosenLanguageIsStoredAndUsedAtTheNextStart() throws Exception {
        // With the stored choice deleted, checkLanguage opens the chooser. The box shown next sits
        // on top of it, so the first L closes the box and uncovers the chooser.
        RecordStore.deleteRecordStore("vtlang");
        dm.checkLanguage();
        dm.showText("a box before the choice gives the chooser back when it closes");
        press("L");
        // D moves to the second language and L picks it, which sets language 1 and shows that
        // language's welcome box.
        press("DL");
        assertEquals(1, ViTalk.getLanguage());
        assertEquals("Vitalk tr\u00f2 chuy\u1ec7n tr\u00ean \u0111i\u1ec7n tho\u1ea1i di \u0111\u1ed9ng", dm.getBoxText());
        press("L");
        assertNull(dm.getBoxText());
        // Settings is put back to 0 while the record still holds 1. The CLOSE text can only be
        // language 1's if checkLanguage reloaded the stored choice, and the following LR leaves
        // language 1 in place because no chooser opened.
        Settings.setLanguage(0);
        dm.checkLanguage();
        assertEquals("\u0110\u00f3ng", Settings.text(Settings.CLOSE));
        press("LR");
        assertEquals("the chooser stays shut once a language is stored", 1, ViTalk.getLanguage());
    }

    @Test
    public void theMenuShowsAboutAndHomeGoesBackToItsFirstEntry() {
        menu(0);
        assertEquals("Vitalk 0.723\nVitalk chat for mobile phones\nWebsite: chat.example\n"
                + "Email: support@chat.example", dm.getBoxText());
        press("R");
        assertNull(dm.getBoxText());
        // The fifth entry sends the selection back to 0; R then shuts whatever that entry left
        // open.
        menu(4);
        assertEquals(0, dm.getSelected());
        press("R");
    }

    @Test
    public void theContactPickerSendsTheSelectedContactOrCloses() {
        dm.setOnlineList(new String[] {"alice", "bob"}, new boolean[] {true, false});
        // D moves from alice to bob and L sends, so the target is the second name.
        press("DL");
        assertEquals("bob", SessionInfo.get().target);
        dm.setFriends("me", new String[] {"carol", "dave"});
        // A friends list opens its own picker, where F takes the first entry without moving.
        press("F");
        assertEquals("carol", SessionInfo.get().target);
        dm.setOnlineList(new String[] {"alice", "bob"}, new boolean[] {true, false});
        int lines = dm.getLines().size();
        // R shuts the picker first, so F then acts on the plain dialog and must add no line.
        press("RF");
        assertEquals(lines, dm.getLines().size());
    }

    @Test
    public void aServerPromptShowsItsTextAndItsOkClosesIt() throws Exception {
        // Only the fourth field, a String, reaches the box, and L both acknowledges it and closes
        // it.
        receive(3610, new Object[] {"a", "b", Boolean.FALSE, "Latency check failed"});
        assertEquals("Latency check failed", dm.getBoxText());
        press("L");
        assertNull(dm.getBoxText());
        receive(269, new Object[] {"Restart at noon"});
        press("L");
        assertNull(dm.getBoxText());
        assertTrue(ClientState.getState().dismissed);
        // The first field is the current room. The box joins the second and fourth fields with a
        // newline, and L answers the question by setting stopRequested.
        receive(310, new Object[] {ClientState.getState().currentRoom, "Service ends", Boolean.TRUE, "Stop?", Boolean.FALSE});
        assertEquals("Service ends\nStop?", dm.getBoxText());
        press("L");
        assertNull(dm.getBoxText());
        assertTrue(ClientState.getState().stopRequested);
    }

    @Test
    public void theContactsScreenPausesAndResumes() {
        menu(6);
        // L toggles the pause: on the first visit it pauses, on the second it resumes. R shuts the
        // screen between visits.
        press("L");
        assertTrue(dm.isPaused());
        press("R");
        menu(6);
        press("L");
        assertFalse(dm.isPaused());
        press("R");
    }

    @Test
    public void theRoomScreenResetsTheSession() {
        ClientState.getState().currentRoom = "lobby";
        menu(7);
        assertEquals("Room: lobby", dm.getBoxText());
        press("L");
        assertEquals("", ClientState.getState().currentRoom);
        press("R");
        assertNull(dm.getBoxText());
    }

    @Test
    public void rankingFlipsAndIsStoredAndSaveStoresTheFlag() {
        // The flag is read first, so the test works from either starting value.
        boolean before = Preferences.isRankEnabled();
        menu(8);
        press("LR");
        assertEquals(!before, Preferences.isRankEnabled());
        assertEquals(!before, ViTalk.loadFlag("onrank", before));
        // The flag is restored in memory only. The save entry, menu(12), must then write it, which
        // the load with the opposite default proves.
        Preferences.setRankEnabled(before);
        menu(12);
        press("LR");
        assertEquals(before, ViTalk.loadFlag("onrank", !before));
    }

    @Test
    public void theInfoAndCodeScreensShowAndClose() {
        menu(9);
        assertTrue(dm.getBoxText().startsWith("Info\n"));
        press("L");
        assertNull(dm.getBoxText());
        // The code entry reads this record, so the box shows its bytes as text.
        ViTalk.saveRecord("code", "1234".getBytes());
        menu(11);
        press("L");
        assertEquals("Code: 1234", dm.getBoxText());
        press("R");
    }
}
