package app.network;

import javax.microedition.lcdui.Image;

import app.cleanup.ClassInit;

/**
 * The bundled icons /icon0.png../icon2.png; index 2 stands in for an image not yet received.
 */
public final class IconSet {

  private static Image[] icons;

  public static Image[] getIcons() {
    if (icons == null) {
      Image[] loaded = new Image[3];
      for (int i = 0; i < loaded.length; i++) {
        try {
          loaded[i] = ClassInit.loadImage("/icon" + i + ".png", -55, 1);
        } catch (Exception e) {
          // A missing or bad icon becomes a blank 16x16 image, so the array never holds null.
          loaded[i] = Image.createImage(16, 16);
        }
      }
      icons = loaded;
    }
    return icons;
  }
}
