import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c {

    public d owner;
    public int screen;

    /** Current graphics context, set and cleared during paint(). */
	public Graphics graphics;

    public static int tableCount;
    public static int cols;
    public static int rows;
    public static int cellSize;
    public static int bitDepth;

	public byte[][] tableA;
    public byte[][] tableB;
    public byte[][][] tables;

    public byte[] bufA = new byte[96];
    public byte[] bufB = new byte[96];
    public int x;
    public int y;
    public int z;
    public short flags;
    public byte gameMode;
    public static Image[] images;
    public static Graphics[] imageGraphics;
    public static Image image;
    public static Graphics gfx;
    public static e[] spritesA;
    public static e[] spritesB;
    public static e[] sprites;
    public static e spriteA;
    public static e spriteB;
    public byte[] bufC = new byte[96];
    public byte[] bufD = new byte[96];
    public byte[] bufE = new byte[96];
    public byte[] bufF = new byte[96];

	public byte[] dataA;
    public byte[] dataB;
    public static Object strA = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(label(13));
    public static Object strB = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(label(14));
    public static Object strC = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(label(12));
    public boolean ready;

    /** Progress bar state shown while not ready. */
    public int progressMax;
    public int progress;
    public int barColor;

    /** State of the linear congruential generator used by nextRandom(). */
    public int seed = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(250406509);
    public int lastValue;
    public static int counter;
    public static byte[] sharedData;
    public static int[] slots = new int[7];
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static short sharedShort;
    public static int sharedInt;
    public int valA;
    public int valB;
    public int valC = 3;
    public int selA = -1;
    public int selB = -1;
    public int selC = 0;
    public static String text;
    public int valD;
    public int valE;
    public int valF;
    public int valG;
    public boolean zFlag;
    public int valH;
    public static long timestamp;

    public byte[] cData;

	public int curBlock;
	public b[] blocks;
    public int blockIndex = -1;
    public byte[] sData;
    public int valI;
    public int valJ;
    public int valK;

	public int[] rowIndex;
    public byte byteA;
    public byte byteB;
    public byte byteC;

    public static String labelText;
    public int valL;
    public int valM;
    public int valN;
    public int valO;
    public int valP;
    public int valQ;
    public int valR;

    public int absVal;
    public int maxVal;
    public int minVal;
    public int readPos;
    public int copyPos;
    public int concatPos;
    public int toStrPos;
    public int readBytePos;
    public int readIntPos;
    public int readShortPos;
    public int writeBytePos;
    public int writeIntPos;
    public int writeShortPos;
    public byte[] tileData;
    public int closePos;
    public byte[] block16 = new byte[16];
    public static int imageX;
    public static int lineY;
    public int stringX;
    public int rectX;
    public String message;
    public boolean waiting;
    public boolean flagG;
    public boolean flagH;
    public int insertPos;
    public int clipX;
    public int colorValue;
    public String[] lines;
    public boolean hideImage;
    public int valS;
    public int valT;
    public int valU;
    public byte[] lData;
    public byte[] aData;

	public boolean[] keyDown = new boolean[8];
    public int ammo;

	public static int memDebug;
    public int extra;
    public static boolean debugFlag;
    public static int levelNum;
    public int scale;
    public int valV;
    public int valW;

    /** Save retry state checked by saveGame(). */
    public int retries;
    public int retryDelay = -1;
    public int valX;

    public int posF;
    public int posG;
    public int posH;
    public int posI;
    public int posJ;
    public int posK;
    public int posL;
    public int posM;
    public boolean boolL;
    public boolean boolA;
    public int posN;
    public int posO;
    public int posP;
    public int posQ;
    public static int sharedR;
    public boolean skipFlag;

    public static e bgSprite;

    public static final String concatCodes(int code1, int code2) {
        return label(code1).concat(label(code2));
    }

    public static final String concatWithNum(int code1, int num2) {
        return label(code1).concat(String.valueOf(num2));
    }

    public static final String numPair(int a, int b) {
        return String.valueOf(a).concat(label(120)).concat(String.valueOf(b));
    }

    public c(d parent) {
        this.owner = parent;
        System.out.println("Army vs. Crime (DEMO) -- (c)2005, Example Games");
    }

    public static final void cleanup() {
        gcImages(false);
        System.gc();
    }

    /**
     * Writes the game state to the "Zoo1" record; returns true when stored
     * or when the retry message is shown instead.
     */
    public final boolean saveGame() {
        // retryDelay counts down while positive and the save goes ahead. Once it is 0 or below
        // (initially -1), the message is shown and true is returned without writing anything.
        if (retries != 0) {
            if (retryDelay > 0) {
                retryDelay--;
            } else {
                showMessage(label(60), null, null);
                return true;
            }
        }

        ready = false;

        progressMax = 20;
        progress = 0;
        barColor = 65280;

        byte[] bs = null;
        boolean ok = false;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(12000);
            ok = writeData(new DataOutputStream(bos), null);
            bs = bos.toByteArray();
            // Extra ticks run the bar past progressMax so it shows full before ready is restored.
            int j = 22;
            while (--j >= 0) {
                tick();
            }
        } catch (Exception ex) {
        }

        // Restored even when writeData threw. In that case ok stays false and false is returned.
        ready = true;

        if (ok && bs != null) {
            // A non-null result means the record was stored.
            Object stored = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com("Zoo1", bs);
            if (stored != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads a level; a negative level number restores the saved game.
     * Returns 1 on failure, 0 otherwise.
     */
	public final int loadLevel(int levelNo, byte difficulty) {
        // Level 2 and above only sets skipFlag, which makes paint() draw the blank screen. It
        // still reports success.
        if (levelNo >= 2) {
            skipFlag = true;
            return 0;
        }
        progressMax = 20;
        try {
            DataInputStream dis = null;
            if (levelNo >= 0) {
                levelNum = levelNo;
                gameMode = difficulty;
                barColor = 255;
            } else {
                byte[] saved;
                if ((saved = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com("Zoo1", null)) == null) {
                    return 1;
                }
                dis = new DataInputStream(new ByteArrayInputStream(saved));
                // The record's first two bytes are the level and mode. readData() then reads the
                // rest from the same stream.
                levelNum = dis.readByte();
                gameMode = dis.readByte();
                barColor = -57312;
            }

            // The resources are still names until their first load.
            if (strC instanceof String) {
                tick();
                strA = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2((String) strA);
                tick();
                strB = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2((String) strB);
                tick();
                strC = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2((String) strC);
                tick();
            }

            // Both header and tables are read for new and restored games. Only the per-level data
            // differs below.
            readHeader();
            loadTables();
            if (levelNo >= 0) {
                readHeader2();

                // Runs after readHeader2() has moved flag tiles, so every tableB byte ends up with
                // bit 7 set. Those already set to 0x80 there stay unchanged.
                int t = tableCount;
                while (--t >= 0) {
                    byte[] w;
                    int length = (w = tableB[t]).length;
                    while (--length >= 0) {
                        w[length] |= 0x80;
                    }
                }
            } else {
                readData(null, dis);
            }

            sData = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strC, 2);
            dataA = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strA, 2);
            dataB = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strA, 15);
            b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strC, 0);
            b.Thank_You_For_Playing_Demo = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strC, 1);

            cData = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strC, 4);

            tileData = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strC, 10);
            aData = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strB, 0);

            tick();

            if (levelNo >= 0)
                loadSprites();

            tick();

            // Allocated once and refilled by the twelve loadSpriteSet() calls on every load.
            if (sprites == null) {
                sprites = new e[12];
            }

            loadSpriteSet(58177);
			loadSpriteSet(67089);
			loadSpriteSet(75697);
			loadSpriteSet(83393);
			loadSpriteSet(92561);
			loadSpriteSet(12161);
			loadSpriteSet(35713);
			loadSpriteSet(44673);
			loadSpriteSet(53633);
			loadSpriteSet(20497);
			loadSpriteSet(27665);
			loadSpriteSet(3345);
        } catch (Exception ex) {
            return 1;
		}

        gcImages(true);
        tick();
        ready = true;

        if (levelNo >= 0) {
            ((f) owner).Exceptions = true;
            resetState();
        }

        showBlock(blocks[curBlock]);
        ((f) owner).Exceptions = true;
        startGame();

        finishInit(true);

        return 0;
    }

    /** Creates the two 176x160 back buffers once. */
    public static final void gcImages(boolean allocate) {
        System.gc();

        // Buffers are made only on the first call. Because i counts down, image and gfx end up
        // referring to index 0.
        if (image == null) {
            images = new Image[2];
            imageGraphics = new Graphics[2];

            int i = 2;
            while (--i >= 0) {
                images[i] = image = Image.createImage(176, 160);
                Graphics g = image.getGraphics();
                imageGraphics[i] = gfx = g;
                g.setFont(d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8);
            }
        }

        System.gc();
    }

    /**
     * Renders the game, or the progress bar while not ready.
     */
    public final void paint(Graphics graphics, boolean heartbeat) {
        this.graphics = graphics;
        int filled;
        if (skipFlag) {
            renderBlank();
        } else if (waiting) {
            renderWait();
        } else if (!ready) {
            // Panel and level text are redrawn only on the first frame or on a heartbeat. The bars
            // are redrawn on every call.
            if (progress == 0 || heartbeat) {
                drawPanel(0, 0, 176, 204, true, false);
				graphics.setColor(16777215);
                // The level is shown 1-based. Anchor 65 is HCENTER | BASELINE.
                graphics.drawString(concatWithNum(gameMode == 0 ? 122 : 135, levelNum + 1), 88, 68, 65);
            }
            if (memDebug > 0) {
                Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, 0);
                int freeMemory = (int) (Runtime.getRuntime().freeMemory());
				drawMemory(freeMemory, 3, 3);
            }
            int i = 20;
			while (--i >= 0) {
				graphics.setColor(0);
				// Black shadow 2 px right and below each bar. The 20 bars sit 8 px apart, spanning
				// x 8..166.
				graphics.fillRect(10 + i * 8, 135, 6, 24);
				// With progressMax 20 this equals progress. For example, progress 7 draws bars
				// 0..6 in barColor and the rest white. Progress past 20, as after saveGame's 22
				// ticks, fills every bar. progressMax must be set before ready goes false, or this
				// divides by zero.
				filled = 20 * progress / progressMax;
				graphics.setColor(i >= filled ? 16777215
						: barColor);
				graphics.fillRect(8 + i * 8, 133, 6, 24);
			}
        } else {
            drawLoading(heartbeat);
            if (image != null) {
				if (heartbeat) {
					drawFrame();
				}
				// Image and overlay are drawn 2 px higher. The translation is undone below so
				// later drawing is not shifted.
				graphics.translate(0, -2);
				if (!hideImage) {
					graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, 0, 0, 176, 160, true);
				drawOverlay();
				graphics.translate(0, 2);
			}
			if (memDebug > 0) {
				int freeMemory = (int) (Runtime.getRuntime().freeMemory());
				drawMemory(freeMemory, 3, 3);
			}
        }
        // Cleared so the context is not used outside paint().
        this.graphics = null;
    }

    public final void tick() {
        System.gc();
		((f) owner).Exceptions();
        progress++;
        d.Ms_4 = 0;
    }

    public final int nextRandom(int n) {
		// 31-bit linear congruential step. The mask applies to the whole sum, because & binds
		// looser than +, so the seed is never negative and the result lies in 0..n-1. For example,
		// seed 0 becomes 11, and nextRandom(4) returns 3. An n of 0 throws ArithmeticException.
		seed = seed * 250406509 + 11 & 0x7fffffff;
		return seed % n;
	}

    /** Reads the map size and the two layers of tile tables. */
    public final void readHeader2() {
        // The resource index depends on scale. For example, scale 1 reads entry 5.
        byte[] raw = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(strB, 3 + (scale + scale));
        tick();
        // cols and tableCount are signed bytes, while rows is read unsigned (0..255).
        cols = raw[1];
        rows = raw[2] & 0xff;
        cellSize = cols * rows;
        tableCount = raw[3];

        // Two layers of tableCount tables each. For example, 16 x 12 cells and 2 tables give 192 x
        // 2 x 2 = 768 bytes from offset 4.
        byte[] data = readBytes(raw, 4, (cellSize * tableCount) << 1);
        tick();

        tables = new byte[][][]{
                tableA = new byte[tableCount][],
                tableB = new byte[tableCount][]
        };

        for (int i = tableCount; --i >= 0;) {
            tables[0][i] = new byte[cellSize];
            // The first tableCount blocks fill tableA, the next tableCount fill tableB.
            System.arraycopy(data, i * cellSize, tables[0][i], 0, cellSize);

            tables[1][i] = new byte[cellSize];
            System.arraycopy(data, (i + tableCount) * cellSize, tables[1][i], 0, cellSize);
        }

        tick();
        buildIndex();
        cellSize = cols * rows;
        int bits = 0;
		// bits is floor(log2(cols)) for cols of 1 or more. For example, cols 16 gives 8, 4, 2, 1,
		// so bits is 4, and cols 20 gives 4 as well.
		for (int i = cols >> 1; i > 0; i >>= 1) {
			bits++;
		}
		bitDepth = bits;

		// Move a flag tile into an empty base tile and mark the flag slot.
		for (int i = tableCount; --i >= 0;) {
			byte[] tbl = tableA[i];
			byte[] flags = tableB[i];
			for (int m = tbl.length; --m >= 0;) {
				// Only the low 7 bits count as a tile. A slot left at exactly 0x80 marks a flag
				// that was moved into the base table.
				int flagLow = flags[m] & 0x7F;
				if (flagLow != 0 && tbl[m] == 0) {
					tbl[m] = (byte) flagLow;
					flags[m] = (byte) 0x80;
				}
			}
		}
		tick();
	}

}
