import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c {
    public d This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
    public int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
    public static int Thank_You_For_Playing_Demo;
    public static int Code;
    public static int Exceptions;
    public static int Ms_2;
    public static int V;
    public byte[][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
    public byte[][] Thank_You_For_Playing_Demo_2;
    public byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6 = new byte[96];
    public byte[] Thank_You_For_Playing_Demo_3 = new byte[96];
    public int Z;
    public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
    public static Graphics Thank_You_For_Playing_Demo_4;
    public static e Thank_You_For_Playing_Demo_6;
    public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
    public int L;
    public int c;
    public static long This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18;
    public int Ґ;
    public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
    public int BIII;
    public int abs;
    public int max;
    public int min;
    public int writeShort;
    public byte[] F_2;
    public int close;
    public byte[] D_2 = new byte[16];
    public static int drawImage;
    public static int drawLine;
    public int drawString;
    public int fillRect;
    public String Code_7;
    public boolean B_3;
    public boolean C_3;
    public boolean S_3;
    public int insert;
    public int setClip;
    public int setColor;
    public String[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20;
    public int Ђ;
    public static int Ѓ;
    public int ѓ;
    public static boolean D_3;
    public int i;

    // ---- Draw the isometric tactical map view plus unit markers and highlights ----
    public final void Exceptions(boolean fullRedraw) {
        // writeShort starts at 0 and flips between 0 and 1 on each call. Markers with a body use
        // it to alternate their colours every frame.
        writeShort = 1 - writeShort;
        b active = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ];
        // These offsets keep the active unit near the centre of the 144x142 window.
        int panX = active.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 - 26;
        int panY = active.Thank_You_For_Playing_Demo_2 - 8;
        // cell starts at Ms_2 and is decremented before each read, so the loops read indexes
        // Ms_2-1 down to Ms_2-Exceptions*Code. Ms_2 must be at least Exceptions*Code. When the two
        // are equal, cell equals col + row*Code for every pair.
        int cell = Ms_2; // map index, counted down from the end
        byte[] map = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[active.Code];
        byte[] ownerMap = Thank_You_For_Playing_Demo_2[active.Code];
        // The border rectangle is one pixel larger on each side. The clip below keeps markers from
        // drawing over it.
        if (fullRedraw) { Thank_You_For_Playing_Demo_4.setColor(14680064); Thank_You_For_Playing_Demo_4.fillRect(15, 8, 146, 144); Thank_You_For_Playing_Demo_4.setColor(32); Thank_You_For_Playing_Demo_4.fillRect(16, 9, 144, 142); }
        Thank_You_For_Playing_Demo_4.setClip(16, 9, 144, 142);

        for (int row=Exceptions; --row>=0; ) {
            for (int col=Code; --col>=0; ) {
                int color = 32, withBody = 0, highlight = 0;
                cell--;
                if (map[cell] > 0 && ownerMap[cell] >= 0) { // terrain/structure color
                    color = 16765822;
                    if ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[map[cell]] & 15) != 0) color = 14721024;
                    else if ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[map[cell]] & 64) == 0) color = ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[map[cell]] & 128) == 0) ? 6307840 : 9988096;
                } else if (map[cell] < 0) {  // occupied by unit code
                    // A negative map byte holds a unit index in its low 7 bits.
                    b other = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[map[cell] & 127];
                    highlight = active == other ? 1 : 0;
                    byte v = other.V;
                    if (other.I != 0) {
                        withBody = 1;
                        if (other.Z > 0) {
                            color = 16732400; if (v > 2) color = 16719904; else if (v==2) color = 51455; else if (v==0) color = 53248;
                        } else color = -1;
                    } else if (ownerMap[cell] >= 0) color = 16765822;
                }
                // A partial redraw repaints only unit markers and leaves the terrain from the last
                // full redraw in place.
                if (!fullRedraw && withBody==0) continue;
                // Isometric projection. One column step moves 4 px right and 2 px down, and one
                // row step moves 4 px left and 2 px down. For an active unit at (30,20), panX=4
                // and panY=12, so its own cell lands at (88,77) after the offsets below.
                int px = (col - panX - (row - panY)) << 2, py = (col - panX + (row - panY)) << 1;
                px += 16; py += 9;
                // Markers reach one pixel outside their anchor, so the bounds are slightly wider
                // than the clip and the clip trims the rest.
                if (px < 12 || px > 160 || py < 5 || py > 151) continue;
                if (withBody != 0) {
                    // On odd frames the 5x5 border takes the unit colour and the centre is yellow
                    // for the active unit or the halved colour for others. On even frames the
                    // border is 0 and the centre keeps the unit colour.
                    Thank_You_For_Playing_Demo_4.setColor(writeShort * color); Thank_You_For_Playing_Demo_4.fillRect(px - 1, py - 1, 5, 5);
                    // Shifting right and masking with 8355711 halves each 8-bit channel without
                    // bits spilling into the next channel.
                    Thank_You_For_Playing_Demo_4.setColor(writeShort==1 ? (highlight!=0?16776960:((color>>1)&8355711)) : color);
                } else Thank_You_For_Playing_Demo_4.setColor(color);
                Thank_You_For_Playing_Demo_4.fillRect(px, py, 3, 3);
            }
        }
        // Restores the full-screen clip that other drawing expects.
        Thank_You_For_Playing_Demo_4.setClip(0, 0, 176, 160);
    }

    // ---- Apply damage to a unit and handle its destruction ----
    public final boolean Thank_You_For_Playing_Demo_6(int unitIndex, int attackType, int percent) {
        b target = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[unitIndex];
        if (target.V < 0) return false;
        if (target.Z > 0) {
            // Integer division truncates. A stat of 40 at 75 percent gives 30.
            int amount = Ms(attackType, 1) * percent / 100;
            // Type 4 negates the amount, so the subtraction below raises Z. B drops by 15 and
            // never goes below 0.
            if (attackType == 4) { amount = -amount; target.B = (byte)Math.max(0, target.B - 15); }
            else for (int slot=4; --slot>=0; ) if (target.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(slot, (byte)0) == 9) amount >>= 1;
            if (attackType == 6) target.B = (byte)Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, target.B + amount, target.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2());
            else target.Z = (byte)Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, target.Z - amount, target.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2());
            // While D_3 is set, which menu option 7 does, Z for V==0 targets is reset after every
            // hit.
            if (D_3 && target.V == 0) target.Z = target.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2();
            if (target.Z == 0) {
                target.I=1; target.B = 0; target.C = 0;
                // The 15 test runs second, so an index divisible by both, such as 165, ends with V
                // = -4.
                if (target.V >= 3) { if (unitIndex % 11 == 0) target.V=(byte)-3; if (unitIndex % 15 == 0) target.V=(byte)-4; }
                else { S_3 = true; This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(target.V > 0 ? This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(142 + target.V) : This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(target.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, true), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(102), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(103)); }
            }
            // While Z was positive on entry the result is always false. Only a target already at Z
            // <= 0 can return true, which makes the caller clear its slot.
            return false;
        }
        return (Ms(attackType, 2) > 0) ? true : false;
    }

    // ---- Unsigned stat value of an attack type (11 stats per type) ----
    public final int Ms(int type, int stat) { return F_2[(type-1)*11+stat]&255; }

    // ---- Advance a map tile to its next state ----
    public final void Code(int x, int y, int level) {
        // Rows are 2^V cells wide.
        int mapIdx = x + (y << V);
        byte tileIdx; byte nextTile;
        // Unit cells and tiles whose next state is negative are left as they are.
        if ((tileIdx = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx]) < 0 || (nextTile = Thank_You_For_Playing_Demo_3[tileIdx]) < 0) return;
        if (nextTile > 0) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx] = nextTile;
        else { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx] = (byte)(Thank_You_For_Playing_Demo_2[level][mapIdx]&127); Thank_You_For_Playing_Demo_2[level][mapIdx] &= 128; }
    }

    // ---- Apply an attack to one map tile; returns true when the tile blocks further travel ----
    public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int x, int y, int level, int attackType, int percent, int ignoredUnit) {
        if (Thank_You_For_Playing_Demo_2(x, y)) return false;
        int mapIdx = x + (y << V);
        byte tileIdx = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx];
        byte owner = Thank_You_For_Playing_Demo_2[level][mapIdx];
        // Type 10 clears the owner's high bit and always blocks. A unit hit here gets I=1 and is
        // listed when its index is above 4, up to 16 entries.
        if (attackType == 10) { Thank_You_For_Playing_Demo_2[level][mapIdx] = (byte)(owner&127); if (tileIdx < 0) { int ui=tileIdx&127; This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[ui].I=1; if (ui > 4 && close < 16) D_2[close++] = (byte)ui; } return true; }
        if (tileIdx >= 0) {
            int power = Ms(attackType, 2);
            byte flags = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[tileIdx], nextTile = Thank_You_For_Playing_Demo_3[tileIdx];
            // (flags & 16) >>> 4 is 0 or 1, so power 1 changes only tiles without flag 16.
            if (power > (flags & 16) >>> 4) {
                // Positive next states replace the tile. -2 and 0 restore the stored tile. -3
                // moves the current tile into an empty owner slot and sets tile 1. -4 sets tile 1.
                // Any other negative value leaves the tile.
                if (nextTile > 0) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx] = nextTile; else if (nextTile==-2 || nextTile==0) { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx]=(byte)(owner&127); Thank_You_For_Playing_Demo_2[level][mapIdx]=(byte)(owner&128); } else if (nextTile==-3) { if ((owner&127)==0) { Thank_You_For_Playing_Demo_2[level][mapIdx]=(byte)(owner&128|tileIdx); This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx]=1; } } else if (nextTile==-4) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx]=1;
            }
            // Flag 32 blocks travel whether or not the tile changed.
            if ((flags & 32) != 0) return true;
            return false;
        }
        // The ignored unit's own cell stops the trace without harming it. A cleared slot becomes
        // null in the unit array.
        int ownerUnit; if ((ownerUnit = tileIdx&127) == ignoredUnit) return true; if (Thank_You_For_Playing_Demo_6(ownerUnit, attackType, percent)) { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[level][mapIdx] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[ownerUnit].D; This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[ownerUnit] = null; } return true;
    }

    // ---- Mark every non-player unit the viewer can see; returns true if any was listed ----
    public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(b viewer, boolean includeSeen) {
        // D_2 and close are rebuilt from scratch on every call.
        close = 0;
        // Indexes 0..3 are skipped because they belong to the player.
        for (int index=This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length; --index>=4; ) {
            b other = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index];
            if (b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(other)) {
                byte x = other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2, y = other.Thank_You_For_Playing_Demo_2;
                if ((other.I == 0 || includeSeen) && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(viewer, x, y, 15))
                    if (viewer.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(x,y) && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(viewer, x, y, other.Code, 128)) {
                        other.I = 1;
                        // Units past the 16-entry limit still get I=1 but are not listed.
                        if (other.V >= -1 && close < 16) D_2[close++] = (byte)index;
                    }
            }
        }
        return close > 0;
    }

    // ---- True when one of the player's units can see the given tile ----
    public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18(int x, int y, int level, boolean force) {
        for (int index=4; --index>=0; ) {
            b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index];
            if (b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit) && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, x, y, 15) && (force || unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(x,y)) && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, x, y, level, 128)) return true;
        }
        return false;
    }

    // ---- Check if a position is within range; otherwise store the clamped point in drawImage/drawLine ----
    public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(b from, int x, int y, int range) {
        int dx = x - from.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2, dy = y - from.Thank_You_For_Playing_Demo_2;
        long dist2 = dx*dx + dy*dy;
        // Distances are compared squared to avoid a root when in range.
        if (range*range >= dist2) return true;
        // This line is reached only when dist2 exceeds range squared, so dist2 is at least 1.
        int dist = (int)Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(dist2); drawImage = from.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 + dx*range/dist; drawLine = from.Thank_You_For_Playing_Demo_2 + dy*range/dist; return false;
    }

    // ---- Walk the line from a unit to a target and check that nothing blocks it ----
    public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(b from, int x, int y, int level, int mode) {
        if (!This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(from.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2, from.Thank_You_For_Playing_Demo_2, x, y, from.Code, 7, 7+(level-from.Code)*16, 0)) return false;
        while (true) {
            Z(mode != 32 ? 8 : 3);
            // Leaving the map or the level range counts as a clear line.
            if (Thank_You_For_Playing_Demo_2(BIII,abs) || max < 0 || max >= Thank_You_For_Playing_Demo) return true;
            // When the walk crosses between levels, the higher one must be empty at that cell.
            if (max != min && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[Math.max(max,min)][BIII+(abs<<V)] != 0) return false;
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(BIII, abs, max, mode) == 0) return false;
            if (BIII == x && abs == y) return true;
        }
    }

    // ---- Classify a target tile: -1 out of range or own tile, 0 blocked, 1 reachable, 2 reachable and close ----
    public final int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19(b unit, int x, int y, int level) {
        // The target counts as reachable within 24 and as close within 8. The unit's own tile
        // always gives -1.
        if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, x, y, 24) && (unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 != x || unit.Thank_You_For_Playing_Demo_2 != y)) {
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, x, y, level, 32)) {
                if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, x, y, 8)) return 2;
                return 1;
            }
            return 0;
        }
        return -1;
    }

    // ---- Browse the spotted units, then show the extra options menu when it is enabled ----
    public final void L() {
        byte[] list = new byte[This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length];
        fillRect = 0;
        for (int index=This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length; --index>=4; ) {
            b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index];
            if (b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit) && unit.I != 0 && unit.V >= -1) list[fillRect++] = (byte)index;
        }
        // The extra menu unlocks when both counters equal 4.
        if (Ђ == 4 && ѓ == Ђ) Ѓ = 1;
        if (fillRect > 0) {
            int last = -1; drawString = 0;
            // Unit details are rebuilt only when the selection changes, but the screen is redrawn
            // every pass.
            do { if (last != drawString) { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[list[last = drawString]]); Code_7 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(39) + Code(drawString+1, fillRect); } V(); ((f)This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions(); Code(80);
                int key = d.Ms_4; d.Ms_4 = 0;
                if (key != 0) {
                    if (key==52||key==2||key==21||This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2==49) drawString--;
                    if (key==54||key==5||key==22||This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2==51) drawString++;
                    drawString = (byte)Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawString, fillRect);
                    if (d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(key)) break;
                }
            } while (true);
        } else { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(56), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(57), null); }
        if (Ѓ > 0) {
            String[] items = new String[9]; for (int k = 9; --k >= 0; ) items[k] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(111 + k);
            byte res = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(items, 9, 0, 172);
            if (res > 0) {
                if (res <= 4) {
                    // Option 1 returns after the first unit it refills.
                    for (int k = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length; --k >= 0; ) { b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[k]; if (!b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit)) continue; if (unit.V >= 3) { if (res==1&&unit.B<unit.Z){ unit.B=unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2(); return;} else if (res==2) unit.Z=(byte)0; } else if (unit.V == 1) { if (res==3) unit.V=(byte)2; } else if (unit.V == -1) { if (res==4) unit.V=(byte)-2; } }
                } else if (res == 5) { for (int k = Thank_You_For_Playing_Demo; --k >= 0; ) { byte[] row = Thank_You_For_Playing_Demo_2[k]; for (int j = row.length; --j >= 0; ) row[j] &= 127; } }
                else if (res == 6) { d.Thank_You_For_Playing_Demo_6 = true; return; }
                else if (res == 7) { D_3 = true; return; }
                else if (res == 8) { Ѓ = 0; for (int j = 16; --j > 0; ) { f.V(j); Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(3000); } }
            }
        }
    }

    // ---- Generic menu; returns the chosen item index ----
    public final byte This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(String[] items, int itemCount, int startIndex, int yPos) {
        // S_3 is set when a unit is destroyed, so the first menu afterwards refreshes the screen
        // once.
        if (S_3) { Ms(); ((f)This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions(); S_3 = false; }
        B_3 = true; insert = startIndex; setClip = yPos; setColor = itemCount; This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20 = items;
        do { ((f)This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions(); Code(250); int key = d.Ms_4; d.Ms_4 = 0; if (key != 0) { if (d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(key)) break; if (key==50||key==1) insert--; if (key==56||key==6) insert++; insert=(byte)Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(insert,setColor);} } while (true);
        // The index is returned as a byte, so item counts must stay within 127.
        C_3 = false; ((f)This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions = true; B_3 = false; return (byte)insert;
    }

    // ---- Show simple informational message box with continue action ----
    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(String title, String text, String extra) {
        // The array holds only the non-null parts, with the continue label always last.
        int n = 4;
        if (extra == null) n = 3;
        if (text == null) n = 2;
        String[] opts = new String[n];
        opts[n - 1] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(59);
        if (extra != null) opts[2] = extra;
        if (text != null) opts[1] = text;
        opts[0] = title;
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(opts, 1, 0, 172);
    }
}
