package app.ui;

import app.cleanup.ClassInit;
import javax.microedition.lcdui.Image;

/**
 * The bundled icons; index 2 is the placeholder drawn for an image not yet received.
 */
public final class Assets {
    private static Image[] images;

    public static Image[] getImages() {
        // Loaded on the first call only; later calls return the same array.
        if (images == null) {
            Image[] loaded = new Image[3];
            for (int i = 0; i < loaded.length; i++) {
                try {
                    loaded[i] = ClassInit.loadImage("/icon" + i + ".png", -55, 0);
                } catch (Exception e) {
                    // A missing or unreadable icon becomes a blank 16x16 image, so no slot is ever
                    // null.
                    loaded[i] = Image.createImage(16, 16);
                }
            }
            images = loaded;
        }
        return images;
    }
}
