import javax.microedition.lcdui.Image;

public final class c {
    public d This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
    public static int Thank_You_For_Playing_Demo;
    public static int Code;
    public static int Exceptions;
    public static int Ms_2;
    public static int V;
    public byte[][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
    public byte[][] Thank_You_For_Playing_Demo_2;
    public byte[][][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5;
    public short This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7;
    public byte This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8;
    public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
    public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
    public int c;
    public int III = -1;
    public int __ = 0;
    public int Ґ;
    public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
    public int max;
    public int min;
    public boolean C_3;
    public boolean S_3;
    public String[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20;
    public boolean[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21 = new boolean[8];
    public static int €;
    public int Љ;
    public int Њ;
    public int f_2;
    public int g;
    public int h;
    public int k;
    public int m;
    public boolean L_3;
    public boolean a_3;
    public int n;
    public int o;
    public int p;
    public int q;

    // Checks the level goals; when the level is won or lost, finishes it and builds the result lines.
    public final void Ms(boolean inProgress) {
        byte status;
        b block;
        int complete = 1,
                failed = 0,
                nextFocus = 0,
                total = 0,
                readyTotal = 0,
                ready = 0,
                partialEffect = 0,
                good = 0,
                action = 0,
                all = 0,
                sep,
                needed,
                i = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
        while (--i >= 0) {
            // Null slots and blocks with Z <= 0 count for nothing.
            if ((block = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[i]) != null && block.Z > 0) {
                status = block.V;
                sep = block.B >= block.Z ? 1 : 0;
                // The first four slots are counted apart; the rest are sorted by V into 3 or more,
                // 1 or 2, or -1.
                if (i < 4) {
                    good++;
                    if (0 != sep) {
                        action++;
                    } else {
                        nextFocus = i;
                    }
                } else if (status > 0) {
                    if (status >= 3) {
                        total++;
                        readyTotal += sep;
                    } else {
                        ready++;
                        partialEffect += status == 2 ? 1 : 0;
                    }
                } else if (status == -1) {
                    all++;
                    // A block with V = -1 and Exceptions <= 0 fails the level at once.
                    if (block.Exceptions <= 0) {
                        failed = 1;
                        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(105),
                                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(102),
                                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(99));
                    }
                }
            }
        }
        // Each bit of Њ enables one goal, and its unmet state goes to the flag index matching the
        // bit (bit 64 uses index 6). The assignment inside the condition stores the flag and tests
        // it.
        if (0 != (Њ & 1)) {
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21[0] = total - readyTotal > 0) {
                complete = 0;
            }
        }
        if (0 != (Њ & 2)) {
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21[1] = partialEffect < h) {
                complete = 0;
            }
            if (ready < h) {
                failed = 1;
            }
        }
        if (0 != (Њ & 4)) {
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21[2] = readyTotal == 0) {
                complete = 0;
            }
            if (total == 0) {
                failed = 1;
            }
        }
        if (0 != (Њ & 8)) {
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21[3] = readyTotal < k) {
                complete = 0;
            }
            if (total < k) {
                failed = 1;
            }
        }
        if (0 != (Њ & 16)) {
            if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21[4] = all > 0) {
                complete = 0;
            }
        }
        if (0 != (Њ & 64)) {
            int ok = 0;
            // When not in progress, this goal always stays unmet.
            if (inProgress) {
                // share of cells that are no longer covered
                for (int layer = Thank_You_For_Playing_Demo; --layer >= 0;) {
                    byte[] row = Thank_You_For_Playing_Demo_2[layer];
                    for (int cell = row.length; --cell >= 0;) {
                        // A cell counts when its second-array byte is non-negative or its
                        // first-array byte is zero.
                        if (row[cell] >= 0 || This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer][cell] == 0) {
                            ok++;
                        }
                    }
                }
                // This is an integer percentage, truncated: 719 counted cells of 800 gives 89,
                // still below 90. Thank_You_For_Playing_Demo * Ms_2 must not be zero.
                if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_21[6] = ok * 100
                        / (Thank_You_For_Playing_Demo * Ms_2) < 90) {
                    complete = 0;
                }
            } else {
                complete = 0;
            }
        }
        // f_2 sets the needed count only when a bit above 127 is set in Њ; otherwise one is
        // enough.
        needed = (Њ & ~127) == 0 ? 1 : f_2;
        // good == action means every counted block of the first four has B >= Z. Otherwise, when
        // the focused block fails the check, focus moves to nextFocus, which the descending loop
        // leaves at the lowest such index.
        if (good < needed || good == action) {
            failed = 1;
        } else if (!b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ])) {
            Ґ = nextFocus;
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ]);
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ], true);
        }
        // If both flags are set, the failed path is taken.
        if (0 != (failed | complete)) {
            // € is raised first, so the title, the score and best-score slot 12 + € all use the
            // new value.
            €++;
            f.V(failed != 0 ? 4 : 5);
            S_3 = true;
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Thank_You_For_Playing_Demo(122, €),
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(102),
                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(failed != 0 ? 84 : 87));
            __ = 0;
            if (0 != failed) {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.Code(8);
            } else {
                // Clamped at 0. Example: € = 1, readyTotal = k = total = 2, partialEffect 0, every
                // other difference 0 and a short counter of 30 gives 950 + 50 + 250 - 300 = 950.
                int key, count = 8, total2 = Math.max(0, 950 + € * 50
                        + (m - all) * 100
                        + partialEffect * 50
                        + readyTotal * 125
                        + (k - total) * 100
                        - (total - readyTotal) * 100
                        - (f_2 - good) * 200
                        - (g - ready) * 300
                        - This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7 * 10);
                // At most 8 + 4 + 3 + 9 = 24 entries are filled, within the 32; count ends as the
                // number used.
                String[] print2 = new String[32];
                print2[0] = Thank_You_For_Playing_Demo(122, €)
                        .concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(121, 102));
                print2[1] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(87);
                print2[2] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(121);
                print2[3] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(83);
                print2[4] = Thank_You_For_Playing_Demo(98, k);
                print2[5] = Thank_You_For_Playing_Demo(93, k - total);
                print2[6] = Thank_You_For_Playing_Demo(91, readyTotal);
                print2[7] = Thank_You_For_Playing_Demo(95, total - readyTotal);
                if (g > 0) {
                    print2[count++] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(85);
                    print2[count++] = Thank_You_For_Playing_Demo(98, g);
                    print2[count++] = Thank_You_For_Playing_Demo(97, partialEffect);
                    print2[count++] = Thank_You_For_Playing_Demo(94, g - ready);
                }
                if (m > 0) {
                    print2[count++] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(82);
                    print2[count++] = Thank_You_For_Playing_Demo(98, m);
                    print2[count++] = Thank_You_For_Playing_Demo(92, m - all);
                }
                print2[count++] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(90);
                print2[count++] = Thank_You_For_Playing_Demo(96, good);
                print2[count++] = Thank_You_For_Playing_Demo(94, f_2 - good);
                print2[count++] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(121);
                print2[count++] = Thank_You_For_Playing_Demo(89, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7);
                print2[count++] = Thank_You_For_Playing_Demo(86, total2);
                // Keeps the larger of the stored score and the new one in slot 12 + €.
                print2[count++] = Thank_You_For_Playing_Demo(81,
                        d.Thank_You_For_Playing_Demo_5[12 + €] = Math.max(d.Thank_You_For_Playing_Demo_5[12 + €], total2));
                print2[count++] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(78);
                print2[count++] = Thank_You_For_Playing_Demo(88, d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3());
                // Block state is saved only when this byte is 0; otherwise d.I is set to 1 below.
                if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8 == 0) {
                    // store the four player blocks packed into the saved values
                    for (i = 4; --i >= 0;) {
                        key = 0;
                        if (b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(block = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[i])) {
                            // `€ - 1 << 2` parses as `(€ - 1) << 2`, so the test is `(i + 4 * (€ -
                            // 1)) % 7 == 0`. With € = 2, only slot i = 3 qualifies (3 + 4 = 7). S
                            // stops growing at 7.
                            if ((i + (€ - 1 << 2)) % 7 == 0 && block.S < 7) {
                                block.S++;
                                C_3 = true;
                                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(
                                        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(block.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, true),
                                        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(52),
                                        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(53)
                                                .concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(112 + block.S).toUpperCase()));
                            }
                            // `&` binds before `|`, so the key holds the low 16 bits of
                            // Thank_You_For_Playing_Demo_3, the middle field from bit 16 and S
                            // from bit 28. The middle field must stay below 4096 to keep clear of
                            // S, and S at most 7 keeps the key non-negative.
                            key = block.Thank_You_For_Playing_Demo_3 & 65535
                                    | block.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3 << 16 | block.S << 28;
                        }
                        d.Thank_You_For_Playing_Demo_5[i] = key;
                    }
                    d.Thank_You_For_Playing_Demo_5[4] = €;
                }
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.Code(13);
                d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12 = new String[count];
                System.arraycopy(print2, 0, d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12, 0, count);
                if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8 != 0) {
                    d.I = 1;
                }
                d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com();
            }
            // Runs after either outcome.
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com();
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7 = null;
        }
    }

    // Rebuilds the tile layers for the current level from the loaded tile sheet.
    public final void III() {
        byte[][][] data = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5;
        int old_col = Code >>> 4,
                old = old_col * (Exceptions >>> 4),
                new_col,
                new_row,
                i,
                j,
                k;
        if (!L_3) {
            // number of distinct source tiles to use
            int kinds = Math.min(old, 17 * (old + 1) * (2 + €) / 64);
            new_col = 0;
            new_row = 0;
            if (a_3) {
                new_col = 1;
                new_row = 5 + € / 16;
            } else {
                // level thresholds and sizes are packed one byte per step: columns high nibble, rows low nibble
                for (i = 4; --i >= 0;) {
                    // Bytes are tried from 3 down to 0 and the first threshold above € wins. When
                    // none is above, both sizes stay 0 and no tiles are made.
                    if (€ < (34082880 >>> (i << 3) & 255)) {
                        k = (Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(2) == 0 ? 572801860 : 574767940)
                                >>> (i << 3) & 255;
                        new_row = k & 15;
                        new_col = k >>> 4;
                        if (Љ == 5) {
                            kinds = € > 0 ? 4 : 3;
                        }
                        if (€ >= 45 && Thank_You_For_Playing_Demo == 1) {
                            new_row = 6;
                        }
                        break;
                    }
                }
            }
            int cells = new_col * new_row;
            int[] rb0 = new int[cells];
            for (i = cells; --i >= 0;) {
                rb0[i] = (i + €) % kinds;
            }
            for (i = cells; --i >= 0;) {
                j = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(cells);
                k = rb0[i];
                rb0[i] = rb0[j];
                rb0[j] = k;
            }
            // Each pass copies a value over a slot holding one no larger, so higher kinds can only
            // gain slots. The inner retry repeats until rb0[k1] is at least rb0[k2].
            for (i = cells / 5; --i >= 0;) {
                int k1, k2;
                do {
                    k1 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(cells);
                    k2 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(cells);
                } while (rb0[k1] < rb0[k2]);
                rb0[k2] = rb0[k1];
            }
            // Places a fixed 2x2 group at tile rows 1-2, columns 1-2, outside the kinds range. It
            // needs new_col and new_row of at least 3, and source tiles up to index 7 or 11.
            if (Љ == 5 && € > 0) {
                int i3 = € > 1 ? 0 : 4;
                rb0[new_col + 1] = 4 + i3;
                rb0[new_col + 2] = 5 + i3;
                rb0[(new_col << 1) + 1] = 6 + i3;
                rb0[(new_col << 1) + 2] = 7 + i3;
            }
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5 = new byte[2][Thank_You_For_Playing_Demo][cells << 8];
            for (int t = 2; --t >= 0;) {
                for (i = cells; --i >= 0;) {
                    j = rb0[i];
                    // Source tile offset, using the old Code as row width. With old_col = 4 and j
                    // = 5 it is 16 + 1024 = 1040. This and the row copy below both read the old
                    // Code.
                    int src = (j % old_col << 4) + j / old_col * (old_col << 8);
                    int dst = (i % new_col << 4) + i / new_col * (new_col << 8);
                    for (int l = Thank_You_For_Playing_Demo; --l >= 0;) {
                        for (k = 16; --k >= 0;) {
                            System.arraycopy(data[t][l], src + Code * k,
                                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[t][l], dst + (new_col << 4) * k, 16);
                        }
                    }
                }
            }
            // Updated only after every copy, because the copies use the old width as row stride.
            Code = new_col << 4;
            Exceptions = new_row << 4;
        } else {
            // For example, € = 3 gives 7 values (1 to 7) spread over 8 shuffled frames.
            new_col = 1 + 4 * € / 2;
            new_row = 1 + 5 * € / 2;
            int[] rb0 = new int[new_row];
            for (i = new_row; --i >= 0;) {
                rb0[i] = (i + €) % new_col + 1;
            }
            for (i = new_row; --i >= 0;) {
                j = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(new_row);
                k = rb0[i];
                rb0[i] = rb0[j];
                rb0[j] = k;
            }
            // first and last frames are fixed, the shuffled ones go in between
            int frames = new_row + 2;
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5 = new byte[2][frames][Code * Exceptions];
            Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(2);
            for (i = frames; --i >= 0;) {
                // Frame 0 copies source layer 0 and the last frame copies layer 5, so the source
                // needs at least max(new_col, 5) + 1 layers.
                int o0 = i == 0 ? 0 : (i == frames - 1 ? 5 : rb0[i - 1]);
                System.arraycopy(data[0][o0], 0, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[0][i], 0,
                        Code * Exceptions);
                System.arraycopy(data[1][o0], 0, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[1][i], 0,
                        Code * Exceptions);
            }
            // Picking o1 needs at least two middle frames so it can differ from o0; with three
            // frames that loop would never end. It makes frames * frames / 4 swaps, e.g. 4 for
            // four frames.
            if (frames > 3) {
                byte[] aux = new byte[1 << 4];
                int x = frames * frames >>> 2;
                while (--x >= 0) {
                    int o0 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(frames - 2) + 1,
                            o1;
                    while ((o1 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(frames - 2) + 1) == o0);
                    // Rows are taken 32 bytes apart (`k << 5`), so this needs Code == 32. Masking
                    // with 528 leaves 0, 16, 512 or 528, which selects one of the four 16x16
                    // quarters of a 32x32 layer.
                    int idx = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(Integer.MAX_VALUE) & 528;
                    for (int s = 2; --s >= 0;) {
                        for (k = 1 << 4; --k >= 0;) {
                            int rowStart = idx + (k << 5);
                            System.arraycopy(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[s][o0], rowStart, aux, 0, 16);
                            System.arraycopy(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[s][o1], rowStart,
                                    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[s][o0], rowStart, 16);
                            System.arraycopy(aux, 0, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[s][o1], rowStart, 16);
                        }
                    }
                }
            }
            Thank_You_For_Playing_Demo = frames;
        }
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[0];
        Thank_You_For_Playing_Demo_2 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[1];
        Thank_You_For_Playing_Demo();
        // inside every 16x16 tile, shuffle the values of the flagged cells
        int[] rb0 = new int[64];
        byte[] bA,
                b1;
        for (i = Thank_You_For_Playing_Demo; --i >= 0;) {
            bA = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[i];
            b1 = Thank_You_For_Playing_Demo_2[i];
            for (j = Exceptions >> 4; --j >= 0;) {
                for (k = Code >> 4; --k >= 0;) {
                    int pos = (k << 4) + j * (Code << 4),
                            rw = 0;
                    for (int b0 = 16; --b0 >= 0;) {
                        for (int cx = 16; --cx >= 0;) {
                            int cc = pos + cx + b0 * Code;
                            if (rw < 64 && (b1[cc] & 128) != 0) {
                                rb0[rw++] = cc;
                            }
                        }
                    }
                    // Each flagged cell swaps its first-array value with a random flagged cell; a
                    // tile with none skips this loop.
                    for (int s = rw; --s >= 0;) {
                        int from = rb0[s];
                        int to = rb0[Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(rw)];
                        byte t = bA[from];
                        bA[from] = bA[to];
                        bA[to] = t;
                    }
                }
            }
        }
        Thank_You_For_Playing_Demo();
    }

    // Adds a new block at the picked cell (o, p, q) if that cell allows it; otherwise returns null.
    public final b This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20(int group) {
        b block = null;
        final int probe = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(o, p, q, -1);
        // Needs bit 64 set and the low four bits clear in the probe.
        if ((probe & 64) != 0 && (probe & 15) == 0) {
            // Blocks fill the array from the top down, so n must be above 0 here.
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[--n] = block = new b(o, p, q, -1, group);
            // For example, € = 3 gives S = 5.
            block.S = (byte) (€ * 7 / 4);
            V(n);
        }
        return block;
    }

    // Picks a random cell into o, p, q; the mode decides how the pick is placed or which tiles it avoids.
    public final void Exceptions(int mode, int first, int second) {
        int pass = 0;
        do {
            int cell = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(Integer.MAX_VALUE);
            // o comes from the low bits, q from bits 10 up and p from bits 20 up. cell then
            // becomes the tile index: tile column plus tile row times tiles per row.
            o = cell % Code;
            q = (cell >>> 10) % Thank_You_For_Playing_Demo;
            p = (cell >>> 20) % Exceptions;
            cell = (o >>> 4) + ((p >>> 4) * (Code >>> 4));
            switch (mode) {
                case -1: {
                    // `& 247` clears bit 3 and every bit above 7, so the pick lands at 4 to 11
                    // inside its tile and never past 251.
                    o = 4 + (o & 247);
                    p = 4 + (p & 247);
                    break;
                }
                case 0:
                    break;
                case 2:
                    // Mode 2 places the pick in the second tile and flips the layer parity through
                    // pass.
                    first = second;
                    pass++;
                    // falls through to place the pick in the given tile
                case 1: {
                    if (L_3) {
                        // `+` binds before `&`, so the layer is 0 or the last one, by the parity
                        // of € + pass.
                        q = (€ + pass & 1) * (Thank_You_For_Playing_Demo - 1);
                    }
                    o = ((first % (Code >>> 4)) << 4) + (o & 15);
                    p = ((first / (Code >>> 4)) << 4) + (p & 15);
                    return;
                }
                default:
                    continue;
            }
            // In layered mode any inner-layer pick is accepted without the tile test.
            if (L_3 && q > 0 && q < Thank_You_For_Playing_Demo - 1) {
                return;
            }
            // Otherwise the pick is retried until its tile is neither of the two given.
            if (cell != first && cell != second) {
                return;
            }
        } while (true);
    }
}
