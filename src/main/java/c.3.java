import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c {
    public d This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
    public Graphics This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3;
    public static int Thank_You_For_Playing_Demo;
    public static int Code;
    public static int Exceptions;
    public static int V;
    public byte[][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
    public byte[][] Thank_You_For_Playing_Demo_2;
    public byte[][][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5;
    public byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6 = new byte[96];
    public byte[] Thank_You_For_Playing_Demo_3 = new byte[96];
    public int I;
    public int Z;
    public short This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7;
    public byte This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8;
    public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
    public static Graphics[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10;
    public static Graphics Thank_You_For_Playing_Demo_4;
    public static e[] Code_2;
    public static e This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13;
    public static e Thank_You_For_Playing_Demo_6;
    public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
    public static Object Thank_You_For_Playing_Demo_7 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(14));
    public static Object Code_4 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(12));
    public int C;
    public int F;
    public static int a;
    public static byte[] B_2;
    public static int[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16 = new int[7];
    public static boolean Thank_You_For_Playing_Demo_8;
    public static boolean Code_5;
    public static boolean Exceptions_3;
    public static boolean Ms_4;
    public static boolean V_3;
    public static boolean I_3;
    public static short Thank_You_For_Playing_Demo_9;
    public static int b_2;
    public int c;
    public int d_2;
    public int e_2 = 3;
    public int __ = 0;
    public static String This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17;
    public int $;
    public int Ў;
    public int ў;
    public int Ј;
    public int Ґ;
    public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
    public int Ё = -1;
    public int writeInt;
    public int drawString;
    public int setColor;
    public boolean F_3;
    public int i;

    /**
     * Returns null when the clamped target equals (x, y), when the check with flag 64 on the
     * target gives 0, or when either distance is 32 or more. Otherwise it builds a mask of at most
     * 32x32 cells plus a one-cell border of 127 on every side and passes it to b, with both points
     * shifted by startX/startY and by 1 for the border.
     */
    public final byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6(int x, int y, int targetX, int targetY, int layerIndex) {
        int clampedX = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, targetX, Code - 1);
        int clampedY = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, targetY, Exceptions - 1);
        byte[] data = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layerIndex];
        if (x == clampedX && y == clampedY) {
            return null; // same tile
        }
        if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(clampedX, clampedY, layerIndex, 64) == 0) {
            return null;
        }
        int minX = Math.min(clampedX, x);
        int minY = Math.min(clampedY, y);
        int distX = Math.abs(clampedX - x);
        int distY = Math.abs(clampedY - y);
        // only regions that fit into a 32x32 window are handled
        if (distX < 32 && distY < 32) {
            int width = 32;
            int height = 32;
            int startX = 0;
            int startY = 0;
            if (Code <= 32) {
                width = Code;
            } else if ((startX = minX - (32 - distX >> 1)) < 0) {
                startX = 0;
            } else if (startX + 32 > Code) {
                startX = Code - 32;
            }
            if (Exceptions <= 32) {
                height = Exceptions;
            } else if ((startY = minY - (32 - distY >> 1)) < 0) {
                startY = 0;
            } else if (startY + 32 > Exceptions) {
                startY = Exceptions - 32;
            }
            byte[] mask;
            // ptr starts at the array length and only moves backwards. Every cell, including
            // skipped ones, must decrement it exactly once, so each row consumes width+2 slots.
            int ptr = (mask = new byte[(width + 2) * (height + 2)]).length;
            // fill top and bottom border rows
            int col = width + 2;
            // Writes the top row from the front and the bottom row from the back. Afterwards ptr
            // points at the start of the bottom border row.
            while (--col >= 0) {
                ptr--;
                mask[col] = 127;
                mask[ptr] = 127;
            }
            int row = height;
            while (--row >= 0) {
                ptr--;
                mask[ptr] = 127;
                // Map rows have a stride of 1 << V tiles.
                int srcRow = startX + (row + startY << V);
                int j = width;
                while (--j >= 0) {
                    byte tile;
                    // A cell stays 0 only if its tile is non-negative and has bit 0x40 set in the
                    // table. Negative tiles and all other tiles become 127.
                    if ((tile = data[j + srcRow]) >= 0
                            && (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[tile] & 0x40) != 0) {
                        ptr--;
                        continue;
                    }
                    ptr--;
                    mask[ptr] = 127;
                }
                ptr--;
                mask[ptr] = 127;
            }
            return b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(mask, width + 2, height + 2, x - startX + 1, y - startY + 1,
                    clampedX - startX + 1, clampedY - startY + 1);
        }
        return null;
    }

    /**
     * id packs fields: bits 13 and up select the Code_2 slot, bits 8-12, 4-7 and 0-3 are passed to
     * the loader. A slot is loaded only while it is null, so later ids with the same top bits
     * reuse it.
     */
    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7(int id) {
        Thank_You_For_Playing_Demo();
        if (Code_2[id >> 13] == null) {
            Code_2[id >> 13] = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Code_4, id >> 8 & 0x1f, id >> 4 & 0xf,
                    id & 0xf);
        }
    }

    public static final String[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8() {
        // Returns null for the first nine calls. Every call after that rebuilds the array from
        // B_2, which is loaded once.
        if (++a >= 10) {
            if (B_2 == null) {
                B_2 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Thank_You_For_Playing_Demo_7, 1);
            }
            String s = "";
            int index = B_2.length;
            while (--index >= 0) {
                // Each byte is shifted by 16 into a char. The string is built from the last byte
                // to the first.
                s = (char) (B_2[index] + 16) + s;
            }
            return new String[]{s};
        }
        return null;
    }

    public final void Code(boolean z) {
        // Any pending flags are cleared at the end of this method, so each request causes exactly
        // one redraw.
        boolean force = z | Thank_You_For_Playing_Demo_8;
        b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ];
        e panelSprite = Code_2[7];
        e iconSprites = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13;
        if (force) {
            int col = 3;
            while (--col >= 0) {
                int row = 4;
                while (--row >= 0) {
                    // Marks a 3x4 grid of 64-pixel cells dirty, covering 192x256 pixels.
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.V.Thank_You_For_Playing_Demo(col * 64, row * 64);
                }
            }
        }
        Exceptions_3 |= force;
        if (Exceptions_3) {
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, 158, 176, 26, true, false);
            if (__ != 0) {
                int k = 9;
                while (--k >= 0) {
                    panelSprite.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(k * 19 + 3, 161, 0);
                    iconSprites.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(k * 19 + 6, 164, k);
                }
            } else {
                int k = 7;
                while (--k >= 0) {
                    int column = k * 20 + 4;
                    int frame = 0;
                    int slot;
                    // k 0..2 draw fixed icons. k 3..6 map to slots 0..3 and sit 26 px further
                    // right.
                    if ((slot = k - 3) >= 0) {
                        frame = 17;
                        column += 26;
                        int value;
                        if (unit != null && (value = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(slot, (byte) 0)) > 0) {
                            if (slot == unit.F) {
                                frame = 34;
                            }
                            // Checked after the slot == unit.F test, so frame 51 overrides frame
                            // 34.
                            if (Ms(value, 0) > unit.C || F_3) {
                                frame = 51;
                            }
                        }
                    }
                    panelSprite.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(column, 160, frame, 0, 17, 12);
                    panelSprite.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(column, 164, frame, 9, 17, 8);
                    if (k < 3) {
                        Code_2[9].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(column + 4, 161, k + 7);
                    }
                }
            }
            int leftIcon = 0;
            int rightIcon = 0;
            if (Ё == -1 && !F_3) {
                if (__ == 0) {
                    if (Thank_You_For_Playing_Demo > 1 && writeInt == 0) {
                        leftIcon = 12;
                    }
                    rightIcon = 13;
                } else {
                    leftIcon = 15;
                    rightIcon = 14;
                }
            } else if (Ё == 0) {
                leftIcon = 9;
                rightIcon = 11;
            }
            panelSprite.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(157, 185, 0);
            panelSprite.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(2, 185, 0);
            if (leftIcon != 0) {
                iconSprites.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(5, 188, leftIcon);
            }
            if (rightIcon != 0) {
                iconSprites.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(160, 188, rightIcon);
            }
        }
        if (unit != null && __ == 0) {
            if (Exceptions_3) {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(I + 1, 4, 173);
            }
            if (Exceptions_3 || Ms_4) {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.Z, 24, 173);
            }
            if (Exceptions_3 || V_3) {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.C, 44, 173);
            }
            if (Exceptions_3 || I_3) {
                int slot = 4;
                while (--slot >= 0) {
                    int value;
                    if ((value = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(slot, (byte) 0)) > 0) {
                        Code_2[10].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(20 * slot + 91, 161, value - 1);
                        int amount = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(slot, (byte) 1);
                        if (Ms(value, 4) > 0) {
                            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(amount, 20 * slot + 90, 173);
                        }
                    }
                }
            }
        }
        // status panel
        if (Exceptions_3 || Code_5) {
            // The text background is cleared only when forced, or when the id or colour differs
            // from c / d_2.
            if (Exceptions_3 || Thank_You_For_Playing_Demo_9 != c || b_2 != d_2) {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(20, 183, 136, 21, true, true);
            }
            if (Thank_You_For_Playing_Demo_9 >= 0) {
                // shadow first, then colored text
                int pass = 2;
                while (--pass >= 0) {
                    // Pass 1 draws black at a +1,+1 offset, and pass 0 draws the colour from
                    // This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16[b_2] on top. b_2 must be
                    // 0..6.
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(pass == 0
                            ? This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16[b_2] : 0);
                    // Colour index 4 takes its text from the two-argument lookup instead of the
                    // string table.
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString(b_2 != 4
                            ? This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(Thank_You_For_Playing_Demo_9)
                            : This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Thank_You_For_Playing_Demo_9, true),
                            88 + pass, 203 + pass, Graphics.HCENTER | Graphics.BASELINE);
                }
            }
        }
        if (__ == 1) {
            int offset;
            // b % 512 >> 7 gives 0..3 for non-negative b, so the offset is -1..2. The value 2 is
            // folded to 0, which makes the sequence -1, 0, 1, 0.
            if ((offset = (((f) This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).b % 512 >> 7) - 1) > 1) {
                offset = 0;
            }
            panelSprite.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(e_2 * 19 + 3, 161, 1);
            // The offset moves the icon horizontally for even e_2 and vertically for odd e_2.
            iconSprites.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(e_2 * 19 + 6 + offset * ((e_2 ^ 1) & 1),
                    164 + offset * (e_2 & 1), e_2);
        }
        Thank_You_For_Playing_Demo_8 = false;
        Code_5 = false;
        Exceptions_3 = false;
        Ms_4 = false;
        V_3 = false;
        I_3 = false;
    }

    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int x, int y, int width, int height, boolean markDirty,
            boolean outline) {
        // Clips to the box while it is cleared. The clip is restored to the full 176x204 area at
        // the end.
        e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, x, y,
                width, height, true);
        if (markDirty) {
            // Rounds up to whole 64-pixel cells. For example, width 136 marks 3 columns.
            int col = (width + 64 - 1) / 64;
            while (--col >= 0) {
                int row = (height + 64 - 1) / 64;
                while (--row >= 0) {
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.V.Thank_You_For_Playing_Demo(x + col * 64,
                            y + row * 64);
                }
            }
        }
        if (outline) {
            int x2 = x + width - 1;
            int y2 = y + height - 1;
            // The top and left edges use one colour and the bottom and right edges use another,
            // which gives a bevel.
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-15454928);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawLine(x, y, x2, y);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawLine(x, y, x, y2);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(-8939618);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawLine(x2, y2, x2, y);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawLine(x2, y2, x, y2);
        }
        e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, 0, 0,
                176, 204, true);
    }

    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int value, int x, int y) {
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(x, y, 17, 8, true, false);
        // count digits
        int digits = 1;
        int divisor;
        // Stops with divisor one step past the highest digit. For example, value 305 ends with
        // divisor 1000 and digits 3, then the loop divides by 100, 10 and 1.
        for (divisor = 10; value / divisor != 0; divisor *= 10) {
            digits++;
        }
        for (int k = 0; k < digits; k++) {
            // Each digit is 6 px wide, and the cleared box is 17x8.
            Thank_You_For_Playing_Demo_6.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(x + k * 6, y,
                    value / (divisor /= 10) % 10);
        }
    }

    /**
     * The upper 16 bits give the colour index and the low 16 bits give the text id. For example,
     * 131214 = (2 << 16) + 142. Passing -1 sets both to -1, and the text is then skipped because
     * the id is negative.
     */
    public static final void Thank_You_For_Playing_Demo_4(int code) {
        b_2 = code >> 16;
        Thank_You_For_Playing_Demo_9 = (short) code;
        Code_5 = true;
    }

    public final void V() {
        byte tile;
        // Only negative tiles refer to units. The low 7 bits index
        // This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.
        if (!Thank_You_For_Playing_Demo_2(ў, Ј)
                && (tile = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[I][ў + (Ј << V)]) < 0) {
            int index = tile & 0x7f;
            b unit;
            if ((unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index]).Z > 0) {
                if (unit.Z <= unit.B) {
                    Thank_You_For_Playing_Demo_4(131214);
                    return;
                }
                if (index < 4) {
                    Thank_You_For_Playing_Demo_4(262144 + unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3);
                    return;
                }
                if (unit.I != 0) {
                    if (unit.V >= 0) {
                        // unit.V of 3 or more selects colour 1; smaller values select colour 2.
                        // The text id is 142 + V.
                        Thank_You_For_Playing_Demo_4((unit.V >= 3 ? 65536 : 131072) + (142 + unit.V));
                        return;
                    }
                    // Here unit.V is negative, so the id is 137 + |V| with colour 2.
                    Thank_You_For_Playing_Demo_4(131209 - unit.V);
                    return;
                }
            } else {
                Thank_You_For_Playing_Demo_4(131209);
            }
            return;
        }
        Thank_You_For_Playing_Demo_4(-1);
    }

    public static final String This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(int id) {
        // The string table is loaded on the first lookup and cached for all later calls.
        if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17 == null) {
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11,
                    10));
        }
        return Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17,
                id);
    }

    public final void I() {
        // Sets the point to the fixed position (88, 80) and derives ў/Ј from it.
        $ = 88;
        Ў = 80;
        ў = Code_2($, Ў);
        Ј = Exceptions($, Ў);
    }

    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10(int x, int y) {
        $ = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(x, y) + 8;
        // Snaps down to a multiple of 8 for non-negative values. For example, 13 becomes 8.
        Ў = Thank_You_For_Playing_Demo_3(x, y) / 8 * 8;
        ў = Code_2($, Ў);
        Ј = Exceptions($, Ў);
    }
}
