import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** Keys and waits for tests that run inside the MIDlet (see InEmulator). */
public class Play {
    /** The running canvas. */
    public static GameScreen app;
    /** Starts the MIDlet anew, keeping its record stores; returns the new canvas (another class loader). */
    public static Callable<Object> restart;

    /** Presses and releases a key, then lets the game loop take it. */
    static void key(int code) throws Exception {
        app.keyPressed(code);
        Thread.sleep(40);
        app.keyReleased(code);
        Thread.sleep(80);
    }

    static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            key(codes[i]);
        }
    }

    /** On a menu screen, moves the selection down to the item with this action code and takes it. */
    static void choose(int code) throws Exception {
        int i = GameScreen.itemIds.length;
        while (--i >= 0 && GameScreen.itemIds[i] != code) {
        }
        assertTrue("no item with code " + code + " on screen " + GameScreen.screenId, i >= 0);
        while (GameScreen.selectedIndex != i) {
            key(56);
        }
        key(53);
    }

    /** From the start of the program to the main menu. */
    static void toMainMenu() throws Exception {
        screen(1);
        key(53);
        screen(5);
    }

    /** Waits up to 20 s for a screen. */
    static void screen(int id) throws Exception {
        for (int t = 0; t < 400 && GameScreen.screenId != id; t++) {
            Thread.sleep(50);
        }
        assertEquals("screen", id, GameScreen.screenId);
        Thread.sleep(100);
    }
}
