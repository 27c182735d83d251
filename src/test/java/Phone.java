import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless and waits for its screens. */
public class Phone {

    static FutureTaxi_N40 start() {
        return start("memory");
    }

    /** rms is "memory", or "file" to keep the record stores under user.home. */
    static FutureTaxi_N40 start(String rms) {
        // The system class loader lets the MIDlet be cast to the test's FutureTaxi_N40. The tests
        // assume the 128x128 screen.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", rms, "--resizableDevice", "128", "128", "FutureTaxi_N40"});
        return (FutureTaxi_N40) MIDletBridge.getCurrentMIDlet();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        // Polls every 50 ms, about 10 seconds in all, then checks once more.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
        }
        if (!condition.met()) {
            throw new AssertionError("timed out waiting for " + what);
        }
    }

    interface Condition {
        boolean met();
    }

    /** Presses the form's command with this label, as its soft key would. */
    static void press(Form form, String label) throws Exception {
        // Searches only the fields that the form's own class declares. The first matching label
        // wins, and the form must be its own listener.
        for (java.lang.reflect.Field field : form.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object value = field.get(form);
            if (value instanceof Command && ((Command) value).getLabel().equals(label)) {
                ((CommandListener) form).commandAction((Command) value, form);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }
}
