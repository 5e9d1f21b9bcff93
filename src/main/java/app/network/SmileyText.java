package app.network;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text helpers on the small system font: smiley codes, digit glyph images, measuring, truncating
 * and wrapping. The statics come from initStatics, so every public method runs initClass first.
 */
public final class SmileyText {
	public static String[] smileyCodes;
	/**
	 * Number of smiley codes
	 */
	private static int smileyCount;

	/**
	 * Smiley image
	 */
	public static Image smileyImage;

	public static Font font;

	/**
	 * Size of a line in pixels
	 */
	public static int lineSpacing;

	/**
	 * Y offset of the character within the line
	 */
	public static int yOffset;

	/**
	 * Height of the font in pixels
	 */
	public static int fontHeight;

	/**
	 * Width of a space character in pixels
	 */
	public static int spaceWidth;

	/**
	 * Characters that can be displayed
	 */
	private static String digits;

	/**
	 * Widths of the characters that can be displayed
	 */
	private static byte[] digitWidths;

	/**
	 * Digit glyphs for VIP numbers
	 */
	public static Image vipIcon;

	/**
	 * Digit glyphs for level numbers
	 */
	private static Image lvIcon;

	/**
	 * Height of a digit glyph cell in pixels
	 */
	private static int cellHeight;

	/**
	 * Width of not available characters in pixels
	 */
	private static int defaultWidth;

	/**
	 * Scratch index shared by encodeSmileys and measureSegment.
	 */
	private static int tempIndex;

	/**
	 * Width of the VIP digit image in pixels
	 */
	private static int vipWidth;

	/**
	 * Width of the level digit image in pixels
	 */
	private static int lvWidth;

	/**
	 * Average width of a character
	 */
	private static int avgCharWidth;
	public static volatile int initState = 0;
	public static Thread initThread;

	public SmileyText() {
		initClass();
	}

	public static int textWidth(String text) {
		initClass();
		// Uses the font's own widths, not the digit glyph widths that measureWidth uses.
		return font.stringWidth(text);
	}

	public static int lineHeight() {
		initClass();
		return font.getHeight();
	}

	/**
	 * Replaces up to five smiley codes with characters starting at 30000.
	 * Returns null when nothing was replaced, unless forced.
	 */
	public static String encodeSmileys(String message, boolean force) {
		initClass();
		int replacementsLeft = 5;

		// The order of codes matters. Longer codes such as ":((" come before ":(", so they are
		// replaced whole before their prefixes can match.
		for (int i = 0; i < smileyCount; i++) {
			// Matching works on an upper-cased copy. Codes hold upper-case letters, so ":p"
			// matches ":P". The index found applies to the original because upper-casing here
			// keeps the length.
			while ((tempIndex = message.toUpperCase().indexOf(smileyCodes[i])) != -1) {
				// Each code becomes one character, 30000 plus its index: ":)" at index 17 becomes
				// char 30017.
				message = message.substring(0, tempIndex)
						+ ((char) (30000 + i)) + message.substring(tempIndex +
						smileyCodes[i].length());
				// The limit of five counts across all codes, so of six ":)" the sixth stays as
				// text.
				replacementsLeft--;
				if (replacementsLeft <= 0) {
					break;
				}
			}
			if (replacementsLeft <= 0) {
				break;
			}
		}
		// replacementsLeft still at 5 means nothing was replaced.
		if (replacementsLeft != 5 || force) {
			return message;
		} else {
			return null;
		}
	}

	/**
	 * Draw a divider bar
	 */
	public static void drawBar(Graphics g, int x, int y, int width, int height,
							   int topColor, int bottomColor, int flags) {
		initClass();
		int oldColor = g.getColor();

		// The colours are fixed, so topColor, bottomColor and flags have no effect. The bar is 9
		// pixels tall.
		g.setColor(0xFC9696);
		// The top line is inset one pixel at each end, like the bottom line.
		g.drawLine(x + 1, y, x + width - 2, y);

		g.setColor(0xF76161);
		g.fillRect(x, y + 1, width, 4);

		g.setColor(0xE43131);
		// Rows y+4 and y+5 overwrite the end of the first fill, so the lower colour covers y+4 to
		// y+7 and the line at y+8.
		g.fillRect(x, y + 4, width, 4);

		g.drawLine(x + 1, y + 9 - 1, x + width - 2, y + 9 - 1);

		// The caller's colour is restored.
		g.setColor(oldColor);
	}

	public static int measureWidth(String text, int style) {
		initClass();
		// Only the part before the first newline is measured.
		return measureSegment(text, 0, text.length(), style);
	}

	/**
	 * Sums glyph widths up to the first newline. For example, "12" in style 0 is (8-1)+(8-1)=14
	 * and in other styles (8-2)+(8-2)=12.
	 */
	private static int measureSegment(String text, int start, int count, int style) {
		int end;
		// A count running past the end is cut to the text length.
		if ((end = (start + count)) > text.length()) {
			end = text.length();
		}
		int width = 0;
		char c;

		for (int index = start; index < end; index++) {
			if ((c = text.charAt(index)) == '\n') {
				break;
			}
			// tempIndex is a shared static, so concurrent calls can overwrite each other's value.
			if ((tempIndex = digits.indexOf(c)) != -1) {
				width += digitWidths[tempIndex] - (style == 0 ? 1 : 2);
			} else {
				width += defaultWidth;
			}
		}
		return width;
	}

	/**
	 * Draws digits with the VIP glyphs (style 0) or the level glyphs;
	 * other characters only leave a gap.
	 */
	public static void drawDigits(String text, int x, int y, int anchor,
									   Graphics graphics, int style) {
		initClass();
		int length = text.length();
		// align is always 0, so the text is left-aligned and the other branches never run. anchor
		// is not used.
		int align = 0;

		int end;
		if ((end = length) > text.length()) {
			end = text.length();
		}

		int drawX;
		if (align == 0) {
			drawX = x;
		} else if (align == 1) {
			drawX = x - measureSegment(text, 0, length, style);
		} else {
			drawX = x - (measureSegment(text, 0, length, style) >> 1);
		}
		int drawY = y;

		for (int index = 0; index < end; index++) {
			char c;
			if ((c = text.charAt(index)) == '\n') { // newline
				if (align == 0) {
					drawX = x;
				} else if (align == 1) {
					drawX = x - measureSegment(text, index + 1, length - index - 1, style);
				} else {
					drawX = x - (measureSegment(text, index + 1, length - index - 1, style) >> 1);
				}
				// A line advances by one glyph cell: cellHeight in style 0, one pixel less
				// otherwise.
				drawY += style == 0 ? cellHeight : cellHeight - 1;
			} else {
				int glyph;
				if ((glyph = digits.indexOf(c)) >= 0) {
					Image glyphs = (style == 0 ? vipIcon : lvIcon);
					int glyphHeight = style == 0 ? cellHeight : cellHeight - 1;

					// The glyph strip is vertical. The digit at index i starts at y = i*glyphHeight, for
					// example digit 3 in style 0 at y=27.
					graphics.drawRegion(glyphs, 0, glyph * glyphHeight, style == 0 ? vipWidth : lvWidth, glyphHeight, 0, drawX, drawY, Graphics.TOP | Graphics.LEFT);
					// Advances as measureSegment counts, so one line's drawn width matches
					// measureWidth.
					drawX += digitWidths[glyph] - (style == 0 ? 1 : 2);
				} else {
					// A non-digit draws nothing but leaves a gap of defaultWidth.
					drawX += defaultWidth;
				}
			}
		}
	}

	/**
	 * Cuts the text so that it fits into the width with room left for "..M";
	 * characters from U+7530 up count as 20 pixels wide.
	 */
	public static String truncateText(String text, int maxWidth) {
		initClass();
		String result = "";
		// The room for the "..M" suffix is taken off first, so the caller can append it after the
		// cut.
		maxWidth -= font.stringWidth("..M");
		// For example, a 100-pixel limit with a 15-pixel suffix leaves 85.
		int width = 0;
		int length = text.length();

		for (int index = 0; index < length; index++) {
			result = result + text.charAt(index);
			char c;
			if ((c = text.charAt(index)) >= '\u7530') {
				width += 20;
			} else {
				width += font.charWidth(c);
			}
			// The character that goes past the limit is kept in the result, so the result can be
			// one character over maxWidth.
			if (width > maxWidth) {
				return result;
			}
		}

		// Text that fits comes back whole; the suffix is never appended here.
		return result;
	}

	/**
	 * Draws text with the small font; align 0 is left, 1 is centered, 2 is right.
	 */
	public static void drawAligned(Graphics graphics, String text, int x, int y,
								   int align) {
		initClass();
		graphics.setFont(font);

		// Any other align leaves anchor 0, which MIDP treats as TOP | LEFT.
		int anchor = 0;
		if (align == 0) {
			anchor = Graphics.TOP | Graphics.LEFT;
		} else if (align == 1) {
			anchor = Graphics.TOP | Graphics.HCENTER;
		} else if (align == 2) {
			anchor = Graphics.TOP | Graphics.RIGHT;
		}

		graphics.drawString(text, x, y, anchor);
	}

	private static String[] wrapLine(final String line, int width) {
		// Lines narrower than the width are returned whole, with no splitting.
		if (font.stringWidth(line) < width) {
			return new String[]{line};
		}
		int copyStartIndex = 0;
		int lineEnd = line.length();
		// copyEndIndex is the first char index not included in the current line
		int step = width / avgCharWidth; // approximate number of characters in a line
		// For example, a 120-pixel width with an average of 6 gives step 20 as the first guess at
		// a line.
		int copyEndIndex = step < lineEnd ? step : lineEnd;
		Vector wrappedLines = new Vector();
		int pieceWidth;
		while (copyStartIndex < lineEnd) {
			pieceWidth = font.substringWidth(line, copyStartIndex, copyEndIndex - copyStartIndex);
			// A piece is taken as it stands only if it fits and ends on a space or at the end of
			// the line.
			if (pieceWidth < width && ((line.charAt(copyEndIndex - 1) == ' ') || copyEndIndex == lineEnd)) {
				wrappedLines.addElement(line.substring(copyStartIndex, copyEndIndex));
				copyStartIndex = copyEndIndex;
				copyEndIndex = (copyEndIndex + step) < lineEnd ? copyEndIndex + step : lineEnd;
			} else {
				if (pieceWidth >= width) {
					// Shrinks the piece in proportion to its overflow, for example 20 chars 150 pixels
					// wide in a 120-pixel line keep 16, then drops chars until it fits; one stays.
					copyEndIndex = copyStartIndex + Math.max(1, (copyEndIndex - copyStartIndex) * width / pieceWidth);
					while (copyEndIndex > copyStartIndex + 1
							&& font.substringWidth(line, copyStartIndex, copyEndIndex - copyStartIndex) > width) {
						copyEndIndex--;
					}
				}
				boolean checkWords = false;
				boolean wasFound = false;
				// Searches back for a space to break after. checkWords makes the loop skip a space
				// in the last position, so at least one char comes before the break.
				for (int i = copyEndIndex - 1; i > copyStartIndex && !wasFound; i--) {
					switch (line.charAt(i)) {
						case ' ':
							if (checkWords) {
								// The space stays at the end of this line, so the next line starts
								// on the character after it.
								wrappedLines.addElement(line.substring(copyStartIndex, i + 1));
								copyStartIndex = i + 1;
								copyEndIndex = copyStartIndex + step < lineEnd ? copyStartIndex + step : lineEnd;
								wasFound = true;
								break;
							}
							// the last character is never used as a break point
						default:
							checkWords = true;
							break;
					}
				}
				// With no space found, the line, already measured to fit, breaks mid-word.
				if (!wasFound) {
					wrappedLines.addElement(line.substring(copyStartIndex, copyEndIndex));
					copyStartIndex = copyEndIndex;
					copyEndIndex = copyEndIndex + step < lineEnd ? copyEndIndex + step : lineEnd;
				}
			}
		}
		String[] result = new String[wrappedLines.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) wrappedLines.elementAt(i);
		}
		return result;
	}

	/**
	 * Splits at newlines first, then wraps each line to the width.
	 */
	public static String[] wrapText(final String text, int width) {
		initClass();
		final String[] lines;
		String line;
		String[] wrappedLines;
		Vector wrappedTexts = new Vector();

		// Empty lines, including those from consecutive newlines, become "" entries so blank lines
		// are kept.
		for (int i = 0, l = (lines = splitLines(text, '\n')).length; i < l; i++) {
			if ((line = lines[i]).length() > 0) {
				for (int j = 0, n = (wrappedLines = wrapLine(line, width)).length; j < n; j++) {
					wrappedTexts.addElement(wrappedLines[j]);
				}
			} else {
				wrappedTexts.addElement("");
			}
		}
		String[] result = new String[wrappedTexts.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) wrappedTexts.elementAt(i);
		}
		return result;
	}

	private static String[] splitLines(final String text, final char delimiter) {
		int start = 0;
		// The delimiter parameter is ignored and '\n' is always used. A trailing newline adds no
		// empty last line.
		int end = text.indexOf('\n');
		final Vector lines = new Vector();

		// For example, "a\n\nb" gives "a", "" and "b". An empty text gives no lines, so wrapText
		// returns an empty array.
		while (end >= 0) {
			lines.addElement(text.substring(start, end));
			start = end + 1;
			end = text.indexOf('\n', start);
		}
		if (start < text.length()) {
			lines.addElement(text.substring(start));
		}
		final String[] result = new String[lines.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) lines.elementAt(i);
		}
		return result;
	}

	/**
	 * Each accessor runs initClass first, so a value set through it is never overwritten by a
	 * later initStatics.
	 */
	public static final String[] getSmileyCodes() {
		initClass();
		return smileyCodes;
	}

	public static final void setSmileyCodes(String[] smileyCodes) {
		initClass();
		SmileyText.smileyCodes = smileyCodes;
	}

	public static final int getSmileyCount() {
		initClass();
		return smileyCount;
	}

	public static final void setSmileyCount(int smileyCount) {
		initClass();
		SmileyText.smileyCount = smileyCount;
	}

	public static final Image getSmileyImage() {
		initClass();
		return smileyImage;
	}

	public static final void setSmileyImage(Image smileyImage) {
		initClass();
		SmileyText.smileyImage = smileyImage;
	}

	public static final Font getFont() {
		initClass();
		return font;
	}

	public static final void setFont(Font font) {
		initClass();
		SmileyText.font = font;
	}

	public static final int getLineSpacing() {
		initClass();
		return lineSpacing;
	}

	public static final void setLineSpacing(int lineSpacing) {
		initClass();
		SmileyText.lineSpacing = lineSpacing;
	}

	public static final int getYOffset() {
		initClass();
		return yOffset;
	}

	public static final void setYOffset(int yOffset) {
		initClass();
		SmileyText.yOffset = yOffset;
	}

	public static final int getFontHeight() {
		initClass();
		return fontHeight;
	}

	public static final void setFontHeight(int fontHeight) {
		initClass();
		SmileyText.fontHeight = fontHeight;
	}

	public static final int getSpaceWidth() {
		initClass();
		return spaceWidth;
	}

	public static final void setSpaceWidth(int spaceWidth) {
		initClass();
		SmileyText.spaceWidth = spaceWidth;
	}

	public static final String getDigits() {
		initClass();
		return digits;
	}

	public static final void setDigits(String digits) {
		initClass();
		SmileyText.digits = digits;
	}

	public static final byte[] getDigitWidths() {
		initClass();
		return digitWidths;
	}

	public static final void setDigitWidths(byte[] digitWidths) {
		initClass();
		SmileyText.digitWidths = digitWidths;
	}

	public static final Image getVipIcon() {
		initClass();
		return vipIcon;
	}

	public static final void setVipIcon(Image vipIcon) {
		initClass();
		SmileyText.vipIcon = vipIcon;
	}

	public static final Image getLvIcon() {
		initClass();
		return lvIcon;
	}

	public static final void setLvIcon(Image lvIcon) {
		initClass();
		SmileyText.lvIcon = lvIcon;
	}

	public static final int getCellHeight() {
		initClass();
		return cellHeight;
	}

	public static final void setCellHeight(int cellHeight) {
		initClass();
		SmileyText.cellHeight = cellHeight;
	}

	public static final int getDefaultWidth() {
		initClass();
		return defaultWidth;
	}

	public static final void setDefaultWidth(int defaultWidth) {
		initClass();
		SmileyText.defaultWidth = defaultWidth;
	}

	public static final int getTempIndex() {
		initClass();
		return tempIndex;
	}

	public static final void setTempIndex(int tempIndex) {
		initClass();
		SmileyText.tempIndex = tempIndex;
	}

	public static final int getVipWidth() {
		initClass();
		return vipWidth;
	}

	public static final void setVipWidth(int vipWidth) {
		initClass();
		SmileyText.vipWidth = vipWidth;
	}

	public static final int getLvWidth() {
		initClass();
		return lvWidth;
	}

	public static final void setLvWidth(int lvWidth) {
		initClass();
		SmileyText.lvWidth = lvWidth;
	}

	public static final int getAvgCharWidth() {
		initClass();
		return avgCharWidth;
	}

	public static final void setAvgCharWidth(int avgCharWidth) {
		initClass();
		SmileyText.avgCharWidth = avgCharWidth;
	}

	public static void initStatics() {
		// A code's index sets both its match order and its char, 30000 plus the index. Inserting a
		// code shifts the char of every code after it.
		smileyCodes = new String[]{":-/", ":-O", ">:)", "X-(", ":((",
				":))", "B-)", ":\">", ";;)", ":-S", ":-*", ":-W", ":-?",
				";))", "~X(", ":-H", ":-BD", ":)", ":|", ":D", ":(", ";)", ":X", ":>", ":P"};
		smileyCount = smileyCodes.length;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		spaceWidth = font.stringWidth(" ");
		lineSpacing = fontHeight;

		// Any font shorter than 18 pixels gets a fixed 14-pixel line spacing. yOffset centres the
		// glyphs in it, and can be negative.
		if (lineSpacing < 18) {
			lineSpacing = 14;
		}

		// Subtraction binds before the shift: a 12-pixel font gives (14 - 12) >> 1 = 1, and a
		// 16-pixel font gives -1.
		yOffset = lineSpacing - fontHeight >> 1;
		// A missing smiley image is ignored and smileyImage stays null.
		try {
			smileyImage = app.cleanup.ClassInit.loadImage("/smiley.png", -55, 1);
		} catch (IOException e) {
		}

		digits = "0123456789";
		// Every digit is 8 wide, so each advances 7 pixels in style 0 and 6 in the others.
		digitWidths = new byte[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
		// The VIP strip steps by 9 pixels per digit and the level strip by 8.
		cellHeight = 9;
		defaultWidth = 4;
		// A load failure leaves the icons and widths that were not reached at null or 0.
		// drawDigits then fails on those.
		try {
			vipIcon = app.cleanup.ClassInit.loadImage("/vipNo.png", -55, 1);
			vipWidth = vipIcon.getWidth();
			lvIcon = app.cleanup.ClassInit.loadImage("/lvNo.png", -55, 1);
			lvWidth = lvIcon.getWidth();
		} catch (Exception e) {
		}
		String sample = " 1234567890_-+=\\~`!@#$%^&*()|qwertyuiop[]{}asdfghjkl;':\"zxcvbnm,./<>?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		// The integer average over a fixed sample drives the break estimates in wrapLine. It must
		// be non-zero or the division there fails.
		avgCharWidth = font.stringWidth(sample) / sample.length();
	}

	/**
	 * Lazy one-time init. State 0 means not started, 1 running, 2 done and 3 failed. Other threads
	 * wait on the lock while the state is 1, and the initialising thread returns at once so it can
	 * reenter.
	 */
	public static void initClass() {
		try {
			// initState is volatile, so this check needs no lock once initialization has finished.
			if (initState == 2) {
				return;
			}
			if (initThread == Thread.currentThread()) {
				return;
			}
			Class lock = app.cleanup.ClassInit.lookup("bspt.b.dt", -55, 1);
			synchronized (lock) {
				while (initState == 1) {
					try {
						// Interrupts are swallowed; the wait ends only when the running thread
						// notifies.
						lock.wait();
					} catch (InterruptedException ignore) {
					}
				}
				if (initState == 2) {
					return;
				}
				// A failed init never retries. Every later call throws until cleanup() resets the
				// state to 0.
				if (initState == 3) {
					throw new Exception();
				}
				initState = 1;
				initThread = Thread.currentThread();
			}
			try {
				// Runs outside the lock while others wait on state 1; only an Exception marks the
				// failure.
				initStatics();
			} catch (Exception ex) {
				initState = 3;
				ex.printStackTrace();
			}
			if (initState == 3) {
				synchronized (lock) {
					initThread = null;
					lock.notifyAll();
				}
				throw new RuntimeException();
			}
			synchronized (lock) {
				// State 2 and the wakeup happen under the lock, so no waiter sees state 1
				// afterwards.
				initState = 2;
				lock.notifyAll();
			}

			app.cleanup.ClassInit.markInitialized(13, -55, 1);
			// Cleared after state 2, so this thread already takes the fast path.
			initThread = null;
		} catch (Throwable exc) {
			// Passes any throwable on unchanged, checked ones included, without declaring it.
			throw rethrow(exc);
		}
	}


	/**
	 * This resets everything to the uninitialised state, so the next call runs initStatics again.
	 */
	public static void cleanup() {
		SmileyText.smileyCodes = null;
		SmileyText.smileyCount = 0;
		SmileyText.smileyImage = null;
		SmileyText.font = null;
		SmileyText.lineSpacing = 0;
		SmileyText.yOffset = 0;
		SmileyText.fontHeight = 0;
		SmileyText.spaceWidth = 0;
		SmileyText.digits = null;
		SmileyText.digitWidths = null;
		SmileyText.vipIcon = null;
		SmileyText.lvIcon = null;
		SmileyText.cellHeight = 0;
		SmileyText.defaultWidth = 0;
		SmileyText.tempIndex = 0;
		SmileyText.vipWidth = 0;
		SmileyText.lvWidth = 0;
		SmileyText.avgCharWidth = 0;
		SmileyText.initState = 0;
		SmileyText.initThread = null;
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
