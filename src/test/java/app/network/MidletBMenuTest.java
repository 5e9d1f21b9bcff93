/*
 * Drives MIDlet B's running dialog with simulated key presses and checks the boxes, menus, stored
 * values and frames that a local server receives. Setup stores English, a user name and one
 * address whose port is the local server's, starts ViTalk, and waits until the server sees the
 * connection and the dialog is online with a box showing. The tests run in name order and share
 * the one dialog, server and connection, so each depends on the state the earlier ones leave. The
 * session key set in c is sent again in d, and log out and session reset come near the end. The
 * press, choose and fromMainMenu helpers feed key presses into AppContext.processKeys, and box
 * polls until a message box has text.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.Phone;
import app.StandIn;

/**
 * MIDlet B's commands reached by keys, as the running MIDlet joins them: the main menu, the
 * screens it opens, the login session against the server stand-in, the language chooser. The
 * stored language is English here whatever ran before, and is put back after; the stored user name
 * is this test's own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletBMenuTest {
    /**
     * Local server the MIDlet connects to; its type method sends it a frame to handle, and waitFor
     * blocks until the matching text is seen and returns it for further checks.
     */
    static StandIn server;
    /**
     * The single dialog the running MIDlet uses, so presses made here act on what the phone shows.
     */
    static AppContext dialog = AppContext.getInstance();
    /**
     * Language stored before the class ran, or -1 when none was stored; stop uses it to restore
     * the earlier state.
     */
    static int language;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        language = ViTalk.getLang();
        // Setting both the stored language and the string mode to 0 makes menu labels and box
        // texts match the English strings the tests assert.
        ViTalk.setLang(0);
        Strings.setMode(0);
        ViTalk.setViskyId("tester");
        server = new StandIn();
        // One address and one port, so the only server the MIDlet can reach is the local one.
        ViTalk.setIpAddresses(new String[] {"127.0.0.1"});
        ViTalk.setPorts(new int[] {server.port});
        // Constructing the MIDlet starts it; the server then reports the connection.
        new ViTalk();
        server.waitFor("connected");
        // Polls until a box is shown and the status reads online, the state that the first test
        // checks.
        while (dialog.boxText == null || !"online".equals(dialog.status)) {
            Thread.sleep(20);
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        NetworkConnection.disconnect();
        // The user name store and the language store are removed. The language is written back
        // only if one existed before, so a run that started with none ends with none.
        RecordStore.deleteRecordStore("vtViskyID");
        RecordStore.deleteRecordStore("vtlang");
        if (language >= 0) {
            ViTalk.setLang(language);
        }
        // The string mode falls back to 0 when no language had been stored.
        Strings.setMode(language < 0 ? 0 : language);
    }

    // A key by its slot (Screen.slot): 13 down, 16 fire, 17 left soft, 18 right soft.
    static void press(int slot) {
        // Each call presses only this one slot; the second array and the one-element int array are
        // passed empty.
        boolean[] pressed = new boolean[21];
        pressed[slot] = true;
        dialog.processKeys(pressed, new boolean[21], new int[1]);
    }

    // Moves down the open menu to the entry whose label starts with this text and fires it.
    static void choose(int label) {
        Vector menu = dialog.menu;
        // Assumes an entry with this label exists; otherwise elementAt runs past the end and
        // throws. For example, with the wanted entry third, the loop presses down twice and then
        // fires once.
        for (int i = 0; !((Dialog) menu.elementAt(i)).label.startsWith(Strings.text(label)); i++) {
            press(13);
        }
        press(16);
    }

    // The right soft key closes what shows (a test before may have left a menu and a box), the
    // left one opens the main menu.
    static void fromMainMenu(int label) {
        // Presses the right soft key until neither a menu nor a box remains; if a press leaves
        // them open, only the test timeout ends the loop.
        while (dialog.menu != null || dialog.boxText != null) {
            press(18);
        }
        press(17);
        choose(label);
    }

    static String box() throws Exception {
        // Polls every 20 ms, and the assertion fails once ten seconds pass with no box.
        for (long end = System.currentTimeMillis() + 10000; dialog.boxText == null; Thread.sleep(20)) {
            assertTrue("no message box", System.currentTimeMillis() < end);
        }
        return dialog.boxText;
    }

    @Test(timeout = 30000)
    public void a_connectionOpensTheConnectionFormWhoseLogoutIsTheLeftCommand() throws Exception {
        assertTrue(box().startsWith("Connected to"));
        assertEquals("Log out", dialog.left.label);
    }

    @Test(timeout = 30000)
    public void b_mainMenuAboutShowsTheFourLines() throws Exception {
        fromMainMenu(Strings.ABOUT);
        assertNull(dialog.menu);
        // The about box joins the version, the build info, a website line and an email line with
        // newlines and has no trailing newline.
        assertEquals("Vitalk 0.723\n" + Strings.getBuildInfo() + "\nWebsite: messenger.example\n"
                + "Email: contact@messenger.example", box());
    }

    @Test(timeout = 30000)
    public void c_loginFramesCarryTheStoredUserNameAndTheSessionKeyOfType44() throws Exception {
        // The server sends the session key first, and the test waits until CommandHandler holds
        // it, so the frames requested below must carry it.
        server.type("1 44 str:K44");
        while (!"K44".equals(CommandHandler.sessionKey)) {
            Thread.sleep(20);
        }
        fromMainMenu(Strings.SESSION);
        choose(Strings.STATUS);
        // The status frame ends with the stored user name and then the key, and the acknowledge
        // frame on channel 1 ends with the key.
        assertTrue(server.waitFor("type 3606").endsWith("..tester..K44"));
        fromMainMenu(Strings.SESSION);
        choose(Strings.ACKNOWLEDGE);
        assertTrue(server.waitFor("channel 1 type 2 ").endsWith("..K44"));
    }

    @Test(timeout = 30000)
    public void d_withTheConfirmFlagTheRequestWaitsForOk() throws Exception {
        // The server turns the confirm flag on, and the test waits until the client reads it as
        // set.
        server.type("1 64 bool:true");
        while (!ClientFlags.readConfirmFlag()) {
            Thread.sleep(20);
        }
        fromMainMenu(Strings.SESSION);
        choose(Strings.REQUEST);
        // With the flag set, the request does not go out at once: the left command becomes the
        // confirm text, and only pressing it sends the request frame.
        assertEquals(Strings.getConfirmText(), dialog.left.label);
        press(17);
        assertTrue(server.waitFor("type 3602").contains("00 03 4b 34 34 01 |"));
    }

    @Test(timeout = 30000)
    public void e_serverPromptsAndTheRequestScreen() throws Exception {
        server.type("36 3606 str:a str:b bool:false str:\"quit failed\"");
        // A failed prompt from the server shows its last string as the box text, and the left soft
        // key closes it.
        assertEquals("quit failed", box());
        press(17);
        assertNull(dialog.boxText);
        server.type("1 1093 str:table5");
        assertEquals("Request: table5", box());
        press(17);
        // Closing the request box must make the MIDlet send a frame on channel 12, which the test
        // waits for.
        server.waitFor("channel 12 type 66");
    }

    @Test(timeout = 30000)
    public void f0_aFailureForTheCurrentTableShowsTheError() throws Exception {
        while (dialog.menu != null || dialog.boxText != null) {
            press(18);
        }
        // The failure names the current table, so the error box must show. The name is cleared
        // afterwards so that later tests see no current table.
        GameState.getInstance().currentName = "table5";
        server.type("1 318 str:table5 bool:false");
        assertEquals(Strings.getErrorText(), box());
        GameState.getInstance().currentName = null;
    }

    @Test(timeout = 30000)
    public void f_invitationServiceAndGameCommandsChangeTheGameState() throws Exception {
        // Invitation and Service, each confirmed with the left soft key, set accepted and
        // cancelled. The Game entry then reports both, and closing its box clears them.
        fromMainMenu(Strings.INVITATION);
        press(17);
        fromMainMenu(Strings.SERVICE);
        press(17);
        assertTrue(GameState.getInstance().accepted && GameState.getInstance().cancelled);
        fromMainMenu(Strings.GAME);
        assertEquals("Game: accepted true, cancelled true", box());
        press(17);
        assertFalse(GameState.getInstance().accepted || GameState.getInstance().cancelled);
    }

    @Test(timeout = 30000)
    public void g_rankingToggleIsStoredAndTurningItOnEmptiesTheLines() throws Exception {
        // Toggles twice so the stored flag ends as it began. On the pass where the flag is
        // switched on, the line added first must be gone, because turning the flag on empties the
        // lines.
        boolean was = ConfigStore.getRankingEnabled();
        dialog.add("a line");
        for (int i = 0; i < 2; i++) {
            fromMainMenu(Strings.SETTINGS);
            choose(Strings.RANKING);
            assertEquals(!was, ViTalk.getFlag("onrank", was));
            if (!was) {
                assertEquals(0, dialog.view.panel.size());
            }
            was = !was;
        }
    }

    @Test(timeout = 30000)
    public void h_theDialogsSaveClosesTheBoxAfterSaving() throws Exception {
        fromMainMenu(Strings.ABOUT);
        press(17);
        choose(Strings.COMMANDS);
        // Save from the Commands menu must leave no box open and must add Saved as the last line
        // of the panel.
        choose(Strings.SAVE);
        assertNull(dialog.boxText);
        assertEquals("Saved", dialog.view.panel.lastElement());
    }

    @Test(timeout = 30000)
    public void i0_logOutShowsTheDialogOffline() throws Exception {
        assertEquals("online", dialog.status);
        // Log out must close the connection on the server side before the status is checked as
        // offline.
        fromMainMenu(Strings.LOGOUT);
        server.waitFor("closed");
        assertEquals("offline", dialog.status);
    }

    @Test(timeout = 30000)
    public void i_resetSessionDropsTheKeyAndEndsTheConnection() throws Exception {
        fromMainMenu(Strings.SESSION);
        // Reset must drop the stored token, leave the connection down and leave the dialog
        // offline.
        choose(Strings.RESET_SESSION);
        assertNull(LoginSession.readToken());
        assertFalse(NetworkConnection.isConnected());
        assertEquals("offline", dialog.status);
    }

    @Test(timeout = 30000)
    public void j_withNoLanguageStoredTheChooserStoresTheChoiceAndIsNotShownAgain() throws Exception {
        // Deleting the language store makes askLanguage show the chooser. One down press and then
        // fire picks the second entry, index 1, and the later askLanguage call then opens no menu
        // because a language is stored.
        RecordStore.deleteRecordStore("vtlang");
        dialog.askLanguage();
        press(13);
        press(16);
        assertEquals(1, ViTalk.getLang());
        // The decline text now comes from language 1, which shows that the choice switched the
        // strings as well as the stored value.
        assertEquals("H\u1ee7y", Strings.getDeclineText());
        dialog.askLanguage();
        assertNull(dialog.menu);
    }

    @Test(timeout = 30000)
    public void k_linesStayBelowTheTitleBarAndASmileyIsDrawnFromItsCell() throws Exception {
        while (dialog.menu != null || dialog.boxText != null) {
            press(18);
        }
        // The sheet's row 17, the cell of ":)", is red.
        Image sheet = Image.createImage(20, 500);
        // Cells are 20 pixels square, so row 17 starts at y = 17 * 20 = 340; only that cell is
        // painted red.
        Graphics red = sheet.getGraphics();
        red.setColor(0xff0000);
        red.fillRect(0, 17 * 20, 20, 20);
        // Thirty lines are more than a screen holds, so the view must scroll, leaving the newest
        // line, the one with the smiley, at the bottom.
        for (int i = 0; i < 30; i++) {
            dialog.add("msg number " + i);
        }
        dialog.add(SmileyText.encodeSmileys("ab :) cd", true));
        dialog.refresh();
        int w = Screen.instance.getWidth();
        int h = Screen.instance.getHeight();
        dialog.setScreenSize(w, h);
        Image image = Image.createImage(w, h);
        Image smileys = SmileyText.smileyImage;
        // The test sheet is used only for this paint, and the real sheet is put back straight
        // after.
        SmileyText.smileyImage = sheet;
        dialog.paint(image.getGraphics());
        SmileyText.smileyImage = smileys;
        // The top band of lineHeight + 2 pixels is the title bar; no pixel in it may be 0 or
        // 0x404040, which is how the test detects a text line drawn over it.
        int lh = SmileyText.lineHeight() + 2;
        int[] rgb = new int[w * lh];
        image.getRGB(rgb, 0, w, 0, 0, w, lh);
        for (int i = 0; i < rgb.length; i++) {
            assertTrue("a line over the title", (rgb[i] & 0xffffff) != 0 && (rgb[i] & 0xffffff) != 0x404040);
        }
        // Samples one pixel at x = 2 + width of "ab " + 10, inside the smiley drawn after that
        // text, and y = h - 2 * lh + 5, inside the lowest line. That pixel must be the red of the
        // test sheet.
        image.getRGB(rgb, 0, 1, 2 + SmileyText.getFont().stringWidth("ab ") + 10, h - 2 * lh + 5, 1, 1);
        assertEquals(0xff0000, rgb[0] & 0xffffff);
    }
}
