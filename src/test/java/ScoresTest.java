/*
 * Checks the local table of six names and scores: naming a new high score at game over, saving it
 * in a file record store and reading it back on a restart, and the string format loadScores reads.
 * user.home is pointed at a fresh temporary directory before the phone starts, so the store begins
 * empty. The tests share that store and one game, which the restart test replaces with the new
 * instance.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest {

    static FutureTaxi_N40 game;

    @BeforeClass
    public static void startPhone() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        System.setProperty("user.home", home.getPath());
        game = Phone.start("file");
        Phone.waitFor("menu", () -> game.screenState == 2);
        // a first run finds no record and shows the constructor's table
        assertEquals("Max", game.levelNames[0]);
        assertEquals(50, game.levelScores[5]);
    }

    /** Ends a game with the given score as the last day would, and presses a key on game over. */
    static void gameOverWith(int score) throws Exception {
        game.score = score;
        game.showGameCanvas();
        Phone.waitFor("game over", () -> game.display.getCurrent() == game.gameCanvas);
        game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
    }

    @Test
    public void aHighScoreIsNamedSavedInItsPlaceAndReadBackOnRestart() throws Exception {
        // A fixed character follows each name and each score but the last, @ / * ~ ^ ( ) ! # % and
        // & in turn, so every field has its own separator.
        game.loadScores("Max@300/Lena*250~Otto^200(Ivan)150!Nina#100%Rudi&50");
        // 220 ranks between Lena's 250 and Otto's 200, so it takes row 2, the rows below shift
        // down and Rudi's 50 drops out.
        gameOverWith(220);
        Phone.waitFor("name entry", () -> game.display.getCurrent() == game.gameForm);
        game.nameField.setString("Kurt");
        Phone.press(game.gameForm, "OK");
        assertEquals(2, game.screenState);
        assertEquals("Kurt", game.levelNames[2]);
        assertEquals(220, game.levelScores[2]);
        assertEquals("Otto", game.levelNames[3]);
        assertEquals(100, game.levelScores[5]);

        // destroyApp and notifyDestroyed end this MIDlet so the emulator can start a new one on
        // the same record files.
        game.destroyApp(true);
        game.notifyDestroyed();
        final FutureTaxi_N40 again = Phone.start("file");
        assertNotSame(game, again);
        Phone.waitFor("menu", () -> again.screenState == 2);
        // The new instance must load the saved table, Kurt included.
        assertArrayEquals(game.levelNames, again.levelNames);
        assertArrayEquals(game.levelScores, again.levelScores);
        game = again;
    }

    @Test
    public void anEmptyNameKeepsTheFormOpenAndCancelChangesNothing() throws Exception {
        String[] names = (String[]) game.levelNames.clone();
        int[] scores = (int[]) game.levelScores.clone();
        gameOverWith(500);
        Phone.waitFor("name entry", () -> game.display.getCurrent() == game.gameForm);
        game.nameField.setString("");
        Phone.press(game.gameForm, "OK");
        // An empty name is refused: the game stays on screen 14 with the name form open.
        assertEquals(14, game.screenState);
        Phone.press(game.gameForm, "Cancel");
        assertEquals(2, game.screenState);
        Phone.waitFor("menu", () -> game.display.getCurrent() == game.gameCanvas);
        assertArrayEquals(names, game.levelNames);
        assertArrayEquals(scores, game.levelScores);
    }

    @Test
    public void aScoreBelowTheTableGoesStraightToTheMenu() throws Exception {
        // A score equal to the lowest row does not enter the table, so no name is asked for.
        gameOverWith(game.levelScores[5]);
        assertEquals(2, game.screenState);
    }

    @Test
    public void sortScoresKeepsTiesInOrderAndLoadScoresStopsAtAMissingSeparator() {
        // F's row is overwritten by New at 30; sorting puts New after D, which also has 30 and
        // came first, and moves E's 20 to the bottom.
        game.loadScores("A@60/B*50~C^40(D)30!E#20%F&10");
        game.levelNames[5] = "New";
        game.levelScores[5] = 30;
        game.sortScores();
        assertArrayEquals(new String[] {"A", "B", "C", "D", "New", "E"}, game.levelNames);
        assertArrayEquals(new int[] {60, 50, 40, 30, 30, 20}, game.levelScores);
        // no '!': rows 0 to 2 and row 3's name are read, the rest keep what they held
        game.loadScores("G@9/H*8~I^7(J)6#5%K&4");
        assertArrayEquals(new String[] {"G", "H", "I", "J", "New", "E"}, game.levelNames);
        assertArrayEquals(new int[] {9, 8, 7, 30, 30, 20}, game.levelScores);
    }
}
