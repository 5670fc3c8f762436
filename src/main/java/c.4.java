import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the map cursor and unit marks, turns key events into cursor moves or menu choices, and
 * runs the chosen menu action for the selected unit.
 */
public final class c {
    public d This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
    public int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
    public Graphics This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3;
    public static int Thank_You_For_Playing_Demo;
    public static int Code;
    public static int Exceptions;
    public static int V;
    public byte[][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
    public byte[][] Thank_You_For_Playing_Demo_2;
    public byte[][][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5;
    public byte[] Thank_You_For_Playing_Demo_3 = new byte[96];
    public int I;
    public int Z;
    public int B;
    public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
    public static Image This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11;
    public static Graphics Thank_You_For_Playing_Demo_4;
    public static e[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12;
    public static e[] Thank_You_For_Playing_Demo_5;
    public static e[] Code_2;
    public static e This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13;
    public byte[] Z_2;
    public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
    public boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15;
    public int C;
    public int S;
    public int F;
    public int D = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(250406509);
    public int L;
    public static boolean Thank_You_For_Playing_Demo_8;
    public static boolean Exceptions_3;
    public static short Thank_You_For_Playing_Demo_9;
    public int c;
    public int e_2 = 3;
    /**
     * The last menu index shown. -1 forces a refresh on the next comparison.
     */
    public int III = -1;
    /**
     * The pending menu action, where -1 means none.
     */
    public int II = -1;
    /**
     * 0 handles map input and 1 handles the action menu.
     */
    public int __ = 0;
    public int $;
    public int Ў;
    public int ў;
    public int Ј;
    public boolean Z_3;
    public int ¤;
    public static long This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18;
    public int Ґ;
    public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
    public int Ё = -1;
    public int abs;
    public int writeInt;
    public int close;
    /**
     * Holds up to 16 unit indices, of which only the first close entries are read.
     */
    public byte[] D_2 = new byte[16];
    public int drawString;
    public String Code_7;
    public int setColor;
    public boolean F_3;
    public int Ђ;
    public int ѓ;
    public static int €;
    public boolean b_3;

    // Draws the cursor, unit markers and the current status text
    public final void Z() {
        while (€ > 4) {
            €++;
        }
        if (Z_3) {
            return;
        }
        // Only low bits of now are used for animation, so truncating the millisecond clock to int
        // is harmless here.
        int now = (int) System.currentTimeMillis();
        if (F_3) {
            c();
            return;
        }
        if (writeInt != 0) {
            return;
        }
        if (Ё == 3) {
            F();
            return;
        }
        if (Ё == 4) {
            D();
            return;
        }
        if (Ё == 0 || Ё == -1) {
            if (Ё == 0) {
                // Shadowed text: black offset by one pixel, then yellow on top
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(0);
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(Code_7, 4, 4, 20);
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-256);
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(Code_7, 3, 3, 20);
            }
            int screenX = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(ў, Ј);
            int screenY = Thank_You_For_Playing_Demo_3(ў, Ј) - 19;
            int outside = !Thank_You_For_Playing_Demo_2(ў, Ј) ? 1 : 0;
            int secondLayer = Thank_You_For_Playing_Demo == 2 && I == 1 ? 1 : 0;
            // Blink the cursor when it sits on an empty cell
            if (outside == 0 || This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[I][ў + (Ј << V)] >= 0
                    || (now * 3 >>> 9 & 2) != 0) {
                if (secondLayer != 0) {
                    Code_2[8].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(screenX, screenY + 23, 0, 6, 16, 20);
                }
                Code_2[8].Thank_You_For_Playing_Demo(screenX, screenY);
            }
            b unit;
            int unitMark = (unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ]) == null ? 0
                    : This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19(unit, ў, Ј, I);
            int cellMark = outside != 0 ? This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15(ў, Ј, I) : 0;
            // A cell mark overrides the unit mark. A cell mark of plus or minus 1 gives frame 1,
            // and plus or minus 2 gives frame 5.
            int frame = unitMark >= 0 ? unitMark + 2 : -1;
            if (cellMark != 0) {
                frame = Math.abs(cellMark) * 4 - 3;
            }
            if (frame >= 0) {
                int bob = 0;
                if (cellMark != 0) {
                    // This gives even values 0 to 14, stepping every 128 ms. Frame 1 runs in
                    // reverse, and after subtracting 9 the offset ranges from -9 to 5.
                    bob = now >>> 6 & 0xe;
                    if (frame == 1) {
                        bob = 14 - bob;
                    }
                    bob -= 9;
                }
                Code_2[9].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(screenX + 3, screenY + bob + 9, frame);
            }
            if (secondLayer != 0) {
                Thank_You_For_Playing_Demo(false);
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, ў,
                        Ј, 27, 0, 0);
                Thank_You_For_Playing_Demo(false);
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, ў,
                        Ј, 43, 2, 0);
            } else {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, ў,
                        Ј, 27, 0, 0);
            }
            if (unit != null) {
                // The lift alternates between 29 and 31 every 256 ms.
                int lift = 29 + (now >>> 7 & 2);
                if (unit.Code == I) {
                    Code_2[9]
                            .This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                            unit.Thank_You_For_Playing_Demo_2) + 3,
                            Thank_You_For_Playing_Demo_3(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                            unit.Thank_You_For_Playing_Demo_2) - lift, this.close > 0 ? 6 : 0);
                }
                if (this.close > 0) {
                    // Only the first close entries of D_2 are read, newest first. Each must be a
                    // valid index into the unit array.
                    int index = this.close;
                    while (--index >= 0) {
                        b other;
                        if ((other = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[D_2[index]]).Code == I) {
                            // V of 1 gives mark 10, 2 gives 8, zero or below gives 0, and anything
                            // else gives 5.
                            int markFrame = 5;
                            if (other.V == 1) {
                                markFrame = 10;
                            } else if (other.V == 2) {
                                markFrame = 8;
                            } else if (other.V <= 0) {
                                markFrame = 0;
                            }
                            Code_2[9]
                                    .This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                                    other.Thank_You_For_Playing_Demo_2) + 3,
                                    Thank_You_For_Playing_Demo_3(other.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                                    other.Thank_You_For_Playing_Demo_2) - lift, markFrame);
                        }
                    }
                }
            }
        }
    }

    // Maps the currently held keys to a direction code: 1-4 for game actions, 17-20 for number keys
    public final int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11() {
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(2)) {
            return 1;
        }
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(5)) {
            return 2;
        }
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(1)) {
            return 3;
        }
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(6)) {
            return 4;
        }
        int none = 0;
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(52)) {
            return 17;
        }
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(54)) {
            return 18;
        }
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(56)) {
            return 20;
        }
        if (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Thank_You_For_Playing_Demo(50)) {
            return 19;
        }
        return 0;
    }

    // Handles a key event: cursor movement on the map, or navigation in the action menu
    public final void Thank_You_For_Playing_Demo_5(int event, int key) {
        if (b_3) {
            return;
        }
        if (key != 0) {
            if (d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(key)) {
                key = 20;
            }
            if (key == 49) {
                key = 21;
            }
            if (key == 51) {
                key = 22;
            }
        }
        // While writeInt is set, only key 22 goes on into the handling below, with writeInt set
        // back to 1. Every other key ends here after a 200 ms wait.
        if (writeInt != 0) {
            Exceptions(writeInt > 0);
            writeInt = -1;
            if (key != 0 && key == 20) {
                __ = 0;
                Ms();
                writeInt = 0;
                d.Ms_4 = 0;
            }
            if (key != 22) {
                Code(200);
                return;
            }
            writeInt = 1;
        }
        if (__ == 0) {
            int direction;
            if ((direction = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11()) != 0) {
                int scroll = 1;
                int gameAction = direction < 16 ? 1 : 0;
                int dir;
                if ((dir = direction & 7) == 3) {
                    // The cursor moves in steps of 8, with Ў kept between 0 and 152 and $ between
                    // 8 and 168. Past those limits, and always for number keys, the map scrolls
                    // instead.
                    if (gameAction != 0 && Ў >= 8) {
                        Ў -= 8;
                        scroll = 0;
                    }
                } else if (dir == 4) {
                    if (gameAction != 0 && Ў < 152) {
                        Ў += 8;
                        scroll = 0;
                    }
                } else if (dir == 1) {
                    if (gameAction != 0 && $ >= 16) {
                        $ -= 8;
                        scroll = 0;
                    }
                } else if (dir == 2 && gameAction != 0 && $ < 168) {
                    $ += 8;
                    scroll = 0;
                }
                if (scroll != 0) {
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3(dir);
                }
                // The cell under the cursor is recomputed after every move or scroll.
                ў = Code_2($, Ў);
                Ј = Exceptions($, Ў);
                // Longer pause on the first step of a held direction
                if (¤ == 0) {
                    Code(252);
                    ¤ = dir;
                } else {
                    Code(37);
                }
                V();
            } else {
                ¤ = 0;
            }
            // The next pacing delay is measured from the end of this input handling.
            C();
            switch (key) {
                case 20:
                    __ = 1;
                    // The selection starts at entry 3. III is set to -1 so the first comparison
                    // always differs.
                    e_2 = 3;
                    III = -1;
                    Thank_You_For_Playing_Demo_4(e_2 + 27);
                    Exceptions_3 = true;
                    break;
                case 21:
                    if (Thank_You_For_Playing_Demo > 1) {
                        if (Thank_You_For_Playing_Demo == 2) {
                            Thank_You_For_Playing_Demo(true);
                        } else {
                            String[] labels = new String[Thank_You_For_Playing_Demo];
                            int index = Thank_You_For_Playing_Demo;
                            while (--index >= 0) {
                                labels[index] = Thank_You_For_Playing_Demo(62, Thank_You_For_Playing_Demo - index)
                                        .concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(111));
                            }
                            I = Thank_You_For_Playing_Demo - 1 - This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(labels,
                                    Thank_You_For_Playing_Demo, Thank_You_For_Playing_Demo - 1 - I, 110);
                        }
                        Ms();
                        Exceptions_3 = true;
                    }
                    return;
                case 22:
                    {
                        // Cycle to the next selectable unit
                        int index = Ґ;
                        b unit;
                        // The search wraps over four slots and can come back to Ґ itself. At least
                        // one slot must pass the check, or this loop never ends.
                        do {
                            index = (index + 1) % 4;
                        } while (!b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index]));
                        if (index != Ґ) {
                            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, true);
                            Thank_You_For_Playing_Demo_8 = true;
                            Ґ = index;
                        }
                        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ]);
                        V();
                        return;
                    }
                default:
                    break;
            }
            return;
        }
        // A choice confirmed with key 20 is stored in II and runs on the following event.
        if (II != -1) {
            B();
            Ms(false);
            return;
        }
        if (key != 0) {
            // Keys 52 and 54 share the handling of 2 and 5.
            if (key == 52) {
                key = 2;
            }
            if (key == 54) {
                key = 5;
            }
            switch (key) {
                case 2:
                    e_2--;
                    break;
                case 5:
                    e_2++;
                    break;
                case 20:
                    II = e_2;
                    break;
                case 21:
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(false);
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.Code(6);
                    __ = 0;
                    return;
                case 22:
                    d();
                    Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(384);
                    Ms(true);
                    V();
                    __ = 0;
                    Exceptions_3 = true;
                    return;
                default:
                    break;
            }
            e_2 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(e_2, 9);
            if (e_2 != III) {
                // Single steps change the index by one and make the sum odd, so a sum of 8 comes
                // only from a jump between 0 and 8. Ђ counts such jumps in a row.
                if (e_2 + III == 8) {
                    Ђ++;
                } else {
                    Ђ = 0;
                }
                Thank_You_For_Playing_Demo_4(e_2 + 27);
                III = e_2;
                Exceptions_3 = true;
            }
        }
    }

    // Runs the menu action chosen in II for the selected unit
    public final void B() {
        b unit;
        int onCursor = (unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ]).This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
                == this.ў && unit.Thank_You_For_Playing_Demo_2 == Ј ? 1 : 0;
        int sameLayer = unit.Code == I ? 1 : 0;
        __ = 0;
        Exceptions_3 = true;
        Ё = II;
        short savedSound = Thank_You_For_Playing_Demo_9;
        Thank_You_For_Playing_Demo_4(131072 + savedSound);
        switch (II) {
            case 0:
                L();
                break;
            case 1:
                {
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, true);
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit);
                    break;
                }
            case 2:
                if (onCursor == 0) {
                    S();
                    break;
                }
                // 65573 is 65536 + 37, the same form as the value built after a failed move below.
                Thank_You_For_Playing_Demo_4(65573);
                break;
            case 3:
                {
                    int targetX = this.ў;
                    int targetY = Ј;
                    if (onCursor == 0 && sameLayer != 0) {
                        // Pick the free neighbouring cell closest to the unit
                        int best = 255;
                        // Odd entries 1 to 17 of Z_2 hold nine packed offsets, so Z_2 needs at
                        // least 18 bytes. The low nibble, sign-extended, is the x offset and the
                        // high nibble is the y offset. For example, 0xF1 gives x +1 and y -1.
                        for (int n = 1; n < 18; n += 2) {
                            int cellX = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0,
                                    this.ў + ((byte) (Z_2[n] << 4 & 0xf0) >> 4), Code - 1);
                            int cellY = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0,
                                    Ј + ((byte) (Z_2[n] & 0xf0) >> 4), Exceptions - 1);
                            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(cellX, cellY, unit.Code, 64) != 0) {
                                // If the first entry's cell passes, the search stops and the
                                // cursor cell stays the target.
                                if (n == 1) {
                                    break;
                                }
                                int distance;
                                // This is the Manhattan distance from the unit. Strict less-than
                                // keeps the earlier entry on a tie. If no cell passes, the target
                                // stays the cursor cell.
                                if ((distance = Math.abs(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 - cellX)
                                        + Math.abs(unit.Thank_You_For_Playing_Demo_2 - cellY)) < best) {
                                    targetX = cellX;
                                    targetY = cellY;
                                    best = distance;
                                }
                            }
                        }
                    }
                    if (I == unit.Code && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12(Ґ, targetX, targetY)) {
                        break;
                    }
                    Thank_You_For_Playing_Demo_4(65536
                            + (Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(5) == 0 ? 38 : 37));
                    // ѓ counts the failed move attempts.
                    ѓ++;
                    break;
                }
            case 4:
                if (onCursor == 0 && (I == unit.Code || Thank_You_For_Playing_Demo == 2)) {
                    if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13(unit)) {
                        Exceptions_3 = true;
                        Thank_You_For_Playing_Demo(this.ў, Ј, I);
                    }
                    break;
                }
                Thank_You_For_Playing_Demo_4(65573);
                break;
            case 5:
                writeInt = 1;
                break;
            case 6:
                {
                    Ms(Ґ);
                    I = unit.Code;
                    Thank_You_For_Playing_Demo(unit);
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, true);
                    Ms();
                    break;
                }
            case 7:
                Code(unit);
                break;
            default:
                break;
        }
        // V() runs only when the action left this static value unchanged.
        if (savedSound == Thank_You_For_Playing_Demo_9) {
            V();
        }
        // II and Ё return to -1 so no action is pending or running.
        II = -1;
        Ё = -1;
        Exceptions_3 = true;
        C();
        d.Ms_4 = 0;
    }

    /**
     * This restarts the clock that Code(int) measures its delays from.
     */
    public static final void C() {
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18 = System.currentTimeMillis();
    }

    // Waits until the given number of milliseconds has passed since the last timestamp
    public static final void Code(int delay) {
        long now;
        long elapsed;
        // The argument is half the remaining time plus one. For example, delay 200 with 60 elapsed
        // passes 71. If the delay has already passed, the method returns at once but still moves
        // the timestamp.
        while ((elapsed = (now = System.currentTimeMillis())
                - This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18) < delay) {
            Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com((int) (delay - elapsed >> 1) + 1);
        }
        // The timestamp moves to the end of each wait, so repeated calls keep a steady pace
        // instead of drifting.
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18 = now;
    }

    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(b unit) {
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
                unit.Thank_You_For_Playing_Demo_2, unit.Code, true);
        Ms();
    }

    // Turns the selected unit step by step towards the cursor
    public final void S() {
        b unit;
        int facing;
        if ((facing = (unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ])
                .This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(ў, Ј)) >= 0 && facing != unit.Exceptions) {
            // The step takes the shorter way round the eight facings. For example, current 1 and
            // target 6 give a difference of -5, plus 8 makes 3, so the step is -1: 1, 0, 7, 6. A
            // difference of exactly 4 also steps by -1.
            int step = unit.Exceptions - facing + (unit.Exceptions - facing > 0 ? 0 : 8) > 4 ? 1 : -1;
            while (facing != unit.Exceptions) {
                // Turning stops at the first step where this check with 1 fails, leaving the unit
                // part-way round.
                if (!unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3(1)) {
                    return;
                }
                unit.Exceptions = (byte) (unit.Exceptions + step & 7);
                Thank_You_For_Playing_Demo(unit);
                if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, false)) {
                    facing = unit.Exceptions;
                }
                Ms();
                ((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
                Code(220);
            }
        }
    }
}
