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
        assertNotNull(Game.iconSprite);
        assertNotNull(app.background);
        assertNotNull(LoopCanvas.players);
    }

    @Test
    public void title() throws Exception {
        screen(1);
        // A negative queuedTrack counts as track 0.
        assertEquals(0, LoopCanvas.queuedTrack < 0 ? 0 : LoopCanvas.queuedTrack);
        assertNotNull(LoopCanvas.playingPlayer);
        // '4' does nothing on the title; '5' then opens the main menu.
        key(52);
        assertEquals(1, GameScreen.screenId);
        key(53);
        screen(5);
    }

    @Test
    public void mainMenu() throws Exception {
        toMainMenu();
        int n = GameScreen.items.length;
        // '8' moves down to 1; two presses of '2' then go 1, 0 and wrap to n - 1.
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
        assertEquals(0, Game.levelNum);
        key(51);
        screen(5);
        // With flags[4] set, the same item opens the continue menu instead of the briefing.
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
        // The single entry offers level 2, which is levelNum 1.
        assertTrue(GameScreen.items[0].endsWith("2"));
        choose(GameScreen.itemIds[0]);
        screen(16);
        assertEquals(1, Game.levelNum);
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
        // Replays are numbered from 100, so a replay of level 1 is 100.
        assertEquals(100, Game.levelNum);
    }

    @Test
    public void options() throws Exception {
        toMainMenu();
        choose(9);
        screen(9);
        String music = GameScreen.items[0];
        choose(0x86);
        // 0x86 switches music off: flags[6] becomes 0 and the item's label changes.
        assertEquals(0, GameScreen.flags[6]);
        assertFalse(LoopCanvas.musicOn);
        assertFalse(music.equals(GameScreen.items[0]));
        choose(0x87);
        assertEquals(0, GameScreen.flags[7]);
        key(51);
        screen(5);
        // The restarted game has its own class loader, so its statics are read through its class,
        // not through GameScreen here.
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
            // '8' moves a page of up to 9 lines, but never beyond the last full page.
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
        // A saved game is planted so the reset can be seen to delete it.
        Ms.recordStore("Zoo1", new byte[] {1});
        choose(11);
        screen(11);
        choose(GameScreen.itemIds[0]);
        screen(16);
        assertEquals(0, GameScreen.flags[4]);
        assertEquals(0, GameScreen.flags[13]);
        assertEquals(0, GameScreen.flags[6]);
        assertFalse(Ms.hasRecords("Zoo1"));
        assertEquals(0, Game.levelNum);
    }

    @Test
    public void exit() throws Exception {
        toMainMenu();
        choose(2);
        screen(2);
        // The exit screen has 3.5 seconds to stop the game loop.
        Thread.sleep(3500);
        assertFalse(app.running);
    }

    @Test
    public void briefing() throws Exception {
        toMainMenu();
        choose(0x80);
        screen(16);
        // goals, save limit and squad of level 1, wrapped
        assertTrue(GameScreen.items.length >= 3);
        key(51);
        screen(5);
    }

    @Test
    public void levelLoad() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap(true);
        // a dialog for each of the two recruits; the first bought the knife within its budget
        assertEquals(2, recruits);
        Unit first = game.units[0];
        assertNull(game.loadoutPicks);
        // Weapon 1 sits in nibble 0 of weapons and its cost, weaponStat(1, 5), fits the unit's
        // budget.
        assertEquals(1, first.weapons);
        assertTrue(game.weaponStat(1, 5) <= first.budget());
        assertTrue(game.ready);
    }

    @Test
    public void map() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap();
        Unit unit = game.units[game.curUnit];
        // fog: the unit's own cell is uncovered, most of the map is not
        assertTrue(game.underTiles[unit.z][unit.x + (unit.y << Game.rowShift)] >= 0);
        int fogged = 0;
        for (int i = 0; i < Game.cellCount; i++) {
            fogged += game.underTiles[unit.z][i] < 0 ? 1 : 0;
        }
        assertTrue(fogged > Game.cellCount / 2);
        // the status line names the unit under the cursor
        assertEquals(4, Game.statusColor);
        assertEquals(unit.nameCode, Game.statusText);
        // '3' selects the next unit
        int first = game.curUnit;
        key(51);
        Thread.sleep(200);
        assertTrue(game.curUnit != first);
        // '1' lists the three layers; the one chosen is shown
        int layer = game.viewLayer;
        key(49);
        idle(game);
        assertTrue(game.waiting);
        slowKey(56);
        slowKey(53);
        idle(game);
        assertTrue(game.viewLayer != layer);
    }

    @Test
    public void actionMenu() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap();
        key(53);
        assertEquals(1, game.menuMode);
        assertEquals(3, game.menuEntry);
        // Six presses of '6' from entry 3 wrap to 0 (3 + 6 = 9 entries), and '4' from 0 wraps to
        // 8.
        keys(54, 54, 54, 54, 54, 54);
        assertEquals(0, game.menuEntry);
        key(52);
        assertEquals(8, game.menuEntry);
        // entry 1 centres the view on the unit and closes the menu
        keys(54, 54);
        assertEquals(1, game.menuEntry);
        key(53);
        idle(game);
        assertEquals(0, game.menuMode);
        // '3' in the menu ends the turn
        int turn = game.turnCount;
        keys(53, 51);
        idle(game);
        assertEquals(turn + 1, game.turnCount);
        assertEquals(0, game.menuMode);
    }

    @Test
    public void move() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap();
        Unit unit = game.units[game.curUnit];
        int points = unit.actionPoints;
        // a free floor cell two steps away
        int x = unit.x, y = unit.y;
        // The loop stops at the first direction whose cell two steps out is floor (topTiles 1).
        for (int i = 0; i < 8 && game.topTiles[unit.z][x + (y << Game.rowShift)] != 1; i++) {
            x = unit.x + 2 * Unit.deltaX[i];
            y = unit.y + 2 * Unit.deltaY[i];
        }
        // a walk stops where it first spots a unit; the next move goes on
        for (int i = 0; i < 3 && (unit.x != x || unit.y != y); i++) {
            act(3, x, y);
        }
        assertEquals(x, unit.x);
        assertEquals(y, unit.y);
        // each step costs 5 or 7
        assertTrue(unit.actionPoints <= points - 10 && unit.actionPoints > 0);
        assertTrue(game.underTiles[unit.z][unit.x + (unit.y << Game.rowShift)] >= 0);
        // a cell off the floor cannot be reached: a message, the unit stays
        points = unit.actionPoints;
        x = unit.x;
        act(3, 20, 20);
        assertEquals(x, unit.x);
        assertEquals(points, unit.actionPoints);
        assertEquals(1, game.failedMoves);
        // Either message 37 or 38 is accepted.
        assertEquals(37, Game.statusText == 38 ? 37 : Game.statusText);
    }

    /** The unit of the given kind (0 squad, 1 hostage, 3 and up enemy) nearest to a unit. */
    static int nearest(Game game, Unit from, int kind) {
        int best = -1;
        for (int i = game.units.length; --i >= 0;) {
            Unit u = game.units[i];
            // Distance is measured in Manhattan terms. On a tie the first unit found is kept,
            // which is the one with the higher index.
            if (u != null && u != from && (kind < 3 ? u.unitKind == kind : u.unitKind >= 3) && Unit.isActive(u)
                    && (best < 0 || Math.abs(u.x - from.x) + Math.abs(u.y - from.y)
                    < Math.abs(game.units[best].x - from.x) + Math.abs(game.units[best].y - from.y))) {
                best = i;
            }
        }
        return best;
    }

    /** A free floor cell next to a unit, as an index x + (y << rowShift). */
    static int beside(Game game, Unit unit) {
        for (int i = 0; i < 8; i++) {
            int x = unit.x + Unit.deltaX[i], y = unit.y + Unit.deltaY[i];
            if (x >= 0 && y >= 0 && x < Game.cols && y < Game.rows && game.topTiles[unit.z][x + (y << Game.rowShift)] == 1) {
                return x + (y << Game.rowShift);
            }
        }
        throw new AssertionError("no floor beside the unit");
    }

    @Test
    public void attack() throws Exception {
        toMainMenu();
        toHighestLevel(1);
        Game game = toMap(true);
        Unit unit = game.units[0];
        assertEquals(0, game.curUnit);
        Unit enemy = game.units[nearest(game, unit, 3)];
        // the unit is put beside the enemy, and stabs it twice with the knife of the loadout
        int cell = beside(game, enemy);
        game.liftUnit(0);
        // cell & cols - 1 gives x only when cols equals 1 << rowShift and is a power of two.
        game.placeUnitAt(cell & Game.cols - 1, cell >> Game.rowShift, enemy.z, 0);
        game.viewLayer = enemy.z;
        int points = unit.actionPoints;
        int health = enemy.health;
        act(4, enemy.x, enemy.y);
        // One stab costs weaponStat(1, 0) points and deals weaponStat(1, 1) damage.
        assertEquals(points - game.weaponStat(1, 0), unit.actionPoints);
        assertEquals(health - game.weaponStat(1, 1), enemy.health);
        act(4, enemy.x, enemy.y);
        assertFalse(Unit.isActive(enemy));
        // a stab at an empty cell is refused with a message
        points = unit.actionPoints;
        // This is the vertical neighbour that is not the enemy's cell.
        act(4, unit.x, unit.y + 1 == enemy.y ? unit.y - 1 : unit.y + 1);
        assertEquals(points, unit.actionPoints);
    }

    @Test
    public void enemyTurn() throws Exception {
        toMainMenu();
        toHighestLevel(1);
        Game game = toMap();
        Unit unit = game.units[0];
        int moved = 0;
        for (int turn = 1; turn <= 5 && moved == 0; turn++) {
            int[] at = new int[game.units.length];
            for (int i = 4; i < at.length; i++) {
                // Each position is packed into one int so that positions before and after the turn
                // can be compared.
                at[i] = game.units[i].x + (game.units[i].y << 8);
            }
            // Points are emptied so that a refill to the maximum shows the new turn began.
            unit.actionPoints = 0;
            keys(53, 51);
            idle(game);
            assertEquals(turn, game.turnCount);
            assertEquals(unit.maxActionPoints(), unit.actionPoints);
            for (int i = 4; i < at.length; i++) {
                moved += at[i] != game.units[i].x + (game.units[i].y << 8) ? 1 : 0;
            }
        }
        assertTrue(moved > 0);
    }

    @Test
    public void levelEnd() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap();
        // Kept so the test can check afterwards that the slot was replaced.
        javax.microedition.media.Player track = LoopCanvas.players[5];
        // two of the three hostages are freed by walking up to them (one step may free both)
        for (int freed = 0; freed < 2 && app.subScreen != null; freed++) {
            Unit unit = game.units[game.curUnit];
            Unit hostage = game.units[nearest(game, unit, 1)];
            for (int turn = 0; turn < 4 && hostage.unitKind == 1; turn++) {
                int cell = beside(game, hostage);
                act(3, cell & Game.cols - 1, cell >> Game.rowShift);
                if (hostage.unitKind == 1) {
                    keys(53, 51);
                    idle(game);
                }
            }
        }
        screen(13);
        // the game is let go once the results are saved
        for (int t = 0; t < 100 && app.subScreen != null; t++) {
            Thread.sleep(50);
        }
        assertNull(app.subScreen);
        assertEquals(1, GameScreen.flags[4]);
        assertTrue(GameScreen.flags[13] > 0);
        assertTrue(GameScreen.flags[0] != 0);
        // After saving, the "Ms" record holds 296 bytes.
        assertEquals(296, Ms.recordStore("Ms", null).length);
        // the level's end track was taken to play (its slot is then made anew)
        assertNotSame(track, LoopCanvas.players[5]);
        // on to the briefing of level 2; back from there to the title
        key(53);
        screen(16);
        assertEquals(1, Game.levelNum);
        key(51);
        screen(1);
        // lost: two of the three hostages die, and the turn's end finds it
        key(53);
        screen(5);
        GameScreen.flags[4] = 0;
        Ms.deleteRecordStore("Zoo1");
        choose(0x80);
        game = toMap();
        // Units 4 and 5 are two of this level's hostages.
        for (int i = 4; i < 6; i++) {
            game.units[i].health = 0;
        }
        keys(53, 51);
        idle(game);
        // Each end-of-level dialog is dismissed with '5' until none is waiting.
        while (game.waiting) {
            slowKey(53);
        }
        screen(8);
        assertNull(app.subScreen);
    }

    @Test
    public void pauseMenu() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap();
        keys(53, 49);
        screen(6);
        assertEquals(7, GameScreen.items.length);
        // objectives: the briefing again, then back to the pause menu
        choose(16);
        screen(16);
        key(51);
        screen(6);
        choose(9);
        screen(9);
        key(51);
        screen(6);
        choose(7);
        screen(7);
        key(51);
        screen(6);
        choose(0x82);
        screen(4);
        assertSame(game, app.subScreen);
        key(53);
        assertEquals(1, game.menuMode);
        key(49);
        screen(6);
        choose(0x80);
        screen(5);
        assertNull(app.subScreen);
    }

    @Test
    public void saveAndLoad() throws Exception {
        toMainMenu();
        toHighestLevel(1);
        Game game = toMap();
        keys(53, 49);
        screen(6);
        assertTrue(GameScreen.items[0], GameScreen.items[0].endsWith("(4/4)"));
        choose(0x83);
        screen(4);
        // the record is read only once the game has written it: the store takes one caller at a time
        for (int t = 0; t < 100 && (game.savesLeft != 3 || !game.ready); t++) {
            Thread.sleep(100);
        }
        Thread.sleep(1000);
        byte[] saved = Ms.recordStore("Zoo1", null);
        assertNotNull(saved);
        // a turn goes by, then the saved game comes back exactly
        keys(53, 51);
        idle(game);
        keys(53, 49);
        screen(6);
        assertTrue(GameScreen.items[0].endsWith("(3/4)"));
        choose(0x81);
        screen(4);
        for (int t = 0; t < 100 && (app.subScreen == game || !app.subScreen.ready); t++) {
            Thread.sleep(100);
        }
        java.io.ByteArrayOutputStream again = new java.io.ByteArrayOutputStream();
        // The loaded game is serialised again and must match the saved record byte for byte.
        app.subScreen.readWrite(new java.io.DataOutputStream(again), null);
        assertArrayEquals(saved, again.toByteArray());
        // with no saved game, loading fails
        Ms.deleteRecordStore("Zoo1");
        keys(53, 49);
        screen(6);
        choose(0x81);
        screen(15);
        assertNull(app.subScreen);
    }

    @Test
    public void about() throws Exception {
        toMainMenu();
        // the version line until the tenth visit, then the message of the level data
        for (int visit = 1; visit <= 10; visit++) {
            choose(12);
            screen(12);
            // On visits 1 to 9 the second line ends in "11"; on the tenth it does not.
            assertEquals(visit < 10, GameScreen.items[1].endsWith("11"));
            key(51);
            screen(5);
        }
    }

    @Test
    public void demoLimit() throws Exception {
        toMainMenu();
        toHighestLevel(2);
        assertEquals(2, Game.levelNum);
        choose(0x80);
        screen(4);
        Game game = app.subScreen;
        // A level beyond the demo's limit is flagged and ends up with no units.
        assertTrue(game.skipFlag);
        keys(53, 51, 49, 50);
        assertEquals(4, GameScreen.screenId);
        assertNull(game.units);
    }

    @Test
    public void extraMenu() throws Exception {
        toMainMenu();
        choose(0x80);
        Game game = toMap();
        // four moves that fail, four jumps between the menu's ends, then "browse"
        for (int i = 0; i < 4; i++) {
            act(3, 20, 20);
        }
        keys(53, 52, 52, 52, 52, 54, 52, 54);
        assertEquals(4, game.menuWraps);
        key(53);
        Thread.sleep(500);
        // Up to ten presses of '5' are made until a dialog with nine choices waits.
        for (int t = 0; t < 10 && (!game.waiting || game.choiceCount != 9); t++) {
            slowKey(53);
        }
        assertEquals(9, game.choiceCount);
        // option 5 uncovers the whole map
        for (int i = 0; i < 5; i++) {
            // Five presses of '8' move down to option 5.
            slowKey(56);
        }
        slowKey(53);
        idle(game);
        for (int z = 0; z < Game.layerCount; z++) {
            for (int i = 0; i < Game.cellCount; i++) {
                assertTrue(game.underTiles[z][i] >= 0);
            }
        }
    }

    @Test
    public void sound() throws Exception {
        toMainMenu();
        // At the main menu no track is playing yet.
        assertNull(LoopCanvas.playingPlayer);
        choose(9);
        choose(0x86);
        key(51);
        screen(5);
        key(51);
        screen(1);
        Thread.sleep(500);
        assertNull(LoopCanvas.playingPlayer);
        key(53);
        screen(5);
        choose(9);
        choose(0x86);
        // The second toggle switches music back on, so the title starts a track.
        assertTrue(LoopCanvas.musicOn);
        key(51);
        key(51);
        screen(1);
        Thread.sleep(500);
        assertNotNull(LoopCanvas.playingPlayer);
    }
}
