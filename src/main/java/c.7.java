import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c
{
    public d      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
    public static int Thank_You_For_Playing_Demo;
    public static int Code;
    public static int Exceptions;
    public static int V;
    public byte[][]   This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
    public byte[][]   Thank_You_For_Playing_Demo_2;
    public byte[]     This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6  = new byte[96];
    public int        I;
    public int        Z;
    public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
    public static e[]     Code_2;
    public byte[]  I_2;
    public static int[]   This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16     = new int[7];
    public int        c;
    public static String  This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17;
    public byte[]     C_2;
    public b[]     This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
    public static String  Thank_You_For_Playing_Demo_12;
    public int        б;
    public int        в;
    public int        г;
    public int        д;
    public int        е;
    public int        BII;
    public int        BIII;
    public int        abs;
    public int        max;
    public int        min;
    public int        read;
    public int        arraycopy;
    public int        concat;
    public int        toString;
    public int        readByte;
    public int        readInt;
    public int        readShort;
    public int        writeByte;
    public static int        €;
    public int        i;
    public int        l;

    public final void Thank_You_For_Playing_Demo(b start)
    {
        // Cells sit at x + (y << V), so the map width must not exceed 1 << V.
        final int  w      = Code, h = Exceptions;
        final int  shift  = V;
        int    x      = start.mapX;
        int    y      = start.mapY;

        // scan from the direction after the facing one down to the facing one
        for (int gi = start.facing + 2; --gi >= start.facing; )
        {
            int    idx  = gi & 7;
            byte[] cur  = null;
            byte[] prev = null;

            // first pass on the piece's own layer, second pass on the other layer
            for (int mode = 2; --mode >= 0; )
            {
                int         sz    = 104;
                int         layer = start.layer;

                if (mode == 0)
                {
                    if (Thank_You_For_Playing_Demo != 2)
                        break;
                    if (start.layer == 0)
                    {
                        // From layer 0 the second pass runs only when layer 1 is empty under the
                        // piece, and it walks just 35 entries.
                        if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[1][x + (y << shift)] != 0)
                            break;
                        sz    = 35;
                        layer = 1;
                    }
                    else
                    {
                        layer = 0;
                        // From layer 1 the second pass starts from the first pass's stops, with
                        // entry 0 left at 0 and the origin cell untouched.
                        prev  = cur;
                    }
                }

                // swap is set for idx 2, 3, 6, 7, dx is -1 for 2..5, and dy is +1 for 0, 2, 5, 7.
                // idx 3 gives swap, dx -1, dy -1.
                boolean swap = (idx & 2) != 0;
                int  dx   = (idx > 1 && idx < 6)       ? -1 : 1;
                int  dy   = (idx == 0 || idx == 2 || idx == 5 || idx == 7) ? 1 : -1;
                byte[] lMap = Thank_You_For_Playing_Demo_2[layer];
                byte[] fMap = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer];

                cur = new byte[sz];

                if (prev == null)
                {
                    cur[0] = 1;
                    lMap[x + (y << shift)] &= 0x7f;
                }

                // I_2 holds two bytes per entry from offset 2: the entry it depends on, then two
                // offset nibbles. It needs 208 bytes for sz 104 and 70 for sz 35.
                int pos = 2;
                for (int di = 1; di < sz; di++)
                {
                    // An entry is walked only when the entry named by slot is nonzero, so slot
                    // must name an earlier entry.
                    int slot = I_2[pos++] & 0xff;

                    if (prev != null)
                    {
                        // carry the blocked cells of the first pass over
                        if (di <= 11 && prev[di] > 1)
                            cur[di] = 1;
                        if (di == 11)
                            prev = null;
                    }
                    else if (cur[slot] != 0)
                    {
                        byte spec = I_2[pos];
                        int  mx   = (spec & 0xf) * dy;
                        int  my   = (spec >>> 4 & 0xf) * dx;
                        int  cx, cy;

                        if (swap) { cx = x + mx; cy = y + my; }
                        else      { cx = x + my; cy = y + mx; }

                        if (cx >= 0 && cx < w && cy >= 0 && cy < h)
                        {
                            // fMap[cell] indexes the 96-byte table only when non-negative, so
                            // other cell values must stay below 96.
                            int cell = cx + (cy << shift);
                            lMap[cell] &= 0x7f;

                            // an occupied cell or one flagged 0x80 ends the line; the cell behind it is cleared too
                            if (fMap[cell] < 0 || (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[fMap[cell]] & 0x80) != 0)
                            {
                                // Only a stop on a cell holding 0 gets 2, and the carry-over pass
                                // copies only those.
                                cur[di] = (byte)(fMap[cell] == 0 ? 2 : 1);
                                // The extra step continues in the direction of the low-nibble
                                // offset.
                                if (swap) cx += dy; else cy += dy;
                                if (cx >= 0 && cx < w && cy >= 0 && cy < h)
                                {
                                    int behind = cx + (cy << shift);
                                    // (flags & 0xc0) ^ 0xc0 is nonzero unless both bits 6 and 7
                                    // are set.
                                    if (fMap[behind] >= 0 &&
                                        (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[fMap[behind]] & 0xc0 ^ 0xc0) != 0)
                                    {
                                        lMap[behind] &= 0x7f;
                                    }
                                }
                            }
                        }
                    }
                    pos++;
                }
            }
        }
    }

    public final void Code(b obj)
    {
        String           title = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(obj.name, true).toUpperCase();
        if ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(new String[]{title, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(50, obj.rank + 0x70), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(49).concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(obj.name, false)),
                                 This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(48).concat(Code(obj.lives, obj.maxLives())), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(51).concat(Code(obj.coins, obj.maxCoins())), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(64), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(59)},
                     2, 1, 172) == 0 &&
            obj.hits != 0)
        {
            // The loop ends only on a nonzero slot whose second call returns nonzero. next runs 0,
            // 1, 2, 3, 0.
            int slot;
            // cycle through the four slots until one is chosen
            for (int next = 0; ; next = next + 1 & 3)
            {
                slot = obj.slot(next, (byte)0);
                if (slot != 0 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16(slot, obj.slot(next, (byte)1)), 2, 0, 172) != 0)
                    break;
            }
        }
    }

    public final String[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16(int slot, int val)
    {
        int hp = Ms(slot, 4);
        return new String[] {This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(slot + 15 - 1).toUpperCase(), Thank_You_For_Playing_Demo(3, Ms(slot, 1)), Thank_You_For_Playing_Demo(4, Ms(slot, 0)),
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(5).concat(Ms(slot, 4) > 0 ? (val >= 0 ? Code(val, hp) : String.valueOf(hp)) : This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(109)), Thank_You_For_Playing_Demo((val >= 0 ? 7 : 6), Ms(slot, 6)),
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(55), This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(59)};
    }

    public static final String This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int id, boolean full)
    {
        // Only 9 bits count. 77 gives major 1, cat 1, minor 5, and 300 gives major 6, cat 3, minor
        // 0.
        int  local  = id & 0x1ff;
        boolean global = local <= 255;
        int  major, cat, minor;

        if (global)
        {
            major = local >>> 6;
            cat   = local >>> 3 & 7;
            minor = local & 7;
        }
        else
        {
            major = (local >>> 4 & 0xf) + 4;
            cat   = local >>> 2 & 3;
            minor = local & 3;
        }

        if (Thank_You_For_Playing_Demo_12 == null)
            Thank_You_For_Playing_Demo_12 = Ms.unwrap(Ms.lookup(d.TEXT_TABLE, 9));

        if (full)
        {
            // For 77 the parts come from entries 17 and 29, and for 300 from 83 and 84. Both
            // entries must be non-empty for charAt(0).
            int idx = global ? major << 4 : (major << 3) + 64 - 32;
            String         s  = Ms.lookup(Thank_You_For_Playing_Demo_12, idx + cat);
            if (major == 0 && minor > 3)
                s = s.concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(123));
            s = String.valueOf(String.valueOf(Character.toUpperCase(s.charAt(0)))).concat(String.valueOf(String.valueOf(s.substring(1))));
            String               s2 = Ms.lookup(Thank_You_For_Playing_Demo_12, (global ? (major << 4) + 8 : (major << 3) + 68 - 32) + minor);
            s2 = String.valueOf(String.valueOf(Character.toUpperCase(s2.charAt(0)))).concat(String.valueOf(String.valueOf(s2.substring(1))));
            return major == 3 ? s.concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(121)).concat(s2) : s2.concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(121)).concat(s);
        }

        // The largest start is (9 + 20) * 3 = 87, so text 1 needs at least 90 characters.
        int off = global ? (local % 5 == 0 ? 20 : 0) : (local % 5 == 0 && major < 10 ? 20 : 0);
        int pos = (major + off) * 3;
        return This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(1).substring(pos, pos + 3).toUpperCase();
    }

    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int sx, int sy, b obj)
    {
        if (obj.active == 0)
            return;

        byte   dir   = obj.dir;
        int gx       = b.OFFSET_X[obj.facing] * obj.scale;
        int gy       = b.OFFSET_Y[obj.facing] * obj.scale;
        int ox       = sx + 3 - (gx - gy << 1);
        int oy       = sy + 5 - (gx + gy);
        final e spr  = Code_2[0];

        // Long shifts use the low 6 bits, so dir 8 reads the same byte as dir 0.
        if (dir >= 0)
        {
            // one byte of part flags per piece kind
            int bits = (int)(4977424598525569027L >>> (dir << 3) & 0xff);
            // This is (facing * 2 + (scale & 1)) * 2. Each use also reads the next entry's first
            // byte, so C_2 must run two bytes past the highest index used.
            int coordIdx = (obj.facing << 1) + (obj.scale & 1) << 1;

            if (obj.lives == 0)
            {
                int i = 3;
                while (--i >= 0)
                    spr.drawRegion(ox + (i << 1) - 2, (oy - 7) - 2 - ((i & 1) << 1),
                                   (bits >> 6 & 1) * 6 + 14, 0, 7, 8);
            }
            else
            {
                // XOR 10 flips bits 1 and 3, toggling the Code_2[2] and Code_2[3] layers whenever
                // € is divisible by 3.
                if (dir == 1 && € % 3 == 0)
                    bits ^= 10;

                if ((bits & 2) != 0)
                    Code_2[2].drawRegion(ox + C_2[coordIdx + 1], oy - 7,
                                          C_2[coordIdx], 0,
                                          C_2[coordIdx + 2] - C_2[coordIdx], 7);

                if ((bits & 8) != 0)
                    Code_2[3].drawRegion(ox + C_2[coordIdx + 1], oy - 7,
                                          C_2[coordIdx], 0,
                                          C_2[coordIdx + 2] - C_2[coordIdx], 7);

                if ((bits & 1) != 0)
                    Code_2[1].drawIndex(ox, oy - 11 - 7, obj.facing);

                if ((bits & 4) != 0)
                    Code_2[5].drawIndex(ox + 1, oy - 11 - 7 + 1, obj.facing);

                if ((bits & 0x10) != 0)
                    Code_2[4].drawIndex(ox + 3, oy - 11 - 7 + 1, obj.facing);

                if ((bits & 0x20) != 0)
                    Code_2[6].drawIndex(ox, oy - 11 - 7, obj.facing);

                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17(ox, oy - 20, obj.shields < obj.lives && dir != 1 ? -65536 : -2080513, obj.lives, obj.maxLives());

                if (obj.shields > 0)
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17(ox, oy - 18, -1, obj.shields, obj.maxLives());

                if (dir == 0)
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17(ox, oy - 22, -16711936, obj.coins, obj.maxCoins());
            }

            if (dir >= 7)
            {
                spr.drawRegion(ox - 2, oy - 6, 14, 8, 7, 5);
                spr.drawRegion(ox + 5, oy - 6, 19, 8, 7, 5);
                if (obj.lives != 0)
                {
                    spr.drawRegion(ox - 1, oy - 9, 14, 8, 12, 5);
                    int offX;
                    // one nibble of x offset per facing, 15 means none
                    if ((offX = -3579121 >> (obj.facing << 2) & 0xf) < 15)
                        spr.drawRegion(ox + offX - 2, oy - 7, 9, 2, 2, 2);
                }
            }
        }
        else if (dir >= -2)
        {
            spr.drawRegion(sx + 5, sy - 2, 7, 0, 7, 6);
            int  h     = dir == -1 ? 1 : 0;
            int clip = h != 0 ? 7 : 4;
            spr.drawRegion(sx + 5, sy - clip, 0, 0, 7, clip - 1);

            // The digit is drawn at +1,+1 in color 0, then at 0,0 in color -1 on top. Anchor 33 is
            // BOTTOM | HCENTER.
            if (h != 0)
                for (int i = 2; --i >= 0; )
                {
                    (e.graphics).setColor(i - 1);
                    (e.graphics).drawChar((char)(obj.facing + 48), sx + 8 + i, sy - 8 + i, 33);
                }
        }
        else
        {
            // dir -3 reads x 7 and dir -4 reads x 0; lower dir gives a negative x.
            spr.drawRegion(sx + 5, sy - 3, 7 * (dir + 4), 6, 7, 9);
        }
    }

    public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_17(int x, int y, int color, int value, int max)
    {
        Graphics g = e.graphics;
        g.setColor(0);
        g.fillRect(x, y - 2, 10, 3);
        g.setColor(-12566464);
        g.fillRect(x + 1, y - 1, 8, 1);

        if (value > 0)
        {
            // max must be nonzero when value > 0. Value 3 of 10 fills 2 of 8 pixels, and any
            // positive value shows at least 1.
            int         w = value * 8 / max;
            g.setColor(color);
            g.fillRect(x + 1, y - 1, w > 0 ? w : 1, 1);
        }
    }

    public final void V(int idx)
    {
        b cd = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[idx];
        Thank_You_For_Playing_Demo(cd.mapX, cd.mapY, cd.layer, idx);
    }

    public final void Thank_You_For_Playing_Demo(int x, int y, int layer, int idx)
    {
        b cd = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[idx];
        int  pos = x + (y << V);
        cd.mapX  = (byte) x;
        cd.mapY  = (byte) y;
        cd.layer = (byte) layer;
        cd.saved = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer][pos];
        // idx ^ 0x80 sets bit 7, so for idx below 128 the cell byte is negative, and the scan
        // treats negative cells as occupied.
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer][pos] = (byte)(idx ^ 0x80);
        cd.scale = 0;
    }

    public final void I(int idx)
    {
        b cd = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[idx];
        // mapX, mapY and layer must be unchanged since placing, or the saved byte lands on another
        // cell.
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[cd.layer][cd.mapX + (cd.mapY << V)] = cd.saved;
    }

    public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int sx, int sy, int ex, int ey, int laps, int startAngle, int endAngle, int speedMode)
    {
        max     = laps;
        int len;
        // 16384 is half a cell on this scale, so the move starts at the cell's centre.
        б      = (sx << 15) + 16384;
        в      = (sy << 15) + 16384;
        г = startAngle << 12;
        len       = Math.max(Math.abs(ex - sx), Math.abs(ey - sy));
        if (len > 0)
        {
            // Steps are scaled so that 8 * len units of dt cover the whole path, since position is
            // kept in 1/32768 cells but moves by (delta << 12) / len. From 0,0 to 3,1: len 3, read
            // 4096, arraycopy 1365, and after 24 units б is 16384 + 98304, i.e. 3.5 cells.
            read     = (ex - sx << 12) / len;
            arraycopy     = (ey - sy << 12) / len;
            concat = (endAngle - startAngle << 12) / (len << 3);
        }
        else
        {
            concat     = 0;
            arraycopy = 0;
            read     = 0;
        }
        writeByte  = speedMode;
        readInt    = 0;
        readShort  = 0;
        // With len 0, readByte is 0, so a speedMode above 0 divides by zero in the Z(0) below.
        if (speedMode != 0)
        {
            readByte  = len << 12;
            // The longer axis always steps exactly 4096, so toString is 512 and readInt reaches
            // readByte (len << 12) after the same 8 * len units of dt.
            toString   = Math.max(Math.abs(read), Math.abs(arraycopy)) >> 3;
        }
        Z(0);
        return len > 0;
    }

    public final void Z(int dt)
    {
        б      += read * dt;
        в      += arraycopy * dt;
        г += concat * dt;

        if (writeByte > 0)
        {
            readInt      += toString * dt;
            long t           = 1000 * readInt / readByte;
            // Progress t runs 0..1000. The bump is zero at both ends and peaks at t 500 with
            // 250000 * writeByte / 64, about 3906 per unit of writeByte.
            int  correction  = (int)((1000 - t) * t * writeByte / 64);
            // Only the change since the last step is added, so г carries exactly the current bump
            // and holds none once t reaches 1000.
            г += correction - readShort;
            readShort    = correction;
        }

        // min keeps the lap count from before this step, so comparing it with max shows a wrap.
        min  = max;

        // keep the angle in 0..65535 and count the wraps
        while (г < 0)
        {
            max--;
            г += 65536;
        }

        while (г >= 65536)
        {
            max++;
            г -= 65536;
        }

        // д and е are the position inside the cell in eighths, and BIII and abs are the cell. For
        // б 114688 that is cell 3, eighth 4. BII is 0..15 because one lap is 16 steps of 4096.
        д      = б  >> 12 & 7;
        е      = в  >> 12 & 7;
        BII = г >> 12;
        BIII      = б  >> 15;
        abs      = в  >> 15;
    }
}
