/*
 * Checks that from the main menu, key 2 highlights the action numbered 9 and the select key 5 then
 * ends the MIDlet, by waiting until the emulator's current MIDlet is another.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() throws Exception {
        final FutureTaxi_N40 game = Phone.start();
        Phone.waitFor("menu", () -> game.screenState == 2);
        game.gameCanvas.keyPressed(Canvas.KEY_NUM2);
        assertEquals(9, game.actionPending);
        game.gameCanvas.keyPressed(Canvas.KEY_NUM5);
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != game);
    }
}
