/*
 * Runs the game's online hall of fame and score submission against a local HTTP score server
 * started on a free port. The JVM's HTTP proxy settings point at that server, so java.net requests
 * in this JVM go to it unless they opt out, as submit() does with NO_PROXY. One phone and one
 * server are shared by every test, so each test returns the game to the menu. The server-down test
 * restarts the server on the same port in finally, so requests after it still find a server. The
 * tests expect screen 2 for the menu, 15 for the submit form and 16 for the hall of fame.
 */
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.URL;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import org.junit.BeforeClass;
import org.junit.Test;
import scoreserver.ScoreServer;

public class OnlineTest {

    static FutureTaxi_N40 game;
    static HttpServer server;
    static int port;

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back on the next line.
        server = ScoreServer.start(0);
        port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        game = Phone.start();
        Phone.waitFor("menu", () -> game.screenState == 2);
    }

    /**
     * Casts every item to StringItem, so a form holding any other kind of item would throw
     * ClassCastException here.
     */
    static String text(Form form) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            text.append(((StringItem) form.get(i)).getText());
        }
        return text.toString();
    }

    /**
     * Sets the highlighted menu entry directly instead of stepping to it, then presses select.
     */
    static void openMenuItem(int item) {
        game.actionPending = item;
        game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
    }

    /** Submits straight to the stand-in, not through the game. */
    static void submit(String name, int score) throws Exception {
        // The name is put into the query unencoded, so callers pass names without spaces or
        // reserved characters; game and series are set so these entries land in the table the hall
        // of fame shows.
        InputStream in = new URL("http://127.0.0.1:" + port + "/wapsite/SubmitScore.asp?game=FutureTaxi_N40&name="
                + name + "&score=" + score + "&series=60").openConnection(java.net.Proxy.NO_PROXY).getInputStream();
        in.close();
    }

    @Test
    public void hallOfFameListsTheSubmittedScoresBestFirstAndBackReturnsToTheMenu() throws Exception {
        submit("Ada", 120);
        submit("Bob", 340);
        openMenuItem(2);
        assertEquals(16, game.screenState);
        final Form form = game.hallOfFameForm;
        // The form first shows a wait line and only later, once the server has answered, the list.
        Phone.waitFor("the wait line", () -> text(form).startsWith("Please wait"));
        Phone.waitFor("the list", () -> text(form).startsWith("Top 10 scores"));
        String list = text(form);
        assertTrue(list, list.indexOf("Bob - 340") > 0);
        // Bob's 340 must come before Ada's 120, although Ada was submitted first.
        assertTrue(list, list.indexOf("Bob - 340") < list.indexOf("Ada - 120"));
        Phone.press(form, "Back");
        assertEquals(2, game.screenState);
        // Back is expected to empty the form as well as return to the menu, so the next opening
        // starts from nothing.
        assertEquals(0, form.size());
    }

    @Test
    public void aSubmittedNameComesBackAsTheFormSendsIt() throws Exception {
        openMenuItem(4);
        // Item 4 turns online mode on, which this test needs to be offered the submit form after
        // game over.
        assertTrue(game.onlineEnabled);
        game.score = 990;
        game.showGameCanvas();
        Phone.waitFor("game over", () -> game.display.getCurrent() == game.gameCanvas);
        game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
        // The server's URLDecoder turns a bare plus into a space, so the expected Jo_+1 means the
        // game sends the plus percent-encoded, and the space reaches the list as an underscore.
        game.nameField.setString("Jo +1");
        Phone.press(game.gameForm, "OK");
        assertEquals(15, game.screenState);
        final Form form = game.settingsForm;
        Phone.press(form, "OK");
        Phone.waitFor("the submit", () -> game.screenState == 2);
        openMenuItem(2);
        Phone.waitFor("the list", () -> text(game.hallOfFameForm).startsWith("Top 10 scores"));
        assertTrue(text(game.hallOfFameForm).indexOf("1. Jo_+1 - 990") > 0);
        Phone.press(game.hallOfFameForm, "Back");
        // Turns online mode back off, as a fresh start has it.
        openMenuItem(4);
    }

    @Test
    public void withTheServerDownTheListAlertsAndASubmitCanBeTriedAgain() throws Exception {
        // stop(0) closes the listener at once, so the game's next connection is refused.
        server.stop(0);
        try {
            openMenuItem(2);
            Phone.waitFor("the alert", () -> game.display.getCurrent() instanceof Alert);
            assertEquals(2, game.screenState);
            assertEquals(0, game.hallOfFameForm.size());

            // A fresh submit form is built directly with score 77 and name Eve, and screenState is
            // set to 15 as the game-over path would leave it.
            game.settingsForm = game.new SubmitScoreForm();
            game.settingsForm.setResult(77, "Eve");
            game.screenState = 15;
            final Form form = game.settingsForm;
            Phone.press(form, "OK");
            // The failure line ends the form's text, and the form is expected to stay on screen 15
            // so the entry can be sent again.
            Phone.waitFor("the failure", () -> text(form).endsWith("Connection Failed\n"));
            assertEquals(15, game.screenState);
        } finally {
            // The restart gets a new, empty ScoreServer, so earlier scores are gone and Eve's 77
            // is expected to head the list.
            server = ScoreServer.start(port);
        }
        Form form = game.settingsForm;
        // Try Again resends the same entry now that the server answers.
        Phone.press(form, "Try Again");
        Phone.waitFor("the submit", () -> game.screenState == 2);
        openMenuItem(2);
        Phone.waitFor("the list", () -> text(game.hallOfFameForm).startsWith("Top 10 scores"));
        assertTrue(text(game.hallOfFameForm).indexOf("1. Eve - 77") > 0);
    }
}
