/*
 * Checks that MIDlet A's app.ui.SmileyText and MIDlet B's app.network.SmileyText give the same
 * results for the same input. Covered are smiley replacement, wrapping, truncation, digit
 * measuring, digit drawing and the tab bar. The headless phone is started first, so Font and Image
 * work. Drawing tests paint onto white images and compare single pixels by RGB.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.ui.SmileyText;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text drawing and smileys of both MIDlets: A's and B's SmileyText are copies of one job. */
public class TextDrawingTest {
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.start();
    }

    @Test
    public void smileyCodesBecomeCharactersAtMostFive() {
        // According to these assertions, ":)" becomes character 30017 and ":d" becomes character
        // 30019.
        String smile = "" + (char) (30000 + 17);
        String grin = "" + (char) (30000 + 19);
        assertEquals("a " + smile + " b " + grin, SmileyText.replaceSmileys("a :) b :d", false));
        assertEquals("a " + smile + " b " + grin, app.network.SmileyText.encodeSmileys("a :) b :d", false));
        // With false, text without smileys yields null; with true, the text itself is returned.
        assertNull(SmileyText.replaceSmileys("no smiley", false));
        assertNull(app.network.SmileyText.encodeSmileys("no smiley", false));
        assertEquals("no smiley", SmileyText.replaceSmileys("no smiley", true));
        assertEquals("no smiley", app.network.SmileyText.encodeSmileys("no smiley", true));
        // Of six ":)" in a row, only the first five are replaced and the sixth stays as text.
        String six = ":):):):):):)";
        String five = smile + smile + smile + smile + smile + ":)";
        assertEquals(five, SmileyText.replaceSmileys(six, false));
        assertEquals(five, app.network.SmileyText.encodeSmileys(six, false));
    }

    @Test
    public void wrapKeepsBlankLinesAndStaysInsideTheWidth() {
        String text = "the quick brown fox jumps over the lazy dog\n\nend\n";
        // The width is exactly that of "the quick brown", so that phrase fits on one line but
        // longer runs do not.
        int width = SmileyText.stringWidth("the quick brown");
        String[][] results = {SmileyText.wrapText(text, width), app.network.SmileyText.wrapText(text, width)};
        for (int r = 0; r < results.length; r++) {
            String[] lines = results[r];
            // The blank line between the paragraphs is kept as "", and the trailing newline adds
            // no empty line after "end".
            assertEquals("end", lines[lines.length - 1]);
            assertEquals("", lines[lines.length - 2]);
            String joined = "";
            for (int i = 0; i < lines.length - 2; i++) {
                assertTrue(lines[i], SmileyText.stringWidth(lines[i]) <= width);
                joined += lines[i];
            }
            // The lines are joined with no separator, so the spaces between words must survive
            // inside the wrapped lines.
            assertEquals("the quick brown fox jumps over the lazy dog", joined);
            // More than three lines shows that the sentence was really split, not kept on one
            // line.
            assertTrue(lines.length > 3);
        }
    }

    @Test
    public void wordsOfCharsMoreThanTwiceTheAverageWidthWrapInsideTheWidth() {
        String text = "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@";
        // About half the width of five '@', so a single word much wider than the line has to be
        // broken between characters.
        int width = SmileyText.stringWidth("@@@@@") / 2;
        String[][] results = {SmileyText.wrapText(text, width), app.network.SmileyText.wrapText(text, width)};
        for (int r = 0; r < results.length; r++) {
            String joined = "";
            for (int i = 0; i < results[r].length; i++) {
                assertTrue(results[r][i], SmileyText.stringWidth(results[r][i]) <= width);
                // Every piece is as long as fits: adding one more '@' would overflow the width.
                // The join check shows that no character is lost.
                assertTrue(SmileyText.stringWidth(results[r][i] + "@") > width);
                joined += results[r][i];
            }
            assertEquals(text, joined);
        }
    }

    @Test
    public void truncateLeavesRoomForTheSuffixAndKeepsTheCrossingChar() {
        int room = SmileyText.stringWidth("..M");
        // The bound is the width of "abc" plus room for "..M". The result "abcd" keeps the 'd'
        // that crosses the bound and leaves room for the suffix.
        int bound = room + SmileyText.stringWidth("abc");
        assertEquals("abcd", SmileyText.truncateText("abcdefgh", bound));
        assertEquals("abcd", app.network.SmileyText.truncateText("abcdefgh", bound));
        String smileys = "" + (char) 30000 + (char) 30001 + (char) 30002;
        // With three smiley characters and a bound of room + 20, the first two are kept.
        assertEquals(smileys.substring(0, 2), SmileyText.truncateText(smileys, room + 20));
        assertEquals(smileys.substring(0, 2), app.network.SmileyText.truncateText(smileys, room + 20));
        // Text that fits within the bound is returned unchanged.
        assertEquals("ab", SmileyText.truncateText("ab", 1000));
    }

    @Test
    public void digitStringsMeasureByGlyphAndStopAtNewline() {
        // Style 0 and style 1 give different widths for "12". In "1a\n99" only "1a" is measured,
        // so measuring stops at the newline.
        assertEquals(14, SmileyText.measureText("12", 0));
        assertEquals(12, SmileyText.measureText("12", 1));
        assertEquals(11, SmileyText.measureText("1a\n99", 0));
        assertEquals(14, app.network.SmileyText.measureWidth("12", 0));
        assertEquals(12, app.network.SmileyText.measureWidth("12", 1));
        assertEquals(11, app.network.SmileyText.measureWidth("1a\n99", 0));
    }

    @Test
    public void digitsAreDrawnFromTheirRowOfTheDigitImages() {
        // The two sheets have different row heights, 9 and 8. The original icons are saved and
        // restored in finally, so other tests keep them.
        Image vip = digitSheet(9);
        Image level = digitSheet(8);
        Image oldVip = SmileyText.getVipIcon();
        Image oldLevel = SmileyText.getLevelIcon();
        Image oldBVip = app.network.SmileyText.getVipIcon();
        Image oldBLevel = app.network.SmileyText.getLvIcon();
        try {
            SmileyText.setVipIcon(vip);
            SmileyText.setLevelIcon(level);
            app.network.SmileyText.setVipIcon(vip);
            app.network.SmileyText.setLvIcon(level);
            for (int style = 0; style < 2; style++) {
                Image a = blank(30, 20);
                SmileyText.drawText("x3", 0, 0, 0, a.getGraphics(), style);
                Image b = blank(30, 20);
                app.network.SmileyText.drawDigits("x3", 0, 0, 0, b.getGraphics(), style);
                Image[] drawn = {a, b};
                for (int i = 0; i < drawn.length; i++) {
                    // "x" has no glyph and only moves the pen by 4; "3" comes from row 3.
                    assertEquals(RED, pixel(drawn[i], 6, 2));
                    // Nothing is painted where the "x" sits, so the pixel keeps the white fill.
                    assertEquals(0xFFFFFF, pixel(drawn[i], 2, 2));
                }
            }
        } finally {
            SmileyText.setVipIcon(oldVip);
            SmileyText.setLevelIcon(oldLevel);
            app.network.SmileyText.setVipIcon(oldBVip);
            app.network.SmileyText.setLvIcon(oldBLevel);
        }
    }

    @Test
    public void tabBarIsNinePixelsOfRed() {
        Image a = blank(12, 12);
        // Both calls should paint the same 9-pixel-tall bar: the top rows shaded, rows 5 to 8 in
        // one colour, and row 9 left white.
        SmileyText.drawTabFrame(a.getGraphics(), 0, 0, 12, 0, 0, 12, 12);
        Image b = blank(12, 12);
        app.network.SmileyText.drawBar(b.getGraphics(), 0, 0, 12, 9, 0, 0, 0);
        Image[] drawn = {a, b};
        for (int i = 0; i < drawn.length; i++) {
            assertEquals(0xFC9696, pixel(drawn[i], 5, 0));
            assertEquals(0xF76161, pixel(drawn[i], 5, 2));
            assertEquals(0xE43131, pixel(drawn[i], 5, 5));
            assertEquals(0xE43131, pixel(drawn[i], 5, 8));
            assertEquals(0xFFFFFF, pixel(drawn[i], 5, 9));
        }
    }

    /** Ten rows of the given height, blue but for row 3, which is red. */
    private static Image digitSheet(int rowHeight) {
        // The sheet is 8 pixels wide with ten rows. i / 8 gives the pixel's y, and dividing by
        // rowHeight gives its row; for example, with rowHeight 9, i = 216 is y 27, which is row 3.
        int[] argb = new int[8 * rowHeight * 10];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = 0xFF000000 | (i / 8 / rowHeight == 3 ? RED : BLUE);
        }
        // processAlpha is true, and every pixel has full alpha, so the sheet is opaque.
        return Image.createRGBImage(argb, 8, rowHeight * 10, true);
    }

    private static Image blank(int width, int height) {
        // Image.createImage(width, height) gives a mutable image. It is filled white so that
        // untouched pixels read 0xFFFFFF.
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off, so comparisons use only the RGB value.
        return rgb[0] & 0xFFFFFF;
    }
}
