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
        // Hold the key long enough for the loop to see it pressed before the release.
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
        // Scans from the end, so i ends at -1 when no item has the code, and the last of duplicate
        // codes wins.
        while (--i >= 0 && GameScreen.itemIds[i] != code) {
        }
        assertTrue("no item with code " + code + " on screen " + GameScreen.screenId, i >= 0);
        // Key 8 moves the selection down; there is no step limit, so this loops until the
        // selection reaches i.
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
        // Longer than the 250 ms poll, so the next key is not pressed before the game has read
        // this one.
        Thread.sleep(260);
    }

    /** From the main menu through the continue menu to the briefing of the highest level reached. */
    static void toHighestLevel(int done) throws Exception {
        // Set before the continue menu opens; its last item is then taken as the highest level.
        GameScreen.flags[4] = done;
        choose(0x80);
        screen(8);
        choose(GameScreen.itemIds[GameScreen.itemIds.length - 1]);
        screen(16);
    }

    /** The recruit dialogs the last toMap() took. */
    static int recruits;

    /** From a briefing through the recruits and the loadout (left at once) to the map. */
    static Game toMap() throws Exception {
        return toMap(false);
    }

    /** As toMap(); when asked, the first unit buys the weapon of the loadout's first cell before leaving. */
    static Game toMap(boolean buy) throws Exception {
        screen(16);
        choose(0x80);
        screen(4);
        recruits = 0;
        Game game;
        // No timeout: every recruit dialog is counted and answered with 5 until the loadout picks
        // exist.
        while ((game = app.subScreen) == null || game.loadoutPicks == null) {
            if (game != null && game.waiting) {
                recruits++;
                slowKey(53);
            }
            Thread.sleep(50);
        }
        // the grid starts on the bottom row's last cell; "leave" is its second
        int[] path = buy ? new int[] {50, 50, 50, 52, 52, 52, 53, 56, 56, 56, 54, 53} : new int[] {52, 52, 53};
        for (int i = 0; i < path.length; i++) {
            slowKey(path[i]);
        }
        screen(4);
        Thread.sleep(300);
        return game;
    }

    /**
     * On the map: puts the cursor on a cell, opens the action menu, steps to an entry and runs it,
     * taking the first item of each menu or message it shows.
     */
    static void act(int entry, int x, int y) throws Exception {
        Game game = app.subScreen;
        game.cursorCellX = x;
        game.cursorCellY = y;
        key(53);
        // Key 6 when the entry is below the target, key 4 when above, one step per press.
        while (game.menuEntry != entry) {
            key(game.menuEntry < entry ? 54 : 52);
        }
        key(53);
        idle(game);
        while (game.waiting) {
            slowKey(53);
            idle(game);
        }
    }

    /** Waits until the game has run the chosen action and takes keys on the map again, or shows a dialog. */
    static void idle(Game game) throws Exception {
        // At most 400 x 50 ms = 20 s; ends early on a dialog, or once no action is pending and no
        // menu is open.
        for (int t = 0; t < 400 && !game.waiting && (game.chosenAction != -1 || game.menuMode != 0); t++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
    }

    /** Waits up to 20 s for a screen. */
    static void screen(int id) throws Exception {
        // 400 x 50 ms gives the 20 s; the assert then names the screen actually reached.
        for (int t = 0; t < 400 && GameScreen.screenId != id; t++) {
            Thread.sleep(50);
        }
        assertEquals("screen", id, GameScreen.screenId);
        Thread.sleep(100);
    }
}
