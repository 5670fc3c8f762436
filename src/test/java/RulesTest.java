import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.*;

/** The rules the jobs rest on, called on a running game whose loop is then stopped. */
@RunWith(InEmulator.class)
public class RulesTest extends Play {

    /** The map of level 1 (or 2), with the units taken off the map; the game waits for keys. */
    static Game level(boolean second) throws Exception {
        toMainMenu();
        if (second) {
            toHighestLevel(1);
        } else {
            choose(0x80);
        }
        Game game = toMap();
        for (int i = 0; i < game.units.length; i++) {
            if (game.units[i] != null) {
                // Lifted so units block no path or sight.
                game.liftUnit(i);
            }
        }
        return game;
    }

    @Test
    public void pathsSightAndFog() throws Exception {
        // level 1, layer 1: a room of floor (1) with a wall (2) at x 8, y 5 to 8
        Game game = level(false);
        // The wall at x 8 lies between start and goal, so the path must go round it and takes more
        // than 2 steps.
        byte[] path = game.findPathTo(7, 6, 9, 6, 1);
        assertTrue(path.length > 2);
        int x = 7, y = 6;
        for (int i = 0; i < path.length; i++) {
            x += Unit.deltaX[path[i]];
            y += Unit.deltaY[path[i]];
            assertEquals(1, game.topTiles[1][x + (y << Game.rowShift)]);
        }
        assertEquals(9, x);
        assertEquals(6, y);
        // dead ends: off the floor, into the wall, the own cell
        assertNull(game.findPathTo(7, 6, 20, 20, 1));
        assertNull(game.findPathTo(7, 6, 8, 6, 1));
        assertNull(game.findPathTo(7, 6, 7, 6, 1));
        // sight stops at the wall, not across the open floor
        Unit viewer = new Unit(7, 6, 1, 0, 0);
        assertFalse(game.lineClear(viewer, 10, 6, 1, 128));
        assertTrue(game.lineClear(viewer, 7, 11, 1, 128));
        // fog lifts around a unit but not behind the wall
        for (int i = 0; i < Game.cellCount; i++) {
            // Bit 7 marks fog and makes the byte negative, so >= 0 below means cleared.
            game.underTiles[1][i] |= 0x80;
        }
        // All eight facings, so fog is cleared in every direction.
        for (viewer.facing = 0; viewer.facing < 8; viewer.facing++) {
            game.clearFog(viewer);
        }
        assertTrue(game.underTiles[1][7 + (6 << Game.rowShift)] >= 0);
        assertTrue(game.underTiles[1][7 + (9 << Game.rowShift)] >= 0);
        assertTrue(game.underTiles[1][10 + (6 << Game.rowShift)] < 0);
    }

    @Test
    public void damageBlastsAndKills() throws Exception {
        // level 2: walls (2) that break into rubble (3), hard walls (4) that do not
        Game game = level(true);
        int enemy = 4;
        Unit target = game.units[enemy];
        int health = target.health;
        // At 50 the loss is half the weapon stat: a stat of 20 takes 10.
        assertFalse(game.damageUnit(enemy, 1, 50));
        assertEquals(health - game.weaponStat(1, 1) / 2, target.health);
        // armour (type 9) in a slot halves the damage
        target.weapons = 0x91;
        health = target.health;
        game.damageUnit(enemy, 1, 100);
        // With armour, 100 takes the same as 50 without.
        assertEquals(health - game.weaponStat(1, 1) / 2, target.health);
        // Ends only once the unit is no longer active; the asserts then check it is left at zero.
        while (Unit.isActive(target)) {
            game.damageUnit(enemy, 1, 100);
        }
        assertEquals(0, target.health);
        assertEquals(0, target.actionPoints);
        // terrain: a wall hit by a power-1 weapon breaks, a hard wall stands
        int wall = 9 + (6 << Game.rowShift), hard = 5 + (10 << Game.rowShift);
        assertEquals(2, game.topTiles[0][wall]);
        assertEquals(4, game.topTiles[0][hard]);
        game.hitCell(9, 6, 0, 2, 100, -1);
        game.hitCell(5, 10, 0, 2, 100, -1);
        assertEquals(3, game.topTiles[0][wall]);
        assertEquals(4, game.topTiles[0][hard]);
        // a blast: the grenade (type 2) thrown at a wall breaks it and its neighbours
        Unit unit = game.units[0];
        unit.actionPoints = 100;
        unit.weapons = 2;
        unit.ammo = 10;
        unit.selectedSlot = 0;
        game.curUnit = 0;
        game.viewLayer = 0;
        // The grenade thrower stands at (11,9) and throws at the wall at (11,6); one round is
        // spent.
        game.placeUnitAt(11, 9, 0, 0);
        act(4, 11, 6);
        assertEquals(9, unit.ammo);
        for (int x = 10; x <= 12; x++) {
            assertEquals(3, game.topTiles[0][x + (6 << Game.rowShift)]);
        }
    }

    @Test
    public void goalOfStoppingEveryEnemy() throws Exception {
        toMainMenu();
        toHighestLevel(1);
        Game game = toMap();
        for (int i = 4; i < game.units.length; i++) {
            // Units from index 4 on are the enemies, as in damageBlastsAndKills.
            game.units[i].health = 0;
        }
        // the check at the turn's end finds every enemy stopped: the level is won
        keys(53, 51);
        idle(game);
        assertTrue(game.waiting);
        slowKey(53);
        screen(13);
        // The highest level reached moves from 1 to 2.
        assertEquals(2, GameScreen.flags[4]);
        assertTrue(GameScreen.flags[14] > 0);
    }

    @Test
    public void runLengthPacking() throws Exception {
        screen(1);
        // This Game is used only for packing, not played.
        Game game = new Game(app);
        byte[] data = new byte[120];
        for (int i = 0; i < 34; i++) {
            data[i] = -128;
        }
        data[40] = 5;
        data[41] = 5;
        data[50] = 95;
        data[51] = -1;
        byte[] packed = game.compress(data);
        // 33 is the longest run: 127, then the 34th byte stands alone
        assertEquals(127, packed[0]);
        assertEquals(-128, packed[1]);
        assertEquals(-128, packed[2]);
        assertEquals(96, packed[packed.length - 1]);
        assertTrue(packed.length < 40);
        assertArrayEquals(data, game.decompress(packed, 0, data.length));
        // read from an offset, as a saved layer is
        byte[] shifted = new byte[packed.length + 3];
        System.arraycopy(packed, 0, shifted, 3, packed.length);
        assertArrayEquals(data, game.decompress(shifted, 3, data.length));
    }

    /** A packed image as the resources hold it: 3 x 2, 8-bit palette of 3, index 0 transparent. */
    static byte[] packedImage(boolean fifteenBit) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        // Each row starts with PNG filter byte 0, so the rows are indices 0 1 2 and 0 2 1: (1,0)
        // red, (2,0) and (0,1) blue.
        z.write(new byte[] {0, 0, 1, 2, 0, 2, 1, 0});
        z.close();
        byte[] zlib = raw.toByteArray();
        CRC32 crc = new CRC32();
        // As in PNG, the CRC covers the chunk type and its data.
        crc.update("IDAT".getBytes("ISO-8859-1"));
        crc.update(zlib);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.writeByte(0);
        d.writeShort((fifteenBit ? 0x4000 : 0x2000) | 3);
        d.writeShort(zlib.length + 4);
        d.writeByte(0x77);
        d.writeShort(2);
        d.writeByte(0);
        d.writeByte(2);
        if (fifteenBit) {
            // black, pure red, pure blue
            d.write(new byte[] {0, 0, 31, 0, (byte) 0xC0, (byte) 0xE0});
        } else {
            // Three bytes per colour: black, red, blue.
            d.write(new byte[] {0, 0, 0, (byte) 255, 0, 0, 0, 0, (byte) 255});
        }
        d.write(zlib);
        d.writeInt((int) crc.getValue());
        return out.toByteArray();
    }

    @Test
    public void imageUnpacking() throws Exception {
        for (int k = 0; k < 2; k++) {
            byte[] png = Ms.decodeImage(new ByteArrayInputStream(packedImage(k == 1)));
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new ByteArrayInputStream(png));
            assertEquals(3, image.getWidth());
            assertEquals(2, image.getHeight());
            // Index 0 reads back with alpha 0.
            assertEquals(0, image.getRGB(0, 0) >>> 24);
            assertEquals(0xFFFF0000, image.getRGB(1, 0));
            assertEquals(0xFF0000FF, image.getRGB(2, 0));
            assertEquals(0xFF0000FF, image.getRGB(0, 1));
        }
    }

    @Test
    public void screenRecordsAndKeyCodes() throws Exception {
        screen(1);
        byte[] data = GameScreen.screenData;
        int at = 0, levels = 0;
        for (int screen = 0; screen <= 16; screen++) {
            if (screen == 10) {
                // The offset of screen 10's record is kept so its title byte can be cleared below.
                levels = at;
            }
            // A record is count, title, a code at +2, mode in the low nibble of +3, then count
            // bytes and count codes.
            int count = data[at], title = data[at + 1], mode = data[at + 3] & 15;
            assertEquals("screen " + screen, screen == 4, mode == 3);
            if (mode <= 1) {
                assertTrue("screen " + screen, title > 0 && (count > 0 || screen == 10));
            }
            // every code opens a screen that exists or is one the screen's own case handles
            for (int i = 0; i <= count; i++) {
                // When i equals count, this reads the code at +2; & 255 because the bytes are
                // signed.
                int code = (i < count ? data[at + 4 + count + i] : data[at + 2]) & 255;
                // Codes below 0x80 must be screen ids 0 to 16; higher codes are refused only in
                // mode 2.
                assertTrue("screen " + screen, code < 0x80 ? code <= 16 : mode != 2);
            }
            // 4 header bytes plus two per item; a record with 3 items takes 10 bytes.
            at += (count << 1) + 4;
        }
        // the keys of the phone: 5 and the fire codes select, 2 and 8 move, 1 and 3 are the soft keys
        assertTrue(GameScreen.isActionKey(53) && GameScreen.isActionKey(20) && GameScreen.isActionKey(10));
        assertFalse(GameScreen.isActionKey(49) || GameScreen.isActionKey(51));
        toMainMenu();
        keys(56, 56);
        assertEquals(2, GameScreen.selectedIndex);
        keys(50, 50, 50);
        assertEquals(GameScreen.items.length - 1, GameScreen.selectedIndex);
        // a menu whose record has no title opens untitled, from a titled one, and takes keys
        data[levels + 1] = 0;
        choose(10);
        screen(10);
        Thread.sleep(200);
        assertNull(app.titleText);
        key(51);
        screen(5);
    }

    @Test
    public void optionsRecordOfAnotherLength() throws Exception {
        screen(1);
        GameScreen.flags[6] = 0;
        GameScreen.flags[4] = 1;
        GameScreen.saveFlags();
        // The restarted canvas comes from another class loader, so its flags are read by
        // reflection; GameScreen.flags here would still be the old class's.
        int[] flags = (int[]) restart.call().getClass().getField("flags").get(null);
        assertEquals(0, flags[6]);
        assertEquals(1, flags[4]);
        // a record of another length is ignored: the defaults stand
        Ms.recordStore("Ms", new byte[295]);
        flags = (int[]) restart.call().getClass().getField("flags").get(null);
        assertEquals(1, flags[6]);
        assertEquals(1, flags[7]);
        assertEquals(0, flags[4]);
        // the same bytes little-endian, as writeBytes puts them
        byte[] bytes = new byte[6];
        Ms.writeBytes(bytes, 1, -4, 0x12345678L);
        assertEquals(0x12345678L, Ms.readBytes(bytes, 1, -4));
    }
}
