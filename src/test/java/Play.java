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

    /** A key for the game's own menus and dialogs, which look for one every 250 ms. */
    static void slowKey(int code) throws Exception {
        key(code);
        Thread.sleep(260);
    }

    /** From the main menu to the briefing of level 2, the highest one reached. */
    static void toLevel2() throws Exception {
        GameScreen.flags[4] = 1;
        choose(0x80);
        screen(8);
        choose(GameScreen.itemIds[GameScreen.itemIds.length - 1]);
    }

    /** From a briefing through the recruits and the loadout (left at once) to the map. */
    static c toMap() throws Exception {
        return toMap(false);
    }

    /** As toMap(), buying the first unit the weapon of the first cell when asked. */
    static c toMap(boolean buy) throws Exception {
        screen(16);
        choose(0x80);
        screen(4);
        boolean left = false;
        for (int t = 0; t < 100; t++) {
            c game = app.subScreen;
            if (game != null && game.waiting) {
                slowKey(53);
            } else if (game != null && game.lData != null) {
                for (int i = 0; buy && i < 3; i++) {
                    slowKey(50);
                    slowKey(52);
                }
                if (buy) {
                    slowKey(53);
                    slowKey(56);
                    slowKey(56);
                    slowKey(56);
                    slowKey(54);
                    slowKey(54);
                    slowKey(54);
                }
                // the bottom row's "leave", two cells left of where the grid starts
                slowKey(52);
                slowKey(52);
                slowKey(53);
                left = true;
            } else if (left && game != null && game.lData == null) {
                Thread.sleep(300);
                return game;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no map");
    }

    /**
     * On the map: puts the cursor on a cell, opens the action menu, steps to an entry and runs it,
     * taking the first item of each menu or message it shows; returns how many it showed.
     */
    static int act(int entry, int x, int y) throws Exception {
        c game = app.subScreen;
        game.valF = x;
        game.valG = y;
        key(53);
        while (game.valC != entry) {
            key(game.valC < entry ? 54 : 52);
        }
        key(53);
        idle(game);
        int shown = 0;
        for (; game.waiting; shown++) {
            slowKey(53);
            idle(game);
        }
        return shown;
    }

    /** Waits until the game has run the chosen action and takes keys on the map again, or shows a dialog. */
    static void idle(c game) throws Exception {
        for (int t = 0; t < 400 && !game.waiting && (game.selB != -1 || game.selC != 0); t++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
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
