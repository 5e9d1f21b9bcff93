package app.ui;

import app.cleanup.ClassInit;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static text helper: font metrics, smiley substitution, digit-image drawing and word wrapping;
 * every public entry first runs ensureInit.
 */
public final class SmileyText {
    public static String[] smileyCodes;          // list of smiley codes
    private static int smileyCount;             // number of smiley codes
    public static Image smileyImage;            // smiley sheet
    public static Font font;                   // current font
    public static int lineHeight;                   // line height for multiline text
    public static int textTop;                   // top of text within the rect for multiline text
    public static int fontHeight;                   // font height
    public static int spaceWidth;                   // width of space char
    private static String glyphChars;         // chars that have a glyph in the number images: "0123456789"
    private static byte[] glyphAdvances;      // advance width of each digit glyph
    public static Image vipIcon;                  // digit image for VIP numbers
    private static Image levelIcon;               // digit image for level numbers
    private static int glyphHeight;                  // row height of a digit glyph in the number images
    private static int defaultAdvance;              // advance width for a char with no glyph
    private static int matchPos;                        // scratch index of the last lookup
    private static int vipIconWidth;                       // width of the VIP digit image
    private static int levelIconWidth;                  // width of the level digit image
    private static int avgCharWidth;                    // average character width

    public static volatile int initState;              // 0 = uninitialized; 1 = initializing; 2 = initialized; 3 = failed
    public static Thread initThread;                         // thread that initializes the class

    public SmileyText() {
        ensureInit();
    }

    public static int stringWidth(String str) {
        ensureInit();
        return font.stringWidth(str);
    }

    public static int currentFontHeight() {
        ensureInit();
        return font.getHeight();
    }

    // replace smiley codes (compared against the upper-cased text) by the chars 30000 + code index;
    // returns null when nothing was replaced unless always is set
    public static String replaceSmileys(String str, boolean always) {
        ensureInit();
        String result = str;
        int replaced = 0;
        int tries = 5;  // at most five replacements in total
        // The tries budget is shared across all codes, so once five replacements are made no later
        // code is looked at; codes earlier in the list win.
        for (int i = 0; i < smileyCount && tries > 0; ++i) {
            // Each search upper-cases the current text, so codes with letters match either case;
            // the index found in the upper-cased copy is used on result, which assumes upper-casing
            // keeps the length.
            for (; tries > 0 && (matchPos = result.toUpperCase().indexOf(smileyCodes[i])) != -1; --tries) {
                // Code index i becomes char 0x7530 + i (30000 + i); truncateText treats chars at
                // 30000 or above as smileys.
                result = result.substring(0, matchPos) + (char)(0x7530 + i) + result.substring(matchPos + smileyCodes[i].length());
                ++replaced;
            }
        }
        // Callers can test for null to learn whether any smiley was found.
        return (replaced > 0 || always) ? result : null;
    }

    public static void drawTabFrame(Graphics g, int x, int y, int w, int clipX, int clipY, int clipW, int clipH) {
        ensureInit();
        int savedColor = g.getColor();
        g.setColor(0xFC9696);
        g.drawLine(x + 1, y, x + w - 2, y);
        g.setColor(0xF76161);
        // The frame is nine pixels tall: a highlight line at y, four rows of one red, then four
        // rows of a darker red whose last row is redrawn as a line.
        g.fillRect(x, y + 1, w, 3 + 1);
        g.setColor(0xE43131);
        g.fillRect(x, 3 + y + 1, w, 9 - 2 - 3);
        g.drawLine(x + 1, y + 9 - 1, x + w - 2, y + 9 - 1);
        g.setColor(savedColor);
    }

    // width of a digit string drawn with the number images;
    // style 0 uses the VIP digits, any other value the level digits
    public static int measureText(String str, int style) {
        ensureInit();
        return measureSpan(str, 0, str.length(), style);
    }

    /**
     * The end is clamped to the string length, so an overlong len is allowed; a newline ends the
     * measure.
     */
    private static int measureSpan(String str, int start, int len, int style) { // measures the string from index start to start+len, stopping at a newline
        int width = 0;
        int end = start + len;
        if (end > str.length()) {
            end = str.length();
        }
        for (int i = start; i < end; ++i) {
            char key = str.charAt(i);
            if (key == '\n') {
                break;
            }
            if ((matchPos = glyphChars.indexOf(key)) != -1) {
                // Glyphs overlap their neighbours: VIP digits advance one pixel less, level digits
                // two less, e.g. 8 - 1 = 7 and 8 - 2 = 6.
                width += glyphAdvances[matchPos] - (style == 0 ? 1 : 2);
            } else {
                // Chars without a digit glyph add defaultAdvance of blank space and draw nothing.
                width += defaultAdvance;
            }
        }
        return width;
    }

    public static void drawText(String str, int posX, int posY, int type, Graphics g, int style) {
        ensureInit();
        int x = posX;
        int y = posY;
        int start = 0;
        int len = str.length();
        // With align fixed at 0 the right and centre branches below are never taken.
        int align = 0; // the type argument is not used; text is always left-aligned

        int end = start + len;
        if (end > str.length()) {
            end = str.length();
        }

        if (align == 0) x = x;
        else if (align == 1) x = x - measureSpan(str, 0, len, style);
        else x = x - (measureSpan(str, 0, len, style) >> 1);

        for (int i = start; i < end; ++i) {
            char key = str.charAt(i);
            if (key == '\n') {
                if (align == 0) x = posX;
                else if (align == 1) x = posX - measureSpan(str, i + 1, len - i -1, style);
                else x = posX - (measureSpan(str, i + 1, len - i -1, style) >> 1);
                // Line step equals the glyph row height, nine for VIP digits and eight for level
                // digits.
                y += (style == 0 ? glyphHeight : glyphHeight-1);
                continue;
            }
            int glyphIndex;
            if ((glyphIndex = glyphChars.indexOf(key)) >= 0) {
                // Each digit is a horizontal strip of the sheet at row glyphIndex times the row
                // height, e.g. digit 3 of the level sheet starts at y = 3 * 8 = 24.
                g.drawRegion(((style == 0) ? vipIcon : levelIcon), 0, glyphIndex * (style == 0 ? glyphHeight : glyphHeight - 1), (style == 0) ? vipIconWidth : levelIconWidth, (style == 0 ? glyphHeight : glyphHeight - 1), 0, x, y, Graphics.TOP | Graphics.LEFT);
                x += glyphAdvances[glyphIndex] - (style == 0 ? 1 : 2);
            } else {
                x += defaultAdvance;
            }
        }
    }

    // returns the leading chars of name until their width exceeds boundWidth minus the width of "..M";
    // the char that crosses the limit is included, smiley chars count as 20 pixels
    public static String truncateText(String name, int boundWidth) {
        ensureInit();
        String result = "";
        // Room is kept for a "..M"-wide suffix; a boundWidth below that width returns just the
        // first char.
        int maxWidth = boundWidth - font.stringWidth("..M");
        int width = 0;
        for (int i = 0; i < name.length(); ++i) {
            result += name.charAt(i);
            char ch = name.charAt(i);
            // Smiley chars count as 20 pixels whatever their drawn width.
            width += ch >= 30000 ? 20 : font.charWidth(ch);
            if (width > maxWidth) {
                break;
            }
        }

        return result;
    }

    public static void drawAlignedString(Graphics g, String text, int x, int y, int anchor) {
        ensureInit();
        g.setFont(font);
        int jmeAnchor = 0;
        if (anchor == 0) {
            jmeAnchor = Graphics.LEFT | Graphics.TOP;
        }
        else if (anchor == 1) {
            jmeAnchor = Graphics.HCENTER | Graphics.TOP;
        }
        else if (anchor == 2) {
            jmeAnchor = Graphics.RIGHT | Graphics.TOP;
        }
        g.drawString(text, x, y, jmeAnchor);
    }

    // splits a paragraph into lines narrower than lineWidth, breaking after spaces where possible
    private static String[] wrapParagraph(String text, int lineWidth) {
        // Strict less-than: a paragraph exactly lineWidth wide is still wrapped.
        if (font.stringWidth(text) < lineWidth) {
            return(new String[] {text});
        }
        int length = text.length();
        int lineLength = 0; // initial guess: line length, lineWidth / avgCharWidth, is the number of chars that fit in a line
        // avgCharWidth must be non-zero here; it is set by initStatics from the font.
        lineLength = (lineWidth / avgCharWidth);
        Vector lines = new Vector();
        int start = 0;
        // First guess at the end index; e.g. lineWidth 120 and avgCharWidth 6 give 20 chars.
        int end = (lineLength < length) ? lineLength : length;
        while (start < length) {
            int width = font.substringWidth(text, start, end-start);
            // A fitting piece is taken whole only if it ends on a space or at the string end;
            // otherwise the backward scan looks for a word break.
            if (width < lineWidth) {
                int ch = text.charAt(end-1);
                if (ch == ' ' || end == length) { // substring ends with a space or at the end of the string
                    lines.addElement(text.substring(start, end));  // take the substring, advance to the next substring
                    start = end;
                    end = (end + lineLength) < length ? end + lineLength : length;
                    continue; // consider the next substring
                }
            } else { // subtext is wider than lineWidth, which means that the last character is out of the area
                // Shrinks the piece in proportion to its overflow, e.g. 20 chars 150 pixels wide in a
                // 120-pixel line keep 16, then drops chars until it fits; one char always stays.
                end = start + Math.max(1, (end - start) * lineWidth / width);  // guess new end index from the share of the width that fits
                while (end > start + 1 && font.substringWidth(text, start, end - start) > lineWidth) {
                    --end;
                }
            }
            boolean nonSpace = false;
            boolean foundWord = false;
            boolean lastSaved = false;
            // The scan stops above start, so a break is only taken after at least one char; a line
            // always advances start.
            for (int i = end - 1; i > start && !foundWord; --i) { // scan backwards
                switch (text.charAt(i)) {
                case ' ':
                    if (nonSpace) {
                        lines.addElement(text.substring(start, i + 1));
                        // The breaking space stays on the end of the saved line.
                        start = i + 1;  // this space is appended: start lookup for the beginning of the next word at i+1.
                        end = (start + lineLength) < length ? start + lineLength : length;
                        foundWord = true;
                        lastSaved = true;
                        break;
                    }
                    // a space seen before any other char is counted like a non-space char
                default:
                    nonSpace = true;
                    break;
                }
            }
            if (!lastSaved) {
                // With no space to break at, the piece, already measured to fit, breaks mid-word.
                lines.addElement(text.substring(start, end));
                start = end;
                end = (end + lineLength) < length ? end + lineLength : length;
            }
        }
        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (String)(lines.elementAt(i));
        }
        return result;
    }

    // wraps a string to lines narrower than width; newlines start new paragraphs
    public static String[] wrapText(String text, int width) {
        ensureInit();
        Vector lines = new Vector();
        String[] paragraphs = splitLines(text, '\n');
        for (int i = 0; i < paragraphs.length; ++i) { // for each paragraph:
            String line;
            // Empty paragraphs become empty lines so blank lines are kept.
            if ((line = paragraphs[i]).length() > 0) {
                String[] subLines = wrapParagraph(line, width);
                for (int j = 0; j < subLines.length; ++j) { // for each sublines:
                    lines.addElement(subLines[j]);
                }
            } else {
                lines.addElement("");
            }
        }
        String[] wrappedLines = new String[lines.size()];
        for (int i = 0; i < wrappedLines.length; ++i) {
            wrappedLines[i] = (String)(lines.elementAt(i));
        }
        return wrappedLines;
    }

    /**
     * The tokenChar argument is ignored; splitting is always at newline. Consecutive newlines give
     * empty pieces.
     */
    private static String[] splitLines(String str, char tokenChar) {  // splits at '\n'; a trailing empty piece is dropped
        int start = 0;
        int index = str.indexOf('\n');
        Vector lines = new Vector();
        while (index >= 0) {
            lines.addElement(str.substring(start, index));
            start = index+1;
            index = str.indexOf('\n', start);
        }
        if (start < str.length()) {
            lines.addElement(str.substring(start));
        }
        String[] paragraphs = new String[lines.size()];
        for (int i = 0; i < paragraphs.length; ++i) {
            paragraphs[i] = (String)(lines.elementAt(i));
        }
        return paragraphs;
    }

    public static final String[] getSmileyCodes() {
        ensureInit();
        return smileyCodes;
    }

    public static final void setSmileyCodes(String[] smileyCodes) {
        ensureInit();
        SmileyText.smileyCodes = smileyCodes;
    }

    public static final int getSmileyCount() {
        ensureInit();
        return smileyCount;
    }

    public static final void setSmileyCount(int smileyCount) {
        ensureInit();
        SmileyText.smileyCount = smileyCount;
    }

    public static final Image getSmileyImage() {
        ensureInit();
        return smileyImage;
    }

    public static final void setSmileyImage(Image smileyImage) {
        ensureInit();
        SmileyText.smileyImage = smileyImage;
    }

    public static final Font getFont() {
        ensureInit();
        return font;
    }

    public static final void setFont(Font font) {
        ensureInit();
        SmileyText.font = font;
    }

    public static final int getLineHeight() {
        ensureInit();
        return lineHeight;
    }

    public static final void setLineHeight(int lineHeight) {
        ensureInit();
        SmileyText.lineHeight = lineHeight;
    }

    public static final int getTextTop() {
        ensureInit();
        return textTop;
    }

    public static final void setTextTop(int textTop) {
        ensureInit();
        SmileyText.textTop = textTop;
    }

    public static final int getFontHeight() {
        ensureInit();
        return fontHeight;
    }

    public static final void setFontHeight(int fontHeight) {
        ensureInit();
        SmileyText.fontHeight = fontHeight;
    }

    public static final int getSpaceWidth() {
        ensureInit();
        return spaceWidth;
    }

    public static final void setSpaceWidth(int spaceWidth) {
        ensureInit();
        SmileyText.spaceWidth = spaceWidth;
    }

    public static final String getGlyphChars() {
        ensureInit();
        return glyphChars;
    }

    public static final void setGlyphChars(String glyphChars) {
        ensureInit();
        SmileyText.glyphChars = glyphChars;
    }

    public static final byte[] getGlyphAdvances() {
        ensureInit();
        return glyphAdvances;
    }

    public static final void setGlyphAdvances(byte[] glyphAdvances) {
        ensureInit();
        SmileyText.glyphAdvances = glyphAdvances;
    }

    public static final Image getVipIcon() {
        ensureInit();
        return vipIcon;
    }

    public static final void setVipIcon(Image vipIcon) {
        ensureInit();
        SmileyText.vipIcon = vipIcon;
    }

    public static final Image getLevelIcon() {
        ensureInit();
        return levelIcon;
    }

    public static final void setLevelIcon(Image levelIcon) {
        ensureInit();
        SmileyText.levelIcon = levelIcon;
    }

    public static final int getGlyphHeight() {
        ensureInit();
        return glyphHeight;
    }

    public static final void setGlyphHeight(int glyphHeight) {
        ensureInit();
        SmileyText.glyphHeight = glyphHeight;
    }

    public static final int getDefaultAdvance() {
        ensureInit();
        return defaultAdvance;
    }

    public static final void setDefaultAdvance(int defaultAdvance) {
        ensureInit();
        SmileyText.defaultAdvance = defaultAdvance;
    }

    public static final int getMatchPos() {
        ensureInit();
        return matchPos;
    }

    public static final void setMatchPos(int matchPos) {
        ensureInit();
        SmileyText.matchPos = matchPos;
    }

    public static final int getVipIconWidth() {
        ensureInit();
        return vipIconWidth;
    }

    public static final void setVipIconWidth(int vipIconWidth) {
        ensureInit();
        SmileyText.vipIconWidth = vipIconWidth;
    }

    public static final int getLevelIconWidth() {
        ensureInit();
        return levelIconWidth;
    }

    public static final void setLevelIconWidth(int levelIconWidth) {
        ensureInit();
        SmileyText.levelIconWidth = levelIconWidth;
    }

    public static final int getAvgCharWidth() {
        ensureInit();
        return avgCharWidth;
    }

    public static final void setAvgCharWidth(int avgCharWidth) {
        ensureInit();
        SmileyText.avgCharWidth = avgCharWidth;
    }

    /** Initialize static data */
    public static void initStatics() {
        smileyCodes = new String[] {
                ":-/", ":-O", ">:)", "X-(", ":((", ":))", "B-)", ":\">", ";;)", ":-S", ":-*", ":-W",
                ":-?", ";))", "~X(", ":-H", ":-BD", ":)", ":|", ":D", ":(", ";)", ":X", ":>", ":P"};
        smileyCount = smileyCodes.length;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        spaceWidth = font.stringWidth(" ");
        lineHeight = fontHeight;
        // Small fonts under 18 pixels get a fixed line height of 14, which may be below the font
        // height and gives a negative textTop.
        if (lineHeight < 18) {
            lineHeight = 14;
        }

        // Half the spare height, so text is vertically centred in a line.
        textTop = (lineHeight - fontHeight) >> 1;


        // Load failures are ignored and leave smileyImage null.
        try {
            smileyImage = ClassInit.loadImage("/smiley.png", -55, 0);
        } catch (IOException e) {
        }

        // digit glyphs drawn from the number images

        glyphChars = "0123456789";
        glyphAdvances = new byte[] {8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
        glyphHeight = 9;
        defaultAdvance = 4;

        // If the VIP image fails the level image is not tried; both widths then stay 0.
        try {
            vipIconWidth = (vipIcon = ClassInit.loadImage("/vipNo.png", -55, 0)).getWidth();
            levelIconWidth = (levelIcon = ClassInit.loadImage("/lvNo.png", -55, 0)).getWidth();
        } catch (Exception e) {
        }

        String avgCharWidthStr = " 1234567890_-+=\\~`!@#$%^&*()|qwertyuiop[]{}asdfghjkl;':\"zxcvbnm,./<>?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        // Integer average over the sample string; used by wrapParagraph as a divisor.
        avgCharWidth = font.stringWidth(avgCharWidthStr)/avgCharWidthStr.length();
    }

    /**
     * Lazy one-time initialization guarded by initState; threads wait on the loaded class object
     * while another thread initializes.
     */
    public static void ensureInit() {
        try {
            if (initState == 2) {
                return;
            }
            // The initializing thread calls back in through getters, so it must not wait on
            // itself.
            if (initThread == Thread.currentThread()) {
                // Re-entrant call from the initializing thread: continue without waiting.
                return;
            }

            Class clazz = ClassInit.lookup("bspt.a.dt", -55, 0);
            synchronized (clazz) {
                while (initState == 1) { // if another thread is running an initializer, wait for that thread to finish
                    try {
                        clazz.wait();
                    } catch (InterruptedException e) {}
                }
                if (initState == 2) {
                    // Another thread completed the initialization while we were waiting
                    return;
                }
                if (initState == 3) {
                    // An error occurred during initialization in another thread.
                    throw new Exception();
                }

                // initState is set under the lock, so only one thread seeing state 0 runs initStatics.
                initState = 1; // Initializer has started executing. Other threads should not access static members
                initThread = Thread.currentThread();
            }
            try {
                initStatics();
            } catch (Exception e) {
                initState = 3;
                e.printStackTrace();
            }
            if (initState == 3) {
                synchronized (clazz) {
                    initThread = null;
                    clazz.notifyAll(); // other threads should get an exception
                }
                // The initializing thread gets a RuntimeException; waiting threads see state 3 and
                // throw too.
                throw new RuntimeException();
            }

            // Initialization completed successfully
            synchronized (clazz) {
                initState = 2;
                clazz.notifyAll();
            }

            ClassInit.markInitialized(13/*bspt/a/dt*/, -55, 0);
            // initThread is cleared after the class registers, so later calls from this thread hit
            // the state 2 fast path first.
            initThread = null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * Resets all statics and initState to 0, so the next entry call reinitializes.
     */
    public static void cleanupStatics() {
        smileyCodes = null;
        smileyCount = 0;
        smileyImage = null;
        font = null;
        lineHeight = 0;
        textTop = 0;
        fontHeight = 0;
        spaceWidth = 0;
        glyphChars = null;
        glyphAdvances = null;
        vipIcon = null;
        levelIcon = null;
        glyphHeight = 0;
        defaultAdvance = 0;
        matchPos = 0;
        vipIconWidth = 0;
        levelIconWidth = 0;
        avgCharWidth = 0;
        initState = 0;
        initThread = null;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets checked throwables pass through without a throws clause; the
        // return type only allows "throw rethrow(...)".
        throw (T) thrown;
    }
}
