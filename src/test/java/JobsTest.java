import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** One test for each job in jobs.md, through the keys a user presses. */
@RunWith(InEmulator.class)
public class JobsTest extends Play {

    @Test
    public void start() throws Exception {
        assertEquals(3, GameScreen.screenId);
        screen(1);
        assertNotNull(c.spriteA);
        assertNotNull(app.background);
        assertNotNull(f.players);
    }

    @Test
    public void title() throws Exception {
        screen(1);
        assertEquals(0, f.massz < 0 ? 0 : f.massz);
        assertNotNull(f.playingPlayer);
        key(52);
        assertEquals(1, GameScreen.screenId);
        key(53);
        screen(5);
    }

    @Test
    public void mainMenu() throws Exception {
        toMainMenu();
        int n = GameScreen.items.length;
        key(56);
        assertEquals(1, GameScreen.selectedIndex);
        keys(50, 50);
        assertEquals(n - 1, GameScreen.selectedIndex);
        // '1' takes the selected item, here the last one
        int code = GameScreen.itemIds[n - 1];
        key(49);
        screen(code);
    }

    @Test
    public void play() throws Exception {
        toMainMenu();
        choose(0x80);
        screen(16);
        assertEquals(0, c.levelNum);
        key(51);
        screen(5);
        GameScreen.flags[4] = 1;
        choose(0x80);
        screen(8);
    }

    @Test
    public void continueMenu() throws Exception {
        toMainMenu();
        GameScreen.flags[4] = 1;
        choose(0x80);
        screen(8);
        assertEquals(1, GameScreen.items.length);
        assertTrue(GameScreen.items[0].endsWith("2"));
        choose(GameScreen.itemIds[0]);
        screen(16);
        assertEquals(1, c.levelNum);
    }

    @Test
    public void levelSelect() throws Exception {
        toMainMenu();
        GameScreen.flags[4] = 1;
        GameScreen.flags[13] = 70;
        choose(10);
        screen(10);
        // a header, then one line for each level done so far: level 1, with its best score
        assertEquals(2, GameScreen.items.length);
        assertTrue(GameScreen.items[1].endsWith("(70)"));
        // a level done already is played as a replay
        choose(GameScreen.itemIds[1]);
        screen(16);
        assertEquals(100, c.levelNum);
    }

    @Test
    public void options() throws Exception {
        toMainMenu();
        choose(9);
        screen(9);
        String music = GameScreen.items[0];
        choose(0x86);
        assertEquals(0, GameScreen.flags[6]);
        assertFalse(f.musicOn);
        assertFalse(music.equals(GameScreen.items[0]));
        choose(0x87);
        assertEquals(0, GameScreen.flags[7]);
        key(51);
        screen(5);
        Object again = restart.call();
        int[] flags = (int[]) again.getClass().getField("flags").get(null);
        assertEquals(0, flags[6]);
        assertEquals(0, flags[7]);
    }

    @Test
    public void help() throws Exception {
        toMainMenu();
        choose(7);
        screen(7);
        assertTrue(GameScreen.items.length > 0);
        if (GameScreen.items.length > 9) {
            key(56);
            assertEquals(Math.min(9, GameScreen.items.length - 9), GameScreen.selectedIndex);
        }
        key(51);
        screen(5);
    }

    @Test
    public void reset() throws Exception {
        toMainMenu();
        GameScreen.flags[4] = 1;
        GameScreen.flags[13] = 50;
        GameScreen.flags[6] = 0;
        Ms.recordStore("Zoo1", new byte[] {1});
        choose(11);
        screen(11);
        choose(GameScreen.itemIds[0]);
        screen(16);
        assertEquals(0, GameScreen.flags[4]);
        assertEquals(0, GameScreen.flags[13]);
        assertEquals(0, GameScreen.flags[6]);
        assertFalse(Ms.hasRecords("Zoo1"));
        assertEquals(0, c.levelNum);
    }

    @Test
    public void exit() throws Exception {
        toMainMenu();
        choose(2);
        screen(2);
        Thread.sleep(3500);
        assertFalse(app.running);
    }
}
