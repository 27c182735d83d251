/*
 * Stand-in for Nokia's UI API interface com.nokia.mid.ui.DirectGraphics, which no registry
 * serves: only the drawImage that the game calls. DirectUtils hands out the implementation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;

    /** Draws the image turned counter-clockwise by 90, 180 or 270 degrees, or flipped (8192). */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
