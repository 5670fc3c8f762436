import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs each test method in a freshly started Ms, headless in MicroEmulator, inside the MIDlet's
 * own class loader (the only one that finds the resources), so the test calls the game directly.
 */
public class InEmulator extends BlockJUnit4ClassRunner {
    /**
     * Kept under target so each build can wipe it.
     */
    static final File HOME = new File("target/emu-home");
    static final File RMS = new File(HOME, ".microemulator");
    static {
        // file record stores under the tests' home (pom.xml), emptied before each fresh start;
        // where there is no sound card, ALSA's null device lets MicroEmulator make MIDI players
        System.setProperty("user.home", HOME.getAbsolutePath());
        try {
            HOME.mkdirs();
            java.io.FileWriter w = new java.io.FileWriter(new File(HOME, ".asoundrc"));
            w.write("pcm.!default { type null }\n");
            w.close();
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex);
        }
    }
    static Object app;

    public InEmulator(Class<?> k) throws InitializationError {
        super(k);
    }

    /**
     * JUnit's own test instance is not used. A new one is made in the MIDlet loader and the method
     * is called by name, so test methods must be public and take no arguments.
     */
    protected Statement methodInvoker(final FrameworkMethod method, Object unused) {
        return new Statement() {
            public void evaluate() throws Throwable {
                delete(RMS);
                Object game = start();
                try {
                    Class<?> k = Class.forName(getTestClass().getName(), true, game.getClass().getClassLoader());
                    k.getMethod(method.getName()).invoke(k.newInstance());
                } catch (InvocationTargetException ex) {
                    // The cause is rethrown so assertion failures show up as the test's own
                    // failure.
                    throw ex.getCause();
                } finally {
                    stop();
                }
            }
        };
    }

    /** Starts Ms in a new MIDlet class loader and hands its canvas to Play. */
    static Object start() throws Exception {
        // Any running game is stopped first, so Play.restart replaces the current instance instead
        // of running two.
        stop();
        Headless.main(new String[] {"--rms", "file", "--quiet", "Ms"});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        Object game = midlet.getClass().getField("app").get(midlet);
        Class<?> play = Class.forName("Play", true, midlet.getClass().getClassLoader());
        // The Play seen here is the copy in the MIDlet loader, which the test instance also uses.
        play.getField("app").set(null, game);
        play.getField("restart").set(null, new Callable<Object>() {
            public Object call() throws Exception {
                return start();
            }
        });
        return app = game;
    }

    static void stop() throws Exception {
        if (app != null) {
            // as the exit screen does: the sound device is freed for the next start
            app.getClass().getMethod("stopAudio", boolean.class).invoke(null, Boolean.TRUE);
            app.getClass().getField("running").setBoolean(app, false);
            // The game's thread gets 100 ms to see running cleared before another start.
            Thread.sleep(100);
            app = null;
        }
    }

    /**
     * A missing file is simply skipped: listFiles then returns null and delete returns false.
     */
    static void delete(File f) {
        File[] list = f.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            delete(list[i]);
        }
        f.delete();
    }
}
