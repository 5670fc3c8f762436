import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c {
    public d This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
    public Graphics This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3;
    public static int Thank_You_For_Playing_Demo;
    public static int Code;
    public static int Ms_2;
    public byte[][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
    public byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6 = new byte[96];
    public byte[] Thank_You_For_Playing_Demo_3 = new byte[96];
    public int I;
    public int Z;
    public int B;
    public short This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7;
    public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
    public static Graphics[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10;
    public static Graphics Thank_You_For_Playing_Demo_4;
    public static e[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12;
    public static e[] Code_2;
    public static e This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13;
    public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
    public boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15;
    public static int a;
    public static int[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16 = new int[7];
    public static boolean Thank_You_For_Playing_Demo_8;
    public static boolean Exceptions_3;
    public int c;
    public int ў;
    public int Ј;
    public boolean Z_3;
    public static long This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18;
    public int Ґ;
    public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
    public int Ё = -1;
    public int concat;
    public int close;
    public int drawString;
    public int fillRect;
    public int insert;
    public int setClip;
    public int setColor;
    public String[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20;
    public boolean F_3;
    public int Ljava;
    public int Ljavax;
    public int gc;
    public byte[] L_2;
    public byte[] a_2;
    public static int €;
    public int f_2;
    public int i;

    // Menu drawing: a shadow pass first, then the coloured text
    public final void a() {
        // Box height is 17 pixels per line plus 10, so four lines give 78. The box is centred on x
        // 88 and y 78.
        int boxH = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20.length * 17 + 10;
        int boxX = (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15 ? 88 : 88) - (setClip >>> 1);
        int boxY = 78 - (boxH >>> 1);
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(boxX, boxY, setClip, boxH, true, true);
        // Pass 1 draws every line in black, one pixel right and down, as a shadow. Pass 0 draws
        // the coloured text on top.
        int pass = 2;
        while (--pass >= 0) {
            int line = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20.length;
            while (--line >= 0) {
                int color = -1;
                int blink = 0;
                // Only the last setColor lines are selectable and drawn green. Earlier lines stay
                // white.
                int sub = line - (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20.length - setColor);
                if (sub >= 0) {
                    color = 0xff00ff00;
                    if (sub == insert) {
                        // Bit 8 of the clock flips every 256 ms. On it, the selected line turns
                        // yellow and shifts one pixel left; off, it is red.
                        blink = (int) ((System.currentTimeMillis() >>> 8) & 1l);
                        color = 0xffff0000 | blink * 0xffffff00;
                    }
                }
                if (pass != 0) {
                    color = 0;
                }
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(color);
                // Anchor 33 is HCENTER with BOTTOM.
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20[line],
                        pass - blink + (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15 ? 88 : 88),
                        pass + boxY + line * 17 + 22, 33);
            }
        }
    }

    // Item selection grid for the current unit
    public final void b() {
        Ljavax = 3;
        Ljava = 3;
        int cell = 15;
        while (true) {
            b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ];
            gc = 0;
            // Selectable cell count grows with the level value and is capped at the 12 cells of
            // rows 0 to 2. For example, 0 gives 1, 10 gives 5, 15 gives 6 and 42 gives 12.
            L_2 = new byte[Math.min(12, € < 15 ? (€ + 5) / 3 : (€ + 18) / 5)];
            int slot = 4;
            while (--slot >= 0) {
                int level;
                // Rebuild the selection from the unit's four slots. Levels outside 1 to the cell
                // count are ignored.
                if ((level = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(slot, (byte) 0)) > 0 && level <= L_2.length) {
                    L_2[level - 1] = 1;
                    gc += Ms(level, 5);
                }
            }
            int needsRedraw = 1;
            while (true) {
                if (needsRedraw != 0) {
                    Thank_You_For_Playing_Demo_4(cell == 13 ? 131082
                            : 262144
                            + This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3);
                    F_3 = true;
                    ((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
                    needsRedraw = 0;
                }
                Code(250);
                // The key is cleared after reading, so each press is handled once. Codes 50, 56,
                // 52 and 54 are the keypad digits 2, 8, 4 and 6; 1, 6, 2 and 5 are the MIDP UP,
                // DOWN, LEFT and RIGHT game actions.
                int key = d.Ms_4;
                d.Ms_4 = 0;
                if (key != 0) {
                    needsRedraw = 1;
                    if (key == 50 || key == 1) {
                        Ljavax--;
                    }
                    if (key == 56 || key == 6) {
                        Ljavax++;
                    }
                    if (key == 52 || key == 2) {
                        Ljava--;
                    }
                    if (key == 54 || key == 5) {
                        Ljava++;
                    }
                    Ljavax = (byte) Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Ljavax, 4);
                    Ljava = (byte) Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Ljava, 4);
                    // Row-major cell index on a 4-wide grid. The start position, column 3 and row
                    // 3, is cell 15.
                    cell = Ljava + (Ljavax << 2);
                    if (d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(key)) {
                        if (Ljavax < 3) {
                            Exceptions_3 = true;
                            if (cell < L_2.length) {
                                int cost = Ms(cell + 1, 5);
                                if (L_2[cell] != 0) {
                                    L_2[cell] = 0;
                                    gc -= cost;
                                } else if (gc + cost <= unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com()
                                        && unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(3, (byte) 0) == 0) {
                                    L_2[cell] = 1;
                                    gc += cost;
                                }
                            }
                        }
                        unit.Thank_You_For_Playing_Demo_3 = 0;
                        unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4 = 0;
                        int j = L_2.length;
                        while (--j >= 0) {
                            if (L_2[j] != 0) {
                                // Selected levels are packed four bits each, lowest cell ending in
                                // the lowest nibble. Cells 1 and 4 give 5, then 0x52. The short
                                // holds four entries, and the capacity rule refuses a pick once
                                // slot 3 is filled.
                                unit.Thank_You_For_Playing_Demo_3 = (short) (unit.Thank_You_For_Playing_Demo_3 << 4
                                        | j + 1);
                                // The same packing, one byte per selected level, so the int also
                                // holds four entries.
                                unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4 = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4
                                        << 8 | Ms(j + 1, 4);
                            }
                        }
                        // Bottom row: previous unit, leave, stay, next unit
                        if (Ljavax == 3) {
                            Thank_You_For_Playing_Demo_8 = true;
                            // Column 0 steps to the previous unit, 1 leaves, 2 stays and 3 steps
                            // to the next unit. Empty entries are skipped, so the unit array must
                            // hold at least one non-null entry or this loop never ends.
                            do {
                                if (Ljava <= 1) {
                                    if (Ljava != 0) {
                                        F_3 = false;
                                        L_2 = null;
                                        return;
                                    }
                                    Ґ--;
                                } else {
                                    if (Ljava == 2) {
                                        break;
                                    }
                                    Ґ++;
                                }
                                Ґ = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Ґ, 4);
                            } while (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ] == null);
                        }
                        // Any confirm restarts the outer loop, rebuilding the cell flags from the
                        // freshly packed unit slots.
                        break;
                    }
                }
            }
        }
    }

    // Selection grid drawing
    public final void c() {
        // Same row-major cell index used by the input loop.
        int selectedItem = Ljava + (Ljavax << 2);
        String[] names = null;
        if (selectedItem < L_2.length) {
            names = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16(selectedItem + 1, -1);
        }
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, 0, 176, 160, true, true);
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-1);
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(names != null ? names[0]
                : This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(9), 88, 3, 17);
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-11162966);
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(Thank_You_For_Playing_Demo(8,
                selectedItem < L_2.length ? Ms(selectedItem + 1, 5) : 0).concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(11))
                .concat(Code(gc,
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ]
                .This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com())), 88, 157, 33);
        // Cells are counted down from 15 in step with the row and column loops.
        int gridCell = 15;
        int row = 4;
        while (--row >= 0) {
            int itemY = 37 + 21 * row;
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-11162966);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(names != null ? names[row + 1]
                    : This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(3 + row), 4, itemY, 20);
            int gridCol = 4;
            while (--gridCol >= 0) {
                int frame = 0;
                if (row < 3) {
                    // Rows 0 to 2 use frame 2 when selected and 1 otherwise. Row 3 uses frame 0.
                    frame = gridCell < L_2.length ? L_2[gridCell] + 1 : 1;
                }
                int itemX = 90 + 21 * gridCol;
                if (gridCol == Ljava && row == Ljavax) {
                    // The cursor highlight is drawn first, so the cell sprite lands on top of it.
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-65536);
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.fillRect(itemX - 2, itemY - 2, 21, 21);
                }
                Code_2[7].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(itemX, itemY, frame);
                if (gridCell < L_2.length) {
                    Code_2[10].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(itemX + 2, itemY + 4, gridCell);
                } else if (row == 3 && (gridCol == 1 || gridCol != 2 && f_2 > 1)) {
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(itemX
                            + 3, itemY + 3, 9 + (gridCol < 2 ? gridCol : 2));
                }
                gridCell--;
            }
        }
    }

    // Turn of the computer-controlled units; the view state is restored afterwards
    public final void d() {
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7++;
        int index = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
        while (--index >= 4) {
            b unit;
            if ((unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index]) != null) {
                if (!b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit)) {
                    unit.I = 1;
                    continue;
                }
                unit.C = unit.Thank_You_For_Playing_Demo();
            }
        }
        close = 0;
        // View state is saved because the AI pass moves the cursor and view for each unit it
        // handles.
        int savedCursor = Ґ;
        int savedX = this.ў;
        int savedY = Ј;
        int savedZ = Z;
        int savedB = B;
        int savedI = I;
        Thank_You_For_Playing_Demo_4(196648);
        ((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
        e();
        int row = Thank_You_For_Playing_Demo;
        while (--row >= 0) {
            int col = Ms_2;
            while (--col >= 0) {
                byte tile;
                // Tiles with flag 1 or 8 revert to a lower tile k with flag 1 whose link entry
                // equals the current tile. Since tile is updated, a chain of links is followed
                // downward.
                if ((tile = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[row][col]) > 0
                        && (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[tile] & 9) != 0) {
                    byte k = tile;
                    while (--k >= 0) {
                        if ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[k] & 1) != 0
                                && Thank_You_For_Playing_Demo_3[k] == tile) {
                            byte[] mapRow = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[row];
                            tile = k;
                            mapRow[col] = k;
                        }
                    }
                }
            }
        }
        int index2 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
        while (--index2 >= 0) {
            b unit;
            if (b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index2])) {
                // Player units, indices 0 to 3, get C refilled and are refreshed for the new turn.
                if (index2 < 4) {
                    unit.C = unit.Thank_You_For_Playing_Demo();
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, false);
                    continue;
                }
                if (unit.V > 2) {
                    unit.I = 0;
                }
            }
        }
        close = 0;
        Ґ = savedCursor;
        Z = savedZ;
        B = savedB;
        I = savedI;
        // The view position goes through a method rather than direct assignment.
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10(savedX, savedY);
        b current;
        if ((current = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ]) != null) {
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(current, true);
        }
        Ms();
    }

    // AI update
    public final void e() {
        int index = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
        while (--index >= 4) {
            b unit;
            if (b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index])) {
                // Set before any call in this iteration, since the called methods work on the
                // current index.
                Ґ = index;
                byte kind;
                if ((kind = unit.V) > 1) {
                    // Eight behaviour bytes per unit kind
                    int base = (kind - 2) * 8;
                    int mayMove = 1;
                    // Step budget is 3 + 4 times the level value, so 2 gives 11 steps. It ends
                    // early once the unit is inactive or C drops below 7.
                    for (int step = 0; step < 3 + (€ << 3) / 2 && b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit)
                            && unit.C >= 7; step++) {
                        int targetX = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
                        int targetY = unit.Thank_You_For_Playing_Demo_2;
                        byte layer = unit.Code;
                        byte range = a_2[base + 1];
                        byte terrainRule = a_2[base + 2];
                        byte reach = a_2[base + 4];
                        int moveChance = a_2[base + 0];
                        if (step == 0) {
                            // The first step halves the move chance, so a unit is more likely to
                            // act before moving.
                            moveChance >>= 1;
                        }
                        // Mode 3 means move, 4 means act. It moves only when moving is still
                        // allowed and the roll falls below the move chance.
                        Ё = mayMove != 0 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(100) - moveChance < 0 ? 3 : 4;
                        if (Ё == 3) {
                            if (range > 0 && (unit.I != 0
                                    || Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(100) < a_2[base + 3])) {
                                int tries = 7;
                                while (--tries >= 0) {
                                    int attempts = 50;
                                    // Rolls a target inside a square of plus or minus range around
                                    // the unit. Up to 50 rolls are made, and the last roll is kept
                                    // even if every check fails.
                                    while (--attempts >= 0
                                            && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(targetX = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
                                            + Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4((range << 1) + 1) - range,
                                            targetY = unit.Thank_You_For_Playing_Demo_2
                                            + Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4((range << 1) + 1) - range,
                                            layer, 64) == 0) {}
                                    // A negative terrain rule skips this check, so all seven tries
                                    // run and the last target stands.
                                    if (terrainRule >= 0
                                            && !This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18(targetX, targetY, layer, terrainRule != 0)) {
                                        break;
                                    }
                                }
                                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12(index, targetX, targetY);
                                // No further moves this turn until an action finds a target.
                                mayMove = 0;
                            }
                        } else {
                            b target = null;
                            int bestDist = 0;
                            byte action;
                            if ((action = a_2[base + 5]) > 0) {
                                byte altAction;
                                if (€ > 0 && (altAction = a_2[base + 6]) < (€ << 5) / 2 && (€ >= 1
                                        || ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7 ^ index) & 0xf)
                                        > (€ << 4) / 2)) {
                                    action = altAction;
                                }
                                byte specialAction;
                                if ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7 + index) % 5 == 0 && step == 0
                                        && (specialAction = a_2[base + 7]) < (€ << 4) / 2) {
                                    action = specialAction;
                                }
                                // Action 5 always gets a reach of 10, overriding the table value.
                                if (action == 5) {
                                    reach = 10;
                                }
                                int minRange = Ms(action, 3) & 7;
                                int otherIndex = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
                                while (--otherIndex >= 0) {
                                    b other;
                                    if (index != otherIndex
                                            && b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(other = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[otherIndex])) {
                                        int isOpponent = other.V != 0 && other.V != 2 ? 0 : 1;
                                        // Units on a different layer are ignored unless the static
                                        // row count equals 2.
                                        if (unit.Code != other.Code && Thank_You_For_Playing_Demo != 2) {
                                            continue;
                                        }
                                        int dx = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
                                                - other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
                                        int dy = unit.Thank_You_For_Playing_Demo_2 - other.Thank_You_For_Playing_Demo_2;
                                        int dist = dx * dx + dy * dy;
                                        // A distance of 1 or 2 covers the eight neighbouring
                                        // cells. A neighbouring opponent is struck on odd steps
                                        // only, and the scan stops there.
                                        if (unit.Code == other.Code && dist <= 2) {
                                            if (isOpponent != 0) {
                                                if ((step & 1) != 0) {
                                                    action = 1;
                                                    if (€ > 1 && (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7
                                                            & 2) == 0) {
                                                        action = 6;
                                                    }
                                                    target = other;
                                                    break;
                                                }
                                            } else if (other.V >= 3 && (other.Z
                                                    < other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2()
                                                    || other.B > 0)) {
                                                action = 4;
                                                target = other;
                                                break;
                                            }
                                        }
                                        if (isOpponent != 0 && dist <= reach * reach && dist > minRange * minRange) {
                                            boolean clear = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit,
                                                    other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                                                    other.Thank_You_For_Playing_Demo_2, other.Code, 32);
                                            // With a minimum range, the line must also be clear to
                                            // every neighbour of the target that lies nearer to
                                            // this unit.
                                            if (minRange > 0) {
                                                int dir = 8;
                                                while (--dir >= 0) {
                                                    int nx = other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
                                                            + b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com[dir];
                                                    int ny = other.Thank_You_For_Playing_Demo_2
                                                            + b.Thank_You_For_Playing_Demo[dir];
                                                    if ((unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 - nx)
                                                            * (unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
                                                            - nx) + (unit.Thank_You_For_Playing_Demo_2 - ny)
                                                            * (unit.Thank_You_For_Playing_Demo_2 - ny) < dist) {
                                                        clear = clear && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit,
                                                                nx, ny, other.Code, 32);
                                                    }
                                                }
                                            }
                                            // The nearest clear target wins, but any nonzero roll
                                            // also takes the later candidate.
                                            if (clear && (target == null || bestDist > dist
                                                    || Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(5) > 0)) {
                                                target = other;
                                                bestDist = dist;
                                            }
                                        }
                                    }
                                }
                                // The action is set only if the unit can pay its cost. It then
                                // gets a fixed value of 4.
                                if (unit.C >= Ms(action, 0)) {
                                    unit.Thank_You_For_Playing_Demo_3 = (short) action;
                                    unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4 = 4;
                                    if (target != null) {
                                        Thank_You_For_Playing_Demo((int) target.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                                                (int) target.Thank_You_For_Playing_Demo_2, (int) target.Code);
                                        mayMove = 1;
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }
                if (kind == -1 && unit.I != 0) {
                    // Shake the unit a few times
                    int sign = 1;
                    int frames = 7;
                    while (--frames >= 0) {
                        // The offset alternates -1 and +1 each frame. Seven frames leave it one
                        // lower than before.
                        unit.Exceptions += sign = -sign;
                        Z_3 = true;
                        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit);
                        ((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
                        Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(384);
                        Z_3 = false;
                    }
                }
            }
        }
        // Mode -1 marks that no AI move or action is in progress.
        Ё = -1;
        System.gc();
    }
}
