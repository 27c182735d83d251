/*
 * Stand-in for Nokia's UI API class com.nokia.mid.ui.DirectUtils, which no registry serves.
 * getDirectGraphics wraps a MIDP Graphics; drawImage hands the drawing on to drawRegion with the
 * MIDP transform that matches Nokia's manipulation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                // Any other or combined manipulation draws untransformed here; Nokia's class
                // applies it.
                int transform = Sprite.TRANS_NONE;
                // Nokia turns counter-clockwise, MIDP's TRANS_ROT values turn clockwise.
                if (manipulation == ROTATE_90) {
                    transform = Sprite.TRANS_ROT270;
                } else if (manipulation == ROTATE_180) {
                    transform = Sprite.TRANS_ROT180;
                } else if (manipulation == ROTATE_270) {
                    transform = Sprite.TRANS_ROT90;
                } else if (manipulation == FLIP_HORIZONTAL) {
                    transform = Sprite.TRANS_MIRROR;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
