/*
 * Plays days of the game tick by tick: after the menu's New game, each tick is a refresh followed
 * by serviceRepaints, so the state after a given number of ticks is exact rather than
 * timer-dependent. All tests share one started game; newGame resets only the fields it sets, so
 * other state may carry over from earlier tests. Other tests call the game's helpers directly with
 * chosen values, for camera wrap, angle sectors, overlap probes and traffic motion, and compare
 * the fields they are expected to set.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    static FutureTaxi_N40 game;
    static Image screen;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.start();
        // An off-screen image of the 128x128 device size that frames are painted into so their
        // pixels can be compared.
        screen = Image.createImage(128, 128);
        Phone.waitFor("menu", () -> game.screenState == 2);
    }

    /** Menu, New game; then the test gives the day its ticks instead of the timer. */
    @Before
    public void newGame() throws Exception {
        game.screenState = 2;
        game.actionPending = 0;
        game.menuIndex = 0; // sound on: the game-over tune of an earlier test turned it off
        game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
        // Screen 10 is expected right after New game; the test then sets 11 itself and waits for
        // the day's canvas to be shown.
        assertEquals(10, game.screenState);
        game.screenState = 11;
        Phone.waitFor("the day's canvas", () -> game.display.getCurrent() == game.gameCanvas2);
        // 26 ticks are expected to run the day's intro to its end, leaving dayIntro 0.
        ticks(26);
        assertEquals(0, game.dayIntro);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            // serviceRepaints makes any pending paint run before it returns, so every tick is
            // painted before the next.
            game.gameCanvas2.refresh();
            game.gameCanvas2.serviceRepaints();
        }
    }

    static void key(int keyCode) {
        game.gameCanvas2.keyPressed(keyCode);
    }

    /** Up the road to the first waiting passenger, and stop there. */
    static void takeThePassengerOn() {
        // Key 2 heads up the road, 12 ticks reach the first passenger, key 5 stops, and one more
        // tick takes them on.
        key(Canvas.KEY_NUM2);
        ticks(12);
        key(Canvas.KEY_NUM5);
        ticks(1);
        assertEquals(1, game.pickupCount);
    }

    @Test
    public void aDayTakesAPassengerToTheirStopThenEndsAndTheNextBegins() throws Exception {
        takeThePassengerOn();
        // State 0 is Sound.SOUND_PLAYING, so the pickup clip has started.
        assertEquals(0, game.sounds[2].getState());
        assertEquals(0, game.arrowDirection); // the stop lies straight up the road
        key(Canvas.KEY_NUM2);
        // 49 more ticks bring the taxi to the stop, and no fare is paid while it is still moving.
        ticks(49);
        assertEquals(0, game.score);
        // The clip reports playing for 50 ms per byte of real time, so this waits for it to end
        // before checking that the fare starts a sound of its own.
        Phone.waitFor("the pickup clip to end", () -> game.sounds[2].getState() != 0);
        key(Canvas.KEY_NUM5);
        ticks(1);
        assertTrue(game.score > 5);
        assertEquals(0, game.sounds[2].getState()); // the fare sounds too
        assertEquals(0, game.pickupCount);
        assertEquals(-1, game.obstacleLayout[0][0]);
        // At most 1600 ticks for the day to run out; the bound ends the loop if it never does, and
        // the next assert then fails.
        for (int i = 0; i < 1600 && game.dayOver == 0; i++) {
            ticks(1);
        }
        assertEquals(1, game.dayOver);
        key(Canvas.KEY_NUM5);
        // Key 5 at the day's end starts the next day, which combo is expected to count.
        assertEquals(2, game.combo);
        ticks(30);
        assertEquals(20, game.obstacleStart);
        assertEquals(0, game.dayOver);
        // Days 2 and 3 are run out the same way; after the third the game is expected over, on
        // screen 14.
        for (int day = 2; day <= 3; day++) {
            for (int i = 0; i < 1600 && game.dayOver == 0; i++) {
                ticks(1);
            }
            key(Canvas.KEY_NUM5);
        }
        assertEquals(14, game.screenState);
        assertEquals(1, game.gameOver);
    }

    @Test
    public void oilRefillsTheFuelAndAnEmptyTankEndsTheGame() {
        // With fuelBurn at 50, key 8 drives to the oil, and within 13 ticks the refill is expected
        // to reset fuelBurn to 0.
        game.fuelBurn = 50;
        key(Canvas.KEY_NUM8);
        ticks(13);
        assertEquals(0, game.fuelBurn);
        assertEquals(-1, game.collisionMap[0][0]);
        // From 99, eight ticks are expected to empty the tank and end the game on screen 14.
        game.fuelBurn = 99;
        ticks(8);
        assertEquals(14, game.screenState);
    }

    @Test
    public void aCrashSparksAtTheFrontCostsThePassengerAndStopsTheTaxi() throws Exception {
        takeThePassengerOn();
        // the blue car comes back down its lane into the waiting taxi
        for (int i = 0; i < 2000 && game.hitCode == 0; i++) {
            ticks(1);
        }
        // The crash is expected to play its clip, lose the passenger, count one failure, stop the
        // taxi and leave a spark image pending.
        assertEquals(2, game.hitCode);
        assertEquals(0, game.sounds[1].getState());
        assertEquals(0, game.pickupCount);
        assertEquals(-1, game.obstacleLayout[0][0]);
        assertEquals(1, game.failCount);
        assertEquals(1, game.dirFlag);
        assertEquals(1, game.animTick);
        assertNotNull(game.pendingImage);
        int lampY = game.lampY;
        // 11 ticks are expected to clear hitCode again.
        ticks(11);
        assertEquals(0, game.hitCode);
        assertEquals(lampY, game.lampY); // the traffic waits until the taxi drives on
        // Key 4 drives on, expected to set carPhase 3 and frameCounterA 2.
        key(Canvas.KEY_NUM4);
        assertEquals(3, game.carPhase);
        assertEquals(2, game.frameCounterA);
        // a later crash, once the first clip has played, sounds again
        Phone.waitFor("the crash clip to end", () -> game.sounds[1].getState() != 0);
        for (int i = 0; i < 2000 && game.hitCode == 0; i++) {
            ticks(1);
        }
        assertEquals(2, game.failCount);
        assertEquals(0, game.sounds[1].getState());
    }

    @Test
    public void theMapWrapsSeamlessly() {
        // Paintings whose cameras differ by 318 across and 316 down must give the same pixels,
        // since 300 - 318 = -18 and 310 - 316 = -6; the map therefore repeats every 318 pixels
        // across and 316 down.
        int[] a = paintAt(300, 310);
        assertArrayEquals(a, paintAt(-18, 310));
        assertArrayEquals(a, paintAt(300, -6));
        assertArrayEquals(a, paintAt(-18, -6));
    }

    static int[] paintAt(int cameraX, int cameraY) {
        game.cameraX = cameraX;
        game.cameraY2 = cameraY;
        game.gameCanvas2.paint(screen.getGraphics());
        int[] pixels = new int[128 * 128];
        screen.getRGB(pixels, 0, 128, 0, 0, 128, 128);
        return pixels;
    }

    @Test
    public void updateFrameWrapsTheCameraIntoTheNextCell() {
        // With frameCounterA -2 and frameCounterB 2 the camera is expected to move 2 right and 2
        // up: cameraX 316 becomes 318, and cameraY2 -318 wraps by 316 to -2 while scrollY keeps
        // -318.
        game.cameraX = 316;
        game.frameCounterA = -2;
        game.cameraY2 = -316;
        game.frameCounterB = 2;
        game.updateFrame();
        assertEquals(318, game.cameraX);
        assertEquals(-2, game.cameraY2);
        assertEquals(1, game.doorState);
        assertEquals(-318, game.scrollY);
        // The second call takes cameraX to 320, which wraps by 318 to 2, with scrollX 320 and
        // gridCol stepping to -1.
        game.updateFrame();
        assertEquals(2, game.cameraX);
        assertEquals(-1, game.gridCol);
        assertEquals(320, game.scrollX);
        // On day 3 the call is also expected to set the obstacle range 48 to 91, 10 coins and fuel
        // 22.
        game.combo = 3;
        game.updateFrame();
        assertEquals(48, game.obstacleStart);
        assertEquals(91, game.obstacleEnd);
        assertEquals(10, game.coinCount);
        assertEquals(22, game.fuel);
    }

    @Test
    public void angleSectorCountsClockwiseFromLeft() {
        // Offsets for sectors 0 to 7 in order: left, up-left, up, up-right, right, down-right,
        // down, down-left, with y growing downward as on screen.
        int[][] toward = {{-10, 0}, {-10, -10}, {0, -10}, {10, -10}, {10, 0}, {10, 10}, {0, 10}, {-10, 10}};
        for (int sector = 0; sector < 8; sector++) {
            assertEquals(sector, FutureTaxi_N40.angleSector(50, 50, 50 + toward[sector][0], 50 + toward[sector][1]));
        }
        assertEquals(2, FutureTaxi_N40.angleSector(50, 50, 60, 20)); // steep up-right
        assertEquals(6, FutureTaxi_N40.angleSector(50, 50, 40, 80)); // steep down-left
    }

    @Test
    public void overlapsCountsProbePointsStrictlyInsideTheBox() {
        assertFalse(game.overlaps(null, 10, 10, 30, 15, 20, 20, 5, 5)); // on the right edge
        assertTrue(game.overlaps(null, 10, 10, 29, 15, 20, 20, 5, 5));
        assertFalse(game.overlaps(null, 10, 10, 5, 5, 20, 20, 5, 5)); // corner on the top-left corner
        assertTrue(game.overlaps(null, 15, 15, 0, 0, 10, 10, 40, 40)); // only the centre inside
        assertFalse(game.overlaps(null, 10, 10, 0, 0, 10, 10, 60, 60)); // covers it, no probe inside
    }

    @Test
    public void updateMotionTurnsTrafficBackAndFreezesIt() {
        // Starting from lampY -850, one step gives -853 and the next -850 again, with animFrame2 1
        // marking the reversed direction.
        game.dirFlag = 0;
        game.lampY = -850;
        game.updateMotion();
        assertEquals(-853, game.lampY);
        game.updateMotion();
        assertEquals(-850, game.lampY);
        assertEquals(1, game.animFrame2);
        game.lampY = 245;
        game.updateMotion();
        assertEquals(0, game.animFrame2);
        // With helpPage 1 the step is still expected to move the lamp, to 248; with dirFlag 1
        // below it stays at 248.
        game.helpPage = 1;
        game.updateMotion();
        assertEquals(248, game.lampY);
        game.helpPage = 0;
        game.dirFlag = 1;
        game.updateMotion();
        assertEquals(248, game.lampY);
    }

    @Test
    public void meetingTrafficStopsForThirtyFramesAndTheBillboardOnlyAfterDayOne() {
        game.dirFlag = 0;
        // the billboard meets the green car: nothing on day 1, a stop on day 2
        game.blockB = game.carY2 + 10;
        game.cameraY = game.blockA + 30;
        game.gameCanvas2.paint(screen.getGraphics());
        assertEquals(0, game.helpPage);
        // On day 2 the same paint starts a stop of helpPage 4, and updateMotion leaves blockB
        // where it was.
        game.combo = 2;
        game.gameCanvas2.paint(screen.getGraphics());
        assertEquals(4, game.helpPage);
        int blockB = game.blockB;
        game.updateMotion();
        assertEquals(blockB, game.blockB);
        game.cameraY = 1000;
        // With the camera moved to 1000, each of 30 paints is expected to count the stop down,
        // after which blockB moves 5 again.
        for (int i = 0; i < 30; i++) {
            game.gameCanvas2.paint(screen.getGraphics());
        }
        assertEquals(0, game.helpPage);
        game.updateMotion();
        assertEquals(blockB - 5, game.blockB);
    }
}
