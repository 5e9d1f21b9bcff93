/*
 * Carries no state: both constructors ignore their arguments.
 */
package app.ui;

public final class LayoutConfig {
    public LayoutConfig() {
    }

    public LayoutConfig(int width, int height, int leftMargin, int topMargin, int x, int y, int cornerRadius) {
    }
}
