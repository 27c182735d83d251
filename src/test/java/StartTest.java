/*
 * Checks the start-up intro, the menu's toggles and pages, and the text wrapper on one shared game
 * that has reached the menu. Menu items are reached by pressing key 8 until actionPending equals
 * the wanted item and chosen with key 5; key 1 returns from a page to the menu, screen 2.
 */
import static org.junit.Assert.*;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    static FutureTaxi_N40 game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.start();
        Phone.waitFor("menu", () -> game.screenState == 2);
    }

    static void key(int keyCode) {
        game.gameCanvas.keyPressed(keyCode);
    }

    static void openMenuItem(int item) {
        // The item must be one that key 8 reaches, or this loop does not end.
        while (game.actionPending != item) {
            key(Canvas.KEY_NUM8);
        }
        key(Canvas.KEY_NUM5);
    }

    @Test
    public void introRunsIntoTheMenu() {
        assertEquals(128, game.screenWidth);
        assertTrue(game.phase > 35);
        assertSame(game.gameCanvas, game.display.getCurrent());
    }

    @Test
    public void textPageScrollsItsWrappedLinesAndRestartsAfterTheLast() throws Exception {
        // Item 8 opens the scrolling text page, screen 6; sprites holds one break per wrapped
        // line.
        openMenuItem(8);
        assertEquals(6, game.screenState);
        int lines = game.sprites.size();
        assertTrue(lines > 3);
        // top is the text area's upper edge and carY the first line's y, which falls as the page
        // scrolls; the loop waits, at most 2000 times 10 ms, until carY jumps back up.
        int top = game.fuel + game.cellHeight + 5;
        int last = game.carY;
        for (int i = 0; i < 2000 && game.carY <= last; i++) {
            last = game.carY;
            Thread.sleep(10);
        }
        assertEquals(game.screenHeight - 30, game.carY);
        // the restart comes once the last line has left the text area, not before
        assertTrue(last + (lines - 1) * game.cellHeight < top);
        assertTrue(last + lines * game.cellHeight >= top - game.cellHeight);
        // Key 5 pauses the scroll: carY stays put over 300 ms.
        key(Canvas.KEY_NUM5);
        int paused = game.carY;
        Thread.sleep(300);
        assertEquals(paused, game.carY);
        key(Canvas.KEY_NUM1);
        assertEquals(2, game.screenState);
    }

    @Test
    public void menuTogglesSoundAndOnlineAndShowsTheTable() {
        // Item 3 flips menuIndex between 0 and 1, item 4 flips onlineEnabled, and item 1 shows the
        // score table on screen 7.
        openMenuItem(3);
        assertEquals(1, game.menuIndex);
        openMenuItem(3);
        assertEquals(0, game.menuIndex);
        openMenuItem(4);
        assertTrue(game.onlineEnabled);
        openMenuItem(4);
        assertFalse(game.onlineEnabled);
        openMenuItem(1);
        assertEquals(7, game.screenState);
        key(Canvas.KEY_NUM1);
        assertEquals(2, game.screenState);
    }

    @Test
    public void wrapTextBreaksAtHashThenAtTheLastSpace() {
        Vector v = new Vector();
        String text = "Taxi# Drive through the city of tomorrow";
        // The limit counts characters here: the line ends at the hash first, then at the last
        // space that keeps it within 12, so "through the " fills exactly 12, and the text's end
        // closes the last line.
        game.wrapText(text, v, 12);
        // "Taxi# " ends at 6, "Drive " at 12, "through the " at 24, "city of " at 32
        assertEquals(5, v.size());
        assertEquals(6, ((Integer) v.elementAt(0)).intValue());
        assertEquals(12, ((Integer) v.elementAt(1)).intValue());
        assertEquals(24, ((Integer) v.elementAt(2)).intValue());
        assertEquals(32, ((Integer) v.elementAt(3)).intValue());
        assertEquals(text.length(), ((Integer) v.elementAt(4)).intValue());
    }
}
