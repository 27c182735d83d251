import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real MIDlet in MicroEmulator's Headless and waits for its screens. */
public class Phone {

    static FutureTaxi_N40 start() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "128", "128", "FutureTaxi_N40"});
        return (FutureTaxi_N40) MIDletBridge.getCurrentMIDlet();
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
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
}
