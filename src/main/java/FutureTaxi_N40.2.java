import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class FutureTaxi_N40 extends MIDlet {
    public Image backgroundImage2;

    public Image backgroundImage;

    public Vector sprites;

    public Vector events;

    public int score;

    public int combo;

    public byte lampState;

    public byte dirFlag;

    public int arrowDirection;

    public byte arrowState;

    public int jumpOffset;

    public int laneOffsetB;

    public int carY2;

    public int blockX;

    public int cameraY;

    public int blockY;

    public int frameCounterA;

    public int frameCounterB;

    byte screenState;

    public int scrollX;

    public int scrollY;

    public int lampX;

    public int lampY;

    public int blockA;

    public int blockB;

    public int frameCount;

    public int phase;

    public int[] coords;

    public byte endingType;

    int screenWidth;

    int screenHeight;

    FutureTaxi_N40$3 gameCanvas;

    byte gameOver;

    byte menuIndex;

    Display display;

    Sound[] sounds;

    String[] messages;

    byte[] saveBuffer;

    public Image cachedImage;

    public Image pendingImage;

    public Image sprite1;

    public Image bgImage;

    public Image rightCarImage;

    public Image cloudImage;

    public Image buildingImage;

    public Image fontImage;

    public Image arrowImage;

    public Image carBlueImage3;

    public Image billboardImage;

    public Image carBlueImage1;

    public Image carGreenImage1;

    public Image bridgeImage;

    public Image buttonImage;

    public Image introCarImage;

    public Image introNameImage;

    public Image overbarImage1;

    public Image overbarImage2;

    public Image carRight2FlippedImage;

    public Image arrowImage2;

    public Image[] buildingImages;

    public byte combo2State;

    public byte baseX;

    public byte baseY;

    public int cameraX;

    public int cameraY2;

    public byte buttonState;

    public byte busyFlag;

    public byte blockState;

    public byte coinCount;

    public byte fuel;

    public int[] buildingX1;

    public int[] buildingY1;

    public int[] buildingHeights;

    public int[] cloudXs;

    public int[] circleX;

    public int[] circleY;

    public byte defaultPhase;

    public byte defaultCount;

    public int[] blockX1;

    public int[] blockY1;

    public int[] blockX2;

    public int[] blockY2;

    public int[][] initPosA;

    public int[][] collisionMap;

    public int[][] buildingLayout;

    public int[][] obstacleLayout;

    public byte lives;

    public byte obstacleStart;

    public byte doorState;

    public byte carPhase;

    public byte savedPhase;

    public byte obstacleEnd;

    public byte active;

    /**
     * Sets the state flags before handing the display to the canvas, so the first paint after
     * setCurrent already sees screen state 14.
     */
    public final void showGameCanvas() {
        this.gameOver = (byte) 1;
        this.screenState = 14;
        this.display.setCurrent(this.gameCanvas);
    }

    public final void resetGame() {
        this.combo2State = (byte) 1;
        this.busyFlag = (byte) 0;
        this.blockState = (byte) 1;
        this.endingType = (byte) 0;
        this.buttonState = (byte) 0;
        // Vertical wrap distance. Wrapped copies are drawn at y minus this value, so -316 puts
        // them 316 pixels lower.
        this.jumpOffset = -316;
        // Horizontal wrap distance. Copies drawn with "+ laneOffsetB" land 318 pixels to the left,
        // and copies drawn with "- laneOffsetB" land 318 pixels to the right.
        this.laneOffsetB = -318;
        this.baseX = (byte) 45;
        this.baseY = (byte) 66;
        this.lampX = 44;
        this.lampY = 42;
        this.blockA = 69;
        this.blockB = 23;
        this.blockX = 440;
        this.blockY = -24;
        this.cameraY = 420;
        this.carY2 = -47;
        this.blockState = (byte) 1;
        this.combo2State = (byte) 1;
        this.active = (byte) 1;
        // Releases the loaded images so their memory can be reclaimed. Every draw method that uses
        // one of these images needs it reloaded first, or drawImage gets a null image.
        this.backgroundImage = null;
        this.introNameImage = null;
        this.introCarImage = null;
        this.backgroundImage2 = null;
        this.buildingImages[1] = null;
        this.arrowImage2 = null;
        this.bgImage = null;
        this.rightCarImage = null;
        this.cloudImage = null;
        this.buildingImage = null;
        this.fontImage = null;
        this.carBlueImage1 = null;
        this.carBlueImage3 = null;
        this.carGreenImage1 = null;
        this.billboardImage = null;
        this.introCarImage = null;
        this.introNameImage = null;
        this.overbarImage1 = null;
        this.overbarImage2 = null;
        this.pendingImage = null;
        this.cachedImage = null;
        this.combo = 1;
        this.carPhase = 1;
        this.active = (byte) 1;
        this.score = 0;
        this.arrowDirection = 0;
        this.arrowState = (byte) 0;
        // resetState runs before the coin, fuel and obstacle fields below are zeroed, so any value
        // it gives those four fields is overwritten.
        resetState();
        this.coinCount = (byte) 0;
        this.fuel = (byte) 0;
        this.obstacleStart = (byte) 0;
        this.obstacleEnd = (byte) 0;
        // Copies 23 columns (indices 0 to 22) of both rows. initPosA and collisionMap must each
        // have at least two rows of 23 entries.
        for (int i = 0; i <= 22; i++) {
            this.collisionMap[0][i] = this.initPosA[0][i];
            this.collisionMap[1][i] = this.initPosA[1][i];
        }
        // Copies 92 columns (indices 0 to 91) of both rows, so both layouts need at least two rows
        // of 92 entries.
        for (int i = 0; i <= 91; i++) {
            this.obstacleLayout[0][i] = this.buildingLayout[0][i];
            this.obstacleLayout[1][i] = this.buildingLayout[1][i];
        }
    }

    public final void drawWheels(Graphics graphics) {
        // Anchor 20 is TOP|LEFT, so these coordinates are the image's top-left corner in world
        // space minus the camera.
        graphics.drawImage(this.buildingImages[1], this.blockX1[0] - this.cameraX, this.blockY1[0] - this.cameraY2, 20);
        graphics.drawImage(this.buildingImages[1], this.blockX1[1] - this.cameraX, this.blockY1[1] - this.cameraY2, 20);
        graphics.drawImage(this.buildingImages[2], this.blockX2[0] - this.cameraX, this.blockY2[0] - this.cameraY2, 20);
        graphics.drawImage(this.buildingImages[2], this.blockX2[1] - this.cameraX, this.blockY2[1] - this.cameraY2, 20);
    }

    public final void playSoundOne() {
        // In the Nokia Sound API state 0 means playing. The clip is only restarted when it is not
        // already playing and sound is enabled, which is when menuIndex is 0.
        if (this.sounds[1].getState() != 0 && this.menuIndex == 0) {
            try {
                playSound(1, 100);
            } catch (Exception localException) {
            }
        }
    }

    public final void playSoundTwo() {
        if (this.sounds[2].getState() != 0 && this.menuIndex == 0) {
            try {
                playSound(2, 100);
            } catch (Exception localException) {
            }
        }
    }

    public final void playSoundThere() {
        // One-shot sound: after it plays, menuIndex becomes 1, and that makes every later
        // playSound call do nothing until menuIndex is cleared again.
        if (this.sounds[0].getState() != 0 && this.menuIndex == 0) {
            try {
                playSound(0, 100);
            } catch (Exception localException) {
            }
            // Set even if playback threw, so this branch runs at most once.
            this.menuIndex = ((byte) 1);
        }
    }

    public final void loadSounds(int last) {
        // The bound is inclusive, so messages needs last + 1 entries and sounds needs room for
        // them. For example, last = 2 loads three sounds.
        for (int i = 0; i <= last; i++) {
            this.sounds[i] = loadSound(this, this.messages[i], this.saveBuffer);
        }
    }

    public final void playSound(int action, int vol) {
        // All three clips are stopped first, so only one sound is audible at a time. This needs
        // sounds[0] to sounds[2] to be loaded, even when action selects a single clip.
        if (this.menuIndex == 0) {
            for (int i = 0; i <= 2; i++) {
                this.sounds[i].stop();
            }
            // vol is passed straight to setGain. Every caller in this class uses 100.
            this.sounds[action].setGain(vol);
            if (this.sounds[action].getState() != 0) {
                this.sounds[action].play(1);
            }
        }
    }

    public final void clearScreen(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Leaves the current colour white for whatever is drawn next.
        g.setColor(255, 255, 255);
    }

    public final void drawBackdrop(Graphics g, DirectGraphics dg) {
        // busyFlag 0 draws the rotated variant and 1 draws the upright one. Any other value draws
        // nothing.
        if (this.busyFlag == 0) {
            drawSprite(1, g, dg);
        } else if (this.busyFlag == 1) {
            drawSprite(5, g, dg);
        }
    }

    public final void drawForeground(Graphics g, DirectGraphics dg) {
        if (this.busyFlag == 0) {
            drawSprite(3, g, dg);
        } else if (this.busyFlag == 1) {
            drawSprite(6, g, dg);
        }
    }

    // Odd types 1, 3, 7 and 8 draw the image rotated by 180 degrees.
    public final void drawSprite(int type, Graphics g, DirectGraphics dg) {
        switch (type) {
            case 1:
                dg.drawImage(this.buttonImage, this.baseX, this.baseY, 20, 180);
                break;
            case 2:
                g.drawImage(this.arrowImage, this.baseX, this.baseY, 20);
                break;
            case 3:
                dg.drawImage(this.bridgeImage, this.baseX, this.baseY, 20, 180);
                break;
            case 4:
                g.drawImage(this.carRight2FlippedImage, this.baseX, this.baseY, 20);
                break;
            case 5:
                g.drawImage(this.buttonImage, this.baseX, this.baseY, 20);
                break;
            case 6:
                g.drawImage(this.bridgeImage, this.baseX, this.baseY, 20);
                break;
            case 7:
                dg.drawImage(this.arrowImage, this.baseX, this.baseY, 20, 180);
                break;
            case 8:
                dg.drawImage(this.carRight2FlippedImage, this.baseX, this.baseY, 20, 180);
        }
    }

    public final void drawStatusBar(Graphics g) {
        // Phases 1 to 5 have fixed marker positions. From phase 6 on, the position repeats with
        // period 4. For example, phase 10 gives (10 - 6) % 4 == 0, so it uses 27,41, the same as
        // phase 6.
        if (this.phase == 1) {
            drawMarker(g, 105, 7, 2);
        } else if (this.phase == 2) {
            drawMarker(g, 77, 19, 2);
        } else if (this.phase == 3) {
            drawMarker(g, 65, 25, 2);
        } else if (this.phase == 4) {
            drawMarker(g, 52, 30, 2);
        } else if (this.phase == 5) {
            drawMarker(g, 40, 36, 2);
        } else if ((this.phase == 6) || ((this.phase - 6) % 4 == 0)) {
            drawMarker(g, 27, 41, 2);
        } else if ((this.phase == 7) || ((this.phase - 7) % 4 == 0)) {
            drawMarker(g, 27, 41, 2);
        } else if ((this.phase == 8) || ((this.phase - 8) % 4 == 0)) {
            drawMarker(g, 28, 40, 2);
        } else if ((this.phase == 9) || ((this.phase - 9) % 4 == 0)) {
            drawMarker(g, 28, 40, 2);
        }
        // The white bar grows with the phase: 3 pixels high for phases 9 and 10, 21 for 11 and 12,
        // and 40 for phase 13. From 14 on, the name image is drawn instead.
        if ((this.phase == 9) || (this.phase == 10)) {
            g.setColor(255, 255, 255);
            // Each bar is drawn with drawRect and then fillRect in the same colour. The negative x
            // starts it just off the left edge.
            g.drawRect(-1, 18, 138, 3);
            g.fillRect(-1, 18, 138, 3);
        } else if ((this.phase == 11) || (this.phase == 12)) {
            g.setColor(255, 255, 255);
            g.drawRect(-3, 9, 138, 21);
            g.fillRect(-3, 9, 138, 21);
        } else if ((this.phase == 12) || (this.phase == 13)) {
            g.setColor(255, 255, 255);
            g.drawRect(-6, 3, 138, 40);
            g.fillRect(-6, 3, 138, 40);
        } else if (this.phase >= 14) {
            g.drawImage(this.introNameImage, 5, 4, 20);
        }
    }

    public final void drawOverlayA(Graphics g, int x, int y, int type) {
        switch (type) {
            case 1:
                g.drawImage(this.overbarImage1, x, y, 20);
                break;
            case 2:
                g.drawImage(this.overbarImage2, x, y, 20);
        }
    }

    // Only one spark image is kept loaded at a time; the other one is released.
    public final void drawSpark(Graphics g, int x, int y, int type) {
        if (type == 1) {
            if (this.pendingImage == null) {
                this.cachedImage = null;
                try {
                    this.pendingImage = Image.createImage("/spark1.png");
                } catch (Exception localException1) {
                }
            }
        } else if ((type == 2) || (type == 3)) {
            // Types 2 and 3 share the same image. Loading it drops the type-1 image, so switching
            // between types reloads from the jar each time.
            if (this.cachedImage == null) {
                this.pendingImage = null;
                try {
                    this.cachedImage = Image.createImage("/spark2.png");
                } catch (Exception localException2) {
                }
            }
        }
        switch (type) {
            case 1:
                // Anchor 17 is TOP|HCENTER, so x is the horizontal centre of the spark. If
                // createImage failed, the image here is still null.
                g.drawImage(this.pendingImage, x, y, 17);
                break;
            case 2:
                g.drawImage(this.cachedImage, x, y, 17);
                break;
            case 3:
                g.drawImage(this.cachedImage, x, y, 17);
        }
    }

    public final void drawIcon(Graphics g, int x, int y, int type) {
        switch (type) {
            case 1:
                g.drawImage(this.bgImage, x, y, 20);
                break;
            case 2:
                g.drawImage(this.rightCarImage, x, y, 20);
                break;
            case 3:
                g.drawImage(this.cloudImage, x, y, 20);
        }
    }

    public final void drawMarker(Graphics g, int x, int y, int type) {
        switch (type) {
            case 1:
                // Type 1 draws nothing.
                break;
            case 2:
                g.drawImage(this.introCarImage, x, y, 20);
        }
    }

    public final void drawRearWheels(Graphics graphics) {
        // When cameraY2 is positive, the second pair of tiles is drawn one wrap height lower
        // (minus jumpOffset), so they stay visible after the camera has scrolled past the top
        // edge.
        if (this.cameraY2 <= 0) {
            graphics.drawImage(this.buildingImages[1], this.blockX1[2] - this.cameraX, this.blockY1[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], this.blockX1[3] - this.cameraX, this.blockY1[3] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[2] - this.cameraX, this.blockY2[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[3] - this.cameraX, this.blockY2[3] - this.cameraY2, 20);
        } else {
            graphics.drawImage(this.buildingImages[1], this.blockX1[2] - this.cameraX, this.blockY1[2] - this.cameraY2 - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], this.blockX1[3] - this.cameraX, this.blockY1[3] - this.cameraY2 - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[2] - this.cameraX, this.blockY2[2] - this.cameraY2 - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], this.blockX2[3] - this.cameraX, this.blockY2[3] - this.cameraY2 - this.jumpOffset, 20);
        }
    }

    public final void drawCarsFront(Graphics graphics) {
        // The same set as drawCars, but always without the vertical wrap shift.
        drawIcon(graphics, this.buildingX1[0] - this.cameraX, this.buildingY1[0] - this.cameraY2, 1);
        drawIcon(graphics, this.buildingX1[1] - this.cameraX, this.buildingY1[1] - this.cameraY2, 1);
        drawIcon(graphics, this.circleX[0] - this.cameraX, this.circleY[0] - this.cameraY2, 3);
        drawIcon(graphics, this.buildingHeights[0] - this.cameraX, this.cloudXs[0] - this.cameraY2, 2);
        drawIcon(graphics, this.buildingHeights[1] - this.cameraX, this.cloudXs[1] - this.cameraY2, 2);
    }

    /**
     * Draws the two bgImage tiles, one cloud and two rightCarImage tiles relative to the camera.
     * The jumpOffset shift applies only while cameraY2 is positive.
     */
    public final void drawCars(Graphics graphics) {
        if (this.cameraY2 <= 0) {
            drawIcon(graphics, this.buildingX1[0] - this.cameraX, this.buildingY1[0] - this.cameraY2, 1);
            drawIcon(graphics, this.buildingX1[1] - this.cameraX, this.buildingY1[1] - this.cameraY2, 1);
            drawIcon(graphics, this.circleX[0] - this.cameraX, this.circleY[0] - this.cameraY2, 3);
            drawIcon(graphics, this.buildingHeights[0] - this.cameraX, this.cloudXs[0] - this.cameraY2, 2);
            drawIcon(graphics, this.buildingHeights[1] - this.cameraX, this.cloudXs[1] - this.cameraY2, 2);
        } else {
            drawIcon(graphics, this.buildingX1[0] - this.cameraX, this.buildingY1[0] - this.cameraY2 - this.jumpOffset, 1);
            drawIcon(graphics, this.buildingX1[1] - this.cameraX, this.buildingY1[1] - this.cameraY2 - this.jumpOffset, 1);
            drawIcon(graphics, this.circleX[0] - this.cameraX, this.circleY[0] - this.cameraY2 - this.jumpOffset, 3);
            drawIcon(graphics, this.buildingHeights[0] - this.cameraX, this.cloudXs[0] - this.cameraY2 - this.jumpOffset, 2);
            drawIcon(graphics, this.buildingHeights[1] - this.cameraX, this.cloudXs[1] - this.cameraY2 - this.jumpOffset, 2);
        }
    }

    // Also draws the copies shifted by one map width/height so the scene wraps around.
    public final void drawCarsWithShadow(Graphics graphics) {
        drawCars(graphics);
        // When cameraY2 is exactly 0, both this block and the next one run, so the left-shifted
        // copies are drawn twice: once unshifted vertically and once shifted down by one wrap
        // height.
        if (this.cameraY2 <= 0) {
            drawIcon(graphics, (this.buildingX1[0] - this.cameraX) + this.laneOffsetB, this.buildingY1[0] - this.cameraY2, 1);
            drawIcon(graphics, (this.buildingX1[1] - this.cameraX) + this.laneOffsetB, this.buildingY1[1] - this.cameraY2, 1);
            drawIcon(graphics, (this.circleX[0] - this.cameraX) + this.laneOffsetB, this.circleY[0] - this.cameraY2, 3);
            drawIcon(graphics, (this.buildingHeights[0] - this.cameraX) + this.laneOffsetB, this.cloudXs[0] - this.cameraY2, 2);
            drawIcon(graphics, (this.buildingHeights[1] - this.cameraX) + this.laneOffsetB, this.cloudXs[1] - this.cameraY2, 2);
        }
        // With a negative camera y, the copies are shifted up by one wrap height instead (plus
        // jumpOffset).
        if (this.cameraY2 >= 0) {
            drawIcon(graphics, (this.buildingX1[0] - this.cameraX) + this.laneOffsetB, (this.buildingY1[0] - this.cameraY2) - this.jumpOffset, 1);
            drawIcon(graphics, (this.buildingX1[1] - this.cameraX) + this.laneOffsetB, (this.buildingY1[1] - this.cameraY2) - this.jumpOffset, 1);
            drawIcon(graphics, (this.circleX[0] - this.cameraX) + this.laneOffsetB, (this.circleY[0] - this.cameraY2) - this.jumpOffset, 3);
            drawIcon(graphics, (this.buildingHeights[0] - this.cameraX) + this.laneOffsetB, (this.cloudXs[0] - this.cameraY2) - this.jumpOffset, 2);
            drawIcon(graphics, (this.buildingHeights[1] - this.cameraX) + this.laneOffsetB, (this.cloudXs[1] - this.cameraY2) - this.jumpOffset, 2);
        } else {
            drawIcon(graphics, (this.buildingX1[0] - this.cameraX) + this.laneOffsetB, (this.buildingY1[0] - this.cameraY2) + this.jumpOffset, 1);
            drawIcon(graphics, (this.buildingX1[1] - this.cameraX) + this.laneOffsetB, (this.buildingY1[1] - this.cameraY2) + this.jumpOffset, 1);
            drawIcon(graphics, (this.circleX[0] - this.cameraX) + this.laneOffsetB, (this.circleY[0] - this.cameraY2) + this.jumpOffset, 3);
            drawIcon(graphics, (this.buildingHeights[0] - this.cameraX) + this.laneOffsetB, (this.cloudXs[0] - this.cameraY2) + this.jumpOffset, 2);
            drawIcon(graphics, (this.buildingHeights[1] - this.cameraX) + this.laneOffsetB, (this.cloudXs[1] - this.cameraY2) + this.jumpOffset, 2);
        }
        if (this.cameraY2 <= 0) {
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) + this.laneOffsetB, this.blockY1[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) + this.laneOffsetB, this.blockY1[3] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) + this.laneOffsetB, this.blockY2[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) + this.laneOffsetB, this.blockY2[3] - this.cameraY2, 20);
        } else {
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) + this.laneOffsetB, (this.blockY1[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) + this.laneOffsetB, (this.blockY1[3] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) + this.laneOffsetB, (this.blockY2[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) + this.laneOffsetB, (this.blockY2[3] - this.cameraY2) - this.jumpOffset, 20);
        }
        // Drawn last so the rear tiles sit on top of the wrapped copies.
        drawRearWheels(graphics);
    }

    /**
     * Mirrors drawCarsWithShadow on the other side. Here the copies are shifted right by one wrap
     * width (minus laneOffsetB), and images are drawn directly rather than through drawIcon.
     */
    public final void drawAllCars(Graphics graphics) {
        drawCars(graphics);
        if (this.cameraY2 <= 0) {
            graphics.drawImage(this.bgImage, (this.buildingX1[0] - this.cameraX) - this.laneOffsetB, this.buildingY1[0] - this.cameraY2, 20);
            graphics.drawImage(this.bgImage, (this.buildingX1[1] - this.cameraX) - this.laneOffsetB, this.buildingY1[1] - this.cameraY2, 20);
            graphics.drawImage(this.cloudImage, (this.circleX[0] - this.cameraX) - this.laneOffsetB, this.circleY[0] - this.cameraY2, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[0] - this.cameraX) - this.laneOffsetB, this.cloudXs[0] - this.cameraY2, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[1] - this.cameraX) - this.laneOffsetB, this.cloudXs[1] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) - this.laneOffsetB, this.blockY1[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) - this.laneOffsetB, this.blockY1[3] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) - this.laneOffsetB, this.blockY2[2] - this.cameraY2, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) - this.laneOffsetB, this.blockY2[3] - this.cameraY2, 20);
        } else {
            graphics.drawImage(this.bgImage, (this.buildingX1[0] - this.cameraX) - this.laneOffsetB, (this.buildingY1[0] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.bgImage, (this.buildingX1[1] - this.cameraX) - this.laneOffsetB, (this.buildingY1[1] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.cloudImage, (this.circleX[0] - this.cameraX) - this.laneOffsetB, (this.circleY[0] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[0] - this.cameraX) - this.laneOffsetB, (this.cloudXs[0] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.rightCarImage, (this.buildingHeights[1] - this.cameraX) - this.laneOffsetB, (this.cloudXs[1] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[2] - this.cameraX) - this.laneOffsetB, (this.blockY1[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[1], (this.blockX1[3] - this.cameraX) - this.laneOffsetB, (this.blockY1[3] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[2] - this.cameraX) - this.laneOffsetB, (this.blockY2[2] - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.buildingImages[2], (this.blockX2[3] - this.cameraX) - this.laneOffsetB, (this.blockY2[3] - this.cameraY2) - this.jumpOffset, 20);
        }
        drawRearWheels(graphics);
        // The front tiles go last and are never shifted vertically.
        drawWheels(graphics);
    }

    public final void drawLights(Graphics graphics) {
        // Vertical position uses scrollY rather than cameraY2, so these move on their own vertical
        // scroll. Each is drawn at its position and at one wrap width to either side.
        graphics.drawImage(this.carGreenImage1, this.blockA - this.cameraX, this.blockB - this.scrollY, 20);
        graphics.drawImage(this.carGreenImage1, (this.blockA - this.cameraX) + this.laneOffsetB, this.blockB - this.scrollY, 20);
        graphics.drawImage(this.carGreenImage1, (this.blockA - this.cameraX) - this.laneOffsetB, this.blockB - this.scrollY, 20);
        graphics.drawImage(this.carBlueImage1, this.lampX - this.cameraX, this.lampY - this.scrollY, 20);
        graphics.drawImage(this.carBlueImage1, (this.lampX - this.cameraX) + this.laneOffsetB, this.lampY - this.scrollY, 20);
        graphics.drawImage(this.carBlueImage1, (this.lampX - this.cameraX) - this.laneOffsetB, this.lampY - this.scrollY, 20);
    }

    public final void drawSigns(Graphics graphics) {
        // Horizontal position uses scrollX. Each sign is drawn at its position and at one wrap
        // height above and below.
        graphics.drawImage(this.carBlueImage3, this.blockX - this.scrollX, this.blockY - this.cameraY2, 20);
        graphics.drawImage(this.carBlueImage3, this.blockX - this.scrollX, (this.blockY - this.cameraY2) - this.jumpOffset, 20);
        graphics.drawImage(this.carBlueImage3, this.blockX - this.scrollX, (this.blockY - this.cameraY2) + this.jumpOffset, 20);
        // The billboard appears only at combo 2 or 3. Its x comes from the field cameraY.
        if ((this.combo == 2) || (this.combo == 3)) {
            graphics.drawImage(this.billboardImage, this.cameraY - this.scrollX, this.carY2 - this.cameraY2, 20);
            graphics.drawImage(this.billboardImage, this.cameraY - this.scrollX, (this.carY2 - this.cameraY2) - this.jumpOffset, 20);
            graphics.drawImage(this.billboardImage, this.cameraY - this.scrollX, (this.carY2 - this.cameraY2) + this.jumpOffset, 20);
        }
    }

    /**
     * Restores the starting values of carPhase and savedPhase from defaultPhase and defaultCount,
     * and sets dirFlag back to 1.
     */
    public final void resetCounters() {
        this.frameCounterA = 0;
        this.frameCounterB = 0;
        this.savedPhase = this.defaultCount;
        this.dirFlag = 1;
        this.carPhase = this.defaultPhase;
    }
}
