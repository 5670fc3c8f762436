import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game {

    public GameScreen owner;
    public int screen;

    /** Current graphics context, set and cleared during paint(). */
	public Graphics graphics;

    public static int layerCount;
    public static int cols;
    public static int rows;
    public static int cellCount;
    /**
     * Cells are indexed as x + (y << rowShift) in every layer table, so a row is 1 << rowShift
     * entries long.
     */
    public static int rowShift;

	/**
	 * Holds one table per layer. A negative byte is a unit marker whose low 7 bits index units. A
	 * non-negative byte indexes the 96-entry per-sprite tables, and 0 draws nothing.
	 */
	public byte[][] topTiles;
    /**
     * In each layer the low 7 bits hold a second tile, and bit 7 marks a cell still under fog.
     * clearFog clears that bit, and while it is set drawMapRect draws the cell from fogImages.
     */
    public byte[][] underTiles;
    /**
     * Index 0 is the same array of layers as topTiles, and index 1 the same as underTiles.
     * readMap, generateMap and readWrite reassign them together.
     */
    public byte[][][] tileTables;

    /**
     * Flag bits per sprite as the code reads them: 0x40 lets a cell be pathed to and placed on,
     * and 0x20 lets a shot pass at enough height. 0x80 ends a sight line in clearFog, and 16 means
     * a hit needs power 2 or more to change the tile. The low nibble is a kind tested by
     * findLayerStep, moveUnit, attack and addUnit.
     */
    public byte[] tileFlags = new byte[96];
    /**
     * Holds the next state for each sprite. advanceTile and hitCell move a cell to it when it is
     * positive, and hitCell treats 0, -2, -3 and -4 as special codes.
     */
    public byte[] nextTiles = new byte[96];
    public int viewLayer;
    public int viewX;
    public int viewY;
    public short turnCount;
    public byte replayMode;
    public static Image[] mapBuffers;
    public static Graphics[] bufferGraphics;
    public static Image mapImage;
    public static Graphics mapGraphics;
    public static SpriteSheet[] setImages;
    public static SpriteSheet[] fogImages;
    public static SpriteSheet[] sprites;
    public static SpriteSheet iconSprite;
    public static SpriteSheet digitSprite;
    public byte[] tileOffsetX = new byte[96];
    public byte[] tileOffsetY = new byte[96];
    public byte[] tileSet = new byte[96];
    public byte[] tileFrame = new byte[96];

	public byte[] sightPattern;
    public byte[] blastPattern;
    public static Object spriteRes = Ms.resourcePath(getText(13));
    public static Object mapRes = Ms.resourcePath(getText(14));
    public static Object gameRes = Ms.resourcePath(getText(12));
    public boolean ready;

    /** Progress bar state shown while not ready. */
    public int progressMax;
    public int progress;
    public int barColor;

    /** State of the linear congruential generator used by nextRandom(). */
    public int seed = Ms.randomInt(250406509);
    public int heightLimit;
    public static int aboutVisits;
    public static byte[] aboutText;
    public static int[] palette = new int[7];
    public static boolean redrawAll;
    public static boolean statusDirty;
    public static boolean redrawPanel;
    public static boolean hpDirty;
    public static boolean apDirty;
    public static boolean weaponsDirty;
    public static short statusText;
    public static int statusColor;
    public int lastStatusText;
    public int lastStatusColor;
    public int menuEntry = 3;
    public int lastEntry = -1;
    public int chosenAction = -1;
    public int menuMode = 0;
    public static String stringTable;
    public int cursorScreenX;
    public int cursorScreenY;
    public int cursorCellX;
    public int cursorCellY;
    public boolean hideOverlay;
    public int lastDirection;
    public static long timestamp;

    public byte[] partRegions;

	public int curUnit;
	/**
	 * Indexes 0 to 3 are the squad. placeUnits fills the rest from the top down, and a slot
	 * becomes null when its unit is removed.
	 */
	public Unit[] units;
    public int currentAction = -1;
    public byte[] redrawBits;
    public int shotType;
    public int effectFrame;
    public int effectRepeats;

	public int[] particles;
    public byte climbX;
    public byte climbY;
    public byte climbLayer;

    public static String nameParts;
    public int traceFineX;
    public int traceFineY;
    public int traceFineHeight;
    public int traceSubX;
    public int traceSubY;
    public int traceHeight;
    public int traceX;

    public int traceY;
    public int traceLayer;
    public int prevTraceLayer;
    public int traceStepX;
    public int traceStepY;
    public int traceClimb;
    public int arcStep;
    public int arcLength;
    public int arcProgress;
    public int arcBump;
    public int arcHeight;
    public int minimapState;
    public int blinkPhase;
    public byte[] weaponTable;
    public int spottedCount;
    /**
     * Holds up to 16 unit indexes, and spottedCount says how many are valid.
     */
    public byte[] spottedUnits = new byte[16];
    public static int rangeEndX;
    public static int rangeEndY;
    public int browseIndex;
    public int browseCount;
    public String message;
    public boolean waiting;
    public boolean flagG;
    public boolean needsRefresh;
    public int menuIndex;
    public int menuWidth;
    public int choiceCount;
    public String[] lines;
    public boolean hideImage;
    public int loadoutCol;
    public int loadoutRow;
    public int loadoutCost;
    public byte[] loadoutPicks;
    public byte[] aiTable;

	public boolean[] goalUnmet = new boolean[8];
    public int menuWraps;

	public static int debugMode;
    public int failedMoves;
    public static boolean invulnerable;
    public static int levelNum;
    public int levelStyle;
    public int goalBits;
    public int placementModes;

    /** Save retry state checked by saveGame(). */
    public int saveLimit;
    /**
     * Stays -1 until readLevelParams first copies saveLimit into it. Later levels keep the count
     * that is left.
     */
    public int savesLeft = -1;
    public int recruitRank;

    public int squadSize;
    public int hostageCount;
    public int hostagesNeeded;
    public int enemyKind;
    public int altEnemyKind;
    public int enemyCount;
    public int altEnemyCount;
    public int bombCount;
    public boolean layeredStyle;
    public boolean stripStyle;
    public int nextSlot;
    public int placeX;
    public int placeY;
    public int placeLayer;
    public static int sharedR;
    public boolean skipFlag;

    public static SpriteSheet bgSprite;

    public static final String concatCodes(int code1, int code2) {
        return getText(code1).concat(getText(code2));
    }

    public static final String concatWithNum(int code1, int num2) {
        return getText(code1).concat(String.valueOf(num2));
    }

    public static final String numPair(int a, int b) {
        return String.valueOf(a).concat(getText(120)).concat(String.valueOf(b));
    }

    public Game(GameScreen parent) {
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
        // savesLeft counts down while positive and the save goes ahead. Once it is 0 or below
        // (initially -1), the message is shown and true is returned without writing anything.
        if (saveLimit != 0) {
            if (savesLeft > 0) {
                savesLeft--;
            } else {
                showMessage(getText(60), null, null);
                return true;
            }
        }

        // While ready is false, paint() shows the progress bar, and each tick below repaints it.
        ready = false;

        progressMax = 20;
        progress = 0;
        barColor = 65280;

        byte[] bs = null;
        boolean ok = false;
        try {
            // 12000 is only the starting capacity, and the stream grows if the state is larger.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(12000);
            // The record starts with levelNum and replayMode, which loadLevel reads back itself
            // before it hands the stream to readWrite.
            ok = readWrite(new DataOutputStream(bos), null);
            bs = bos.toByteArray();
            // Extra ticks run the bar past progressMax so it shows full before ready is restored.
            int j = 22;
            while (--j >= 0) {
                tick();
            }
        } catch (Exception ex) {
        }

        // Restored even when readWrite(out, null) threw. In that case ok
        // stays false and false is returned.
        ready = true;

        if (ok && bs != null) {
            // A non-null result means the record was stored.
            if (Ms.recordStore("Zoo1", bs) != null) {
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
        // progressMax must be non-zero before the first tick(), because paint() divides by it
        // whenever ready is false.
        progressMax = 20;
        try {
            DataInputStream dis = null;
            if (levelNo >= 0) {
                levelNum = levelNo;
                replayMode = difficulty;
                barColor = 255;
            } else {
                byte[] saved;
                if ((saved = Ms.recordStore("Zoo1", null)) == null) {
                    return 1;
                }
                dis = new DataInputStream(new ByteArrayInputStream(saved));
                // The record's first two bytes are the level and mode.
                // readWrite(null, dis) then reads the
                // rest from the same stream.
                levelNum = dis.readByte();
                replayMode = dis.readByte();
                barColor = -57312;
            }

            // The resources are still names until their first load.
            if (gameRes instanceof String) {
                tick();
                spriteRes = Ms.readResource((String) spriteRes);
                tick();
                mapRes = Ms.readResource((String) mapRes);
                tick();
                gameRes = Ms.readResource((String) gameRes);
                tick();
            }

            // Both header and tables are read for new and restored games. Only the per-level data
            // differs below.
            readLevelParams();
            loadSpriteSets();
            if (levelNo >= 0) {
                readMap();

                // Runs after readMap() has moved flag tiles, so every underTiles byte ends up with
                // bit 7 set. Those already set to 0x80 there stay unchanged.
                int t = layerCount;
                while (--t >= 0) {
                    byte[] w;
                    int length = (w = underTiles[t]).length;
                    while (--length >= 0) {
                        w[length] |= 0x80;
                    }
                }
            } else {
                readWrite(null, dis);
            }

            redrawBits = Ms.readEntry(gameRes, 2);
            sightPattern = Ms.readEntry(spriteRes, 2);
            blastPattern = Ms.readEntry(spriteRes, 15);
            Unit.deltaX = Ms.readEntry(gameRes, 0);
            Unit.deltaY = Ms.readEntry(gameRes, 1);

            partRegions = Ms.readEntry(gameRes, 4);

            weaponTable = Ms.readEntry(gameRes, 10);
            aiTable = Ms.readEntry(mapRes, 0);

            tick();

            // A restored game already got its units from readWrite(null, dis), so only a new level
            // places them.
            if (levelNo >= 0)
                placeUnits();

            tick();

            // Allocated once and refilled by the twelve loadSheet() calls on every
            // load.
            if (sprites == null) {
                sprites = new SpriteSheet[12];
            }

            // The twelve ids select slots 7, 8, 9, 10, 11, 1, 4, 5, 6, 2, 3 and 0, one each. For
            // example, 58177 is (7 << 13) + 833, which gives slot 7 and loader arguments 3, 4 and
            // 1.
            loadSheet(58177);
			loadSheet(67089);
			loadSheet(75697);
			loadSheet(83393);
			loadSheet(92561);
			loadSheet(12161);
			loadSheet(35713);
			loadSheet(44673);
			loadSheet(53633);
			loadSheet(20497);
			loadSheet(27665);
			loadSheet(3345);
        } catch (Exception ex) {
            return 1;
		}

        gcImages(true);
        tick();
        ready = true;

        if (levelNo >= 0) {
            owner.wasHidden = true;
            chooseLoadout();
        }

        // units[curUnit] must be non-null here. On a new level curUnit is 0 or 1 and squadSize is
        // at least 2, so that slot holds a squad unit.
        centerOnUnit(units[curUnit]);
        owner.wasHidden = true;
        updateStatus();

        checkGoals(true);

        return 0;
    }

    /** Creates the two 176x160 back buffers once. */
    public static final void gcImages(boolean allocate) {
        System.gc();

        // Buffers are made only on the first call. Because i counts down, mapImage and mapGraphics end up
        // referring to index 0.
        if (mapImage == null) {
            mapBuffers = new Image[2];
            bufferGraphics = new Graphics[2];

            int i = 2;
            while (--i >= 0) {
                mapBuffers[i] = mapImage = Image.createImage(176, 160);
                Graphics g = mapImage.getGraphics();
                bufferGraphics[i] = mapGraphics = g;
                g.setFont(GameScreen.font);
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
            $();
        } else if (waiting) {
            drawMenu();
        } else if (!ready) {
            // Panel and level text are redrawn only on the first frame or on a heartbeat. The bars
            // are redrawn on every call.
            if (progress == 0 || heartbeat) {
                drawPanel(0, 0, 176, 204, true, false);
				graphics.setColor(16777215);
                // The level is shown 1-based.
                graphics.drawString(concatWithNum(replayMode == 0 ? 122 : 135, levelNum + 1), 88, 68, Graphics.HCENTER | Graphics.BASELINE);
            }
            if (debugMode > 0) {
                Ms.fillClip(graphics, 0);
				drawNumber((int) Runtime.getRuntime().freeMemory(), 3, 3);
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
            drawBottomPanel(heartbeat);
            if (mapImage != null) {
				if (heartbeat) {
					drawMap();
				}
				// Image and overlay are drawn 2 px higher. The translation is undone below so
				// later drawing is not shifted.
				graphics.translate(0, -2);
				if (!hideImage) {
					graphics.drawImage(mapImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				}
				SpriteSheet.setClipRect(graphics, 0, 0, 176, 160, true);
				drawOverlay();
				graphics.translate(0, 2);
			}
			if (debugMode > 0) {
				drawNumber((int) Runtime.getRuntime().freeMemory(), 3, 3);
			}
        }
        // Cleared so the context is not used outside paint().
        this.graphics = null;
    }

    public final void tick() {
        System.gc();
		owner.paintInCanvasThread();
        progress++;
        // Keys pressed while loading or saving are dropped, because each tick clears the pending
        // key.
        GameScreen.pendingKey = 0;
    }

    public final int nextRandom(int n) {
		// 31-bit linear congruential step. The mask applies to the whole sum, because & binds
		// looser than +, so the seed is never negative and the result lies in 0..n-1. For example,
		// seed 0 becomes 11, and nextRandom(4) returns 3. An n of 0 throws ArithmeticException.
		seed = seed * 250406509 + 11 & 0x7fffffff;
		return seed % n;
	}

    /** Reads the map size and the two layers of tile tables. */
    public final void readMap() {
        // The resource index depends on levelStyle. For example, levelStyle 1 reads entry 5.
        byte[] raw = Ms.readEntry(mapRes, 3 + (levelStyle + levelStyle));
        tick();
        // cols and layerCount are signed bytes, while rows is read unsigned (0..255).
        cols = raw[1];
        rows = raw[2] & 0xff;
        cellCount = cols * rows;
        layerCount = raw[3];

        // Two layers of layerCount tables each. For example, 16 x 12 cells and 2 tables give 192 x
        // 2 x 2 = 768 bytes from offset 4.
        byte[] data = decompress(raw, 4, (cellCount * layerCount) << 1);
        tick();

        // topTiles and underTiles become tileTables[0] and [1], so the copies below fill them
        // directly. generateMap replaces all three afterwards.
        tileTables = new byte[][][]{
                topTiles = new byte[layerCount][],
                underTiles = new byte[layerCount][]
        };

        for (int i = layerCount; --i >= 0;) {
            tileTables[0][i] = new byte[cellCount];
            // The first layerCount blocks fill topTiles, the next layerCount fill underTiles.
            System.arraycopy(data, i * cellCount, tileTables[0][i], 0, cellCount);

            tileTables[1][i] = new byte[cellCount];
            System.arraycopy(data, (i + layerCount) * cellCount, tileTables[1][i], 0, cellCount);
        }

        tick();
        generateMap();
        // generateMap changes cols and rows, so cellCount is recomputed from the new size.
        cellCount = cols * rows;
        int bits = 0;
		// bits is floor(log2(cols)) for cols of 1 or more. For example, cols 16 gives 8, 4, 2, 1,
		// so bits is 4, and cols 20 gives 4 as well.
		for (int i = cols >> 1; i > 0; i >>= 1) {
			bits++;
		}
		// The tables are cols wide but indexed with y << rowShift, so the two layouts agree only
		// when cols is a power of two.
		rowShift = bits;

		// Move a flag tile into an empty base tile and mark the flag slot.
		for (int i = layerCount; --i >= 0;) {
			byte[] tbl = topTiles[i];
			byte[] flags = underTiles[i];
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

  // Loads the sprite sets used by the current level and fills the per-sprite tables.
  public final void loadSpriteSets() throws Exception {
    byte[] frameData = Ms.readEntry(spriteRes, 0);
    int[] frameOffsets = new int[frameData[0]];
    // Each set record is a frame-count byte followed by 8 bytes per frame. Offsets point past the
    // count byte, e.g. 3 frames at index 1 put the data at 2..25 and the next data at 27.
    int offset = 2;
    for (int set = 0; set < frameData[0]; set++) {
      frameOffsets[set] = offset;
      offset += frameData[offset - 1] * 8 + 1;
    } 
    // The level table is read at entry 2 + 2*levelStyle. Byte 0 holds the pair count, followed by (set id,
    // frame count) pairs.
    byte[] levelSets = Ms.readEntry(mapRes, 2 + (levelStyle << 1));
    byte levelSetCount = levelSets[0];
    byte setCount = frameData[0];
    // progressMax is the divisor, so it must be non-zero before the first call. progress is rescaled to the new
    // total plus one before progressMax grows, e.g. progress=10, progressMax=4, two new sets: 10*6/4+1 = 16.
    progress = progress * (progressMax + levelSetCount) / progressMax + 1;
    progressMax += levelSetCount;
    // Allocated once and sized by the first call's set count. Later calls reuse the arrays, so
    // sets loaded earlier stay cached.
    if (setImages == null) {
      setImages = new SpriteSheet[setCount];
      fogImages = new SpriteSheet[setCount];
    } 
    byte[] sharedSets = Ms.readEntry(spriteRes, 1);
    int spriteIndex = 0;
    for (int entry = 0; entry < levelSetCount; entry++) {
      int pos = 2 * entry + 1;
      // Masked so that ids run 0..255.
      int setId = levelSets[pos] & 0xff;
      byte frameCount = levelSets[pos + 1];
      if (setImages[setId] == null) {
        byte[] setBytes = Ms.decodeImage(new ByteArrayInputStream(Ms.readEntry(spriteRes, setId + 2)));
        setImages[setId] = new SpriteSheet(setBytes);
        byte sharedId;
        // A non-zero entry names another set whose second-table sprites this set shares. When that
        // set is not loaded yet, its bytes are read instead.
        if ((sharedId = sharedSets[setId]) != 0) {
          if (fogImages[sharedId] == null) {
            setBytes = Ms.decodeImage(new ByteArrayInputStream(Ms.readEntry(spriteRes, sharedId + 2)));
          } else {
            fogImages[setId] = fogImages[sharedId];
          } 
        } 
        if (fogImages[setId] == null) {
          // The fog sheet is built from the same bytes with paletteLength bytes from offset 41 set
          // to 0. Ms.writeCrc is then run from offset 33 over paletteLength + 12 bytes. When a
          // shared set was read above, these are that set's bytes, and both slots get the new
          // sheet.
          int k = Ms.paletteLength;
          while (--k >= 0)
            setBytes[k + 41] = 0; 
          Ms.writeCrc(setBytes, 33, Ms.paletteLength + 12);
          fogImages[sharedId] = fogImages[setId] = new SpriteSheet(setBytes);
        } 
      } 
      int framePos = frameOffsets[setId];
      int firstSprite = spriteIndex;
      // Four shorts per frame: the first two unsigned (0..255), the last two signed.
      short[] frames = new short[frameCount * 4];
      for (int frame = 0; frame < frameCount; frame++) {
        frames[frame << 2] = (short) (frameData[framePos] & 0xff);
        frames[(frame << 2) + 1] = (short) (frameData[framePos + 1] & 0xff);
        frames[(frame << 2) + 2] = (short) frameData[framePos + 2];
        frames[(frame << 2) + 3] = (short) frameData[framePos + 3];
        // These per-sprite tables hold 96 entries. spriteIndex restarts at 0 on every call, so the
        // frames of one call must total at most 96.
        tileOffsetX[spriteIndex] = frameData[framePos + 4];
        tileOffsetY[spriteIndex] = frameData[framePos + 5];
        tileFlags[spriteIndex] = frameData[framePos + 6];
        byte link = frameData[framePos + 7];
        // non-negative links are relative to the first sprite of this set
        nextTiles[spriteIndex] = (byte) ((link >= 0 ? firstSprite : 0) + link);
        tileSet[spriteIndex] = (byte) setId;
        tileFrame[spriteIndex++] = (byte) frame;
        framePos += 8;
      } 
      setImages[setId].frames = frames;
      // A shared entry keeps the longest frames array among the sets that point to it.
      if (fogImages[setId].frames == null
          || fogImages[setId].frames.length < frames.length) {
        fogImages[setId].frames = frames;
      } 
      tick();
    } 
  }
  
  // Scrolls the view one step in the given direction and redraws only the uncovered strip.
  public final boolean scrollView(int direction) {
    int oldZ = viewX;
    int oldB = viewY;
    int shiftX = 0, shiftY = 0, stripX = 0, stripY = 0, stripWidth = 176, stripHeight = 160;
    // A horizontal step moves viewX and viewY in opposite directions, which changes screen x by 16 and y
    // by 0. A vertical step moves both by 2 in the same direction, which changes y by 16. Any
    // other direction shifts nothing and redraws the whole screen.
    if (direction == 1) {
      shiftX = 16;
      viewX--;
      viewY++;
      stripWidth = 16;
    } else if (direction == 2) {
      shiftX = -16;
      viewX++;
      viewY--;
      stripWidth = 16;
      stripX = 160;
    } else if (direction == 3) {
      shiftY = 16;
      viewX -= 2;
      viewY -= 2;
      stripHeight = 16;
    } else if (direction == 4) {
      shiftY = -16;
      viewX += 2;
      viewY += 2;
      stripHeight = 16;
      stripY = 144;
    } 
    if (!isViewOffMap(8)) {
      // The previous frame must be copied, shifted, into the back buffer before the swap. After
      // the swap only the uncovered strip is repainted.
      bufferGraphics[1].drawImage(mapImage, shiftX, shiftY, Graphics.TOP | Graphics.LEFT);
      Image image = mapBuffers[0];
      Game.mapImage = mapBuffers[0] = mapBuffers[1];
      mapBuffers[1] = image;
      Graphics oldFront = bufferGraphics[0];
      Graphics newFront = bufferGraphics[1];
      bufferGraphics[0] = newFront;
      mapGraphics = newFront;
      // The new front buffer may still carry a strip clip, so the clip is reset to the full
      // screen.
      newFront.setClip(0, 0, 176, 160);
      bufferGraphics[1] = oldFront;
      drawMapRect(stripX, stripY, stripWidth, stripHeight);
      return true;
    } 
    // The view went too far off the map, so the view is restored and the screen is left unchanged.
    viewX = oldZ;
    viewY = oldB;
    return false;
  }
  
  public final void drawMap() {
    drawMapRect(0, 0, 176, 160);
  }
  
  // Redraws the map inside the given screen rectangle.
  public final void drawMapRect(int x, int y, int width, int height) {
    if (x < 176 && y < 160 && x >= -width && y >= -height) {
      Graphics graphics = mapGraphics;
      SpriteSheet.setClipRect(graphics, x, y, width, height, false);
      Ms.fillClip(graphics, 0);
      // col counts 8 px half-cells across the screen, and row counts 4 px half-rows.
      int col = x / 8;
      int row = y / 4;
      int cols = width / 8;
      int rows = height / 4 + 5;
      boolean bothLayers = layerCount == 2 && this.viewLayer == 1;
      int pass = bothLayers ? 2 : 1;
      // With two passes, the first one flips to the other layer and shifts viewX and viewY, and draws it
      // underneath. The paired call after it flips back and undoes the shift, so viewLayer, viewX and viewY are
      // unchanged when the loop ends.
      while (--pass >= 0) {
        if (pass != 0)
          switchLayer(false); 
        int startX = this.viewX + (row + col + 1 >> 1);
        int startY = viewY + (row - col >> 1);
        // odd is the parity of the starting half-row. Alternate rows start half a cell (8 px)
        // over.
        int odd = col + row + 1 & 1;
        int oddCols = cols & 1;
        // For x = y = 0 the walk starts at cell (viewX, viewY), drawn at (-8, -4). At full width
        // the first row then holds 11 + 1 = 12 cells of 16 px and reaches x 184, so edge cells are
        // drawn partly.
        int lineX = toScreenX(startX, startY);
        int lineY = toScreenY(startX, startY);
        byte[] top = topTiles[this.viewLayer];
        byte[] bottom = underTiles[this.viewLayer];
        int line = rows + 1;
        while (--line >= 0) {
          // Rows inside the rectangle get heightLimit >= 0 and draw every sprite. The last four rows get heightLimit
          // of -4 to -16 and draw only sprites whose y offset lies above heightLimit, so tall objects
          // standing below the rectangle still show in it.
          heightLimit = (line - 5 + 1) * 4;
          int tileX = startX;
          int tileY = startY;
          int drawX = lineX;
          // Cells per screen row are half the columns, plus one when either the start or the
          // column count is odd.
          int count = (cols >> 1) + (odd | oddCols);
          while (--count >= 0) {
            if (tileX >= 0 && tileX < Game.cols && tileY >= 0 && tileY < Game.rows) {
              // The row stride is 2^rowShift, so 1 << rowShift must be at least Game.cols.
              int cell = tileX + (tileY << rowShift);
              byte ground = bottom[cell];
              byte object = top[cell];
              // A negative ground byte selects the second sprite table by its low 7 bits. A
              // negative object byte selects a block entry, whose type sprite is drawn before the
              // block.
              if (ground >= 0) {
                drawSprite(drawX, lineY, ground);
                if (object >= 0) {
                  drawSprite(drawX, lineY, object);
                } else {
                  Unit block = units[object & 0x7f];
                  drawSprite(drawX, lineY, block.savedCell);
                  drawUnit(drawX, lineY, block);
                } 
              } else {
                drawFogSprite(drawX, lineY, (byte) (ground & 0x7f));
                if (object >= 0) {
                  drawFogSprite(drawX, lineY, object);
                } else {
                  drawUnit(drawX, lineY, units[object & 0x7f]);
                } 
              } 
            } 
            // One cell to the right on screen is +1 in x and -1 in y on the map, 16 px wide.
            drawX += 16;
            tileX++;
            tileY--;
          } 
          if ((odd ^= 1) == 0) {
            startX++;
            lineX += 8;
          } else {
            startY++;
            lineX -= 8;
          } 
          lineY += 4;
        } 
        if (pass != 0)
          switchLayer(false); 
      } 
      // Restores the full-screen clip for later drawing.
      SpriteSheet.setClipRect(graphics, 0, 0, 176, 160, true);
      return;
    } 
  }
  
  // Redraws the tiles around one map cell, clipped to the area it covers.
  public final void redrawAround(Graphics graphics, int tileX, int tileY, int clipHeight, int levels, int flags) {
    // heightLimit starts at 8 * (1 + levels) and drops by 8 per outer step. The first 1 + levels
    // steps draw every sprite, and later steps draw only tall ones reaching into the clip.
    heightLimit = 8 * (1 + levels);
    int drawX = toScreenX(tileX, tileY);
    int drawY = toScreenY(tileX, tileY);
    int clipX = drawX;
    // The clip's lower edge is drawY + heightLimit. With levels 0 and clipHeight 27 it spans drawY
    // - 19 to drawY + 8.
    int clipY = drawY + heightLimit - clipHeight;
    int clipWidth = 16;
    // Bit 0 widens the clip 8 px to the left, bit 1 widens it 8 px to the right, and bit 2
    // suppresses the extra first part.
    boolean left = (flags & 1) != 0;
    boolean right = (flags & 2) != 0;
    if (left) {
      clipX -= 8;
      clipWidth += 8;
    } 
    if (right)
      clipWidth += 8; 
    if (flags != 0) {
      clipY -= 4;
      if (left && right) {
        heightLimit -= 4;
      } else {
        clipHeight += 4;
      } 
    } 
    SpriteSheet.setClipRect(graphics, clipX, clipY, clipWidth, clipHeight, false);
    byte[] top = topTiles[viewLayer];
    byte[] bottom = underTiles[viewLayer];
    boolean extra = left && right && (flags & 4) == 0;
    // The outer loop runs 5 + 8 * levels times, for example 21 for levels 2, and each step moves
    // further down the screen.
    int step = 5 + 8 * levels;
    while (--step >= 0) {
      int part = extra ? 6 : 5;
      while (--part >= 0) {
        boolean visible = true;
        switch (part) {
          case 0:
            tileX++;
            drawX += 8;
            drawY += 4;
            heightLimit -= 4;
            break;
          // Shares the move of case 1, but draws only when the left flag is set.
          case 4:
            visible = left;
            // falls through
          case 1:
            tileX--;
            tileY++;
            drawX -= 16;
            break;
          case 2:
            tileY++;
            drawX -= 8;
            drawY += 4;
            heightLimit -= 4;
            break;
          case 3:
            visible = right;
            tileX += 2;
            tileY -= 2;
            drawX += 32;
            break;
          // The extra first part does not move, so the starting cell is drawn.
          default:
            break;
        } 
        if (visible && tileX >= 0 && tileX < cols && tileY >= 0 && tileY < rows) {
          int cell = tileX + (tileY << rowShift);
          byte ground = bottom[cell];
          byte object = top[cell];
          if (ground >= 0) {
            drawSprite(drawX, drawY, ground);
            if (object >= 0) {
              drawSprite(drawX, drawY, object);
            } else {
              Unit block = units[object & 0x7f];
              drawSprite(drawX, drawY, block.savedCell);
              drawUnit(drawX, drawY, block);
            } 
          } else {
            drawFogSprite(drawX, drawY, (byte) (ground & 0x7f));
            if (object >= 0) {
              drawFogSprite(drawX, drawY, object);
            } else {
              drawUnit(drawX, drawY, units[object & 0x7f]);
            } 
          } 
        } 
        extra = false;
      } 
    } 
    SpriteSheet.setClipRect(graphics, 0, 0, 176, 160, true);
  }
  
  // True when the cell lies outside the visible screen area.
  public final boolean isOffScreen(int tileX, int tileY) {
    int x = toScreenX(tileX, tileY);
    int y = toScreenY(tileX, tileY);
    // Cells are 16 px wide, so x above 160 would spill past the 176-pixel screen.
    if (x >= 0 && x <= 160 && y >= 8 && y < 156)
      return false; 
    return true;
  }
  
  // True when the screen centre is farther than the margin outside the map.
  public final boolean isViewOffMap(int margin) {
    // (88, 80) is the centre of the 176x160 screen.
    int tileX = toMapX(88, 80);
    int tileY = toMapY(88, 80);
    if (tileX >= -margin && tileX < cols + margin && tileY >= -margin && tileY < rows + margin)
      return false; 
    return true;
  }
  
  // True when the cell lies outside the map.
  public final boolean isOffMap(int tileX, int tileY) {
    if (tileX >= 0 && tileX < cols && tileY >= 0 && tileY < rows)
      return false; 
    return true;
  }
  
  public final void switchLayer(boolean limited) {
    viewLayer = 1 - viewLayer;
    // Each iteration moves the view one cell diagonally, which is 8 px vertically. cursorScreenY accumulates
    // that pixel shift.
    int i = 2;
    while (--i >= 0) {
      if (viewLayer != 0) {
        if (limited && cursorScreenY < 8)
          return; 
        viewX++;
        viewY++;
        cursorScreenY -= 8;
        continue;
      } 
      if (limited && cursorScreenY >= 152)
        return; 
      viewX--;
      viewY--;
      cursorScreenY += 8;
    } 
  }
  
  // Screen x of a map cell.
  public final int toScreenX(int tileX, int tileY) {
    // For example, with viewX=viewY=0, cell (3,1) lands at x=(3-1-1)*8=8 and y=(3+1-1)*4=12.
    return (tileX - tileY - viewX + viewY - 1) * 8;
  }
  
  // Screen y of a map cell.
  public final int toScreenY(int tileX, int tileY) {
    return (tileX + tileY - viewX - viewY - 1) * 4;
  }
  
  // Map x of a screen point.
  public final int toMapX(int x, int y) {
    // The inverse of the two mappings above. It expects non-negative screen coordinates, because
    // division truncates toward zero.
    return this.viewX + 1 + (x / 8 + y / 4 >> 1);
  }
  
  // Map y of a screen point.
  public final int toMapY(int x, int y) {
    return viewY + 1 - (x / 8 & 1) - (x / 8 - y / 4 >> 1);
  }
  
  public final void centerOn(int tileX, int tileY, int layer, boolean redraw) {
    viewLayer = layer;
    // These offsets put the cell's left edge at (80, 80): x = (16-5-1)*8, y = (16+5-1)*4. The
    // 16-pixel-wide cell is then centred at x 88 on the 176x160 screen.
    viewX = tileX - 16;
    viewY = tileY - 5;
    if (redraw)
      centerCursor(); 
  }
  
  // True when both cells fit on one screen; then centres the view between them if a layer is given.
  public final boolean centerBetween(int tileX1, int tileY1, int tileX2, int tileY2, int layer) {
    // Both cells show together only when their screen positions differ by at most 160 horizontally
    // and 136 vertically.
    boolean near = Math.abs(toScreenX(tileX1, tileY1) - toScreenX(tileX2, tileY2)) <= 160
        && Math.abs(toScreenY(tileX1, tileY1) - toScreenY(tileX2, tileY2)) <= 136;
    if (near && layer >= 0)
      centerOn(tileX1 + tileX2 >> 1, tileY1 + tileY2 >> 1, layer, false); 
    return near;
  }
  
  public final void drawSprite(int x, int y, byte sprite) {
    // Sprite 0 and negative bytes are never drawn.
    if (sprite > 0 && (heightLimit >= 0 || tileOffsetY[sprite] < heightLimit))
      setImages[tileSet[sprite]].drawFrame(x + tileOffsetX[sprite], y + tileOffsetY[sprite], tileFrame[sprite]); 
  }
  
  public final void drawFogSprite(int x, int y, byte sprite) {
    // Bit 7 only selects this table, so it is masked off before lookup.
    byte masked = (byte) (sprite & 0x7f);
    if (masked > 0 && (heightLimit >= 0 || tileOffsetY[masked] < heightLimit))
      fogImages[tileSet[masked]].drawFrame(x + tileOffsetX[masked], y + tileOffsetY[masked], tileFrame[masked]); 
  }

    /**
     * Returns null when the clamped target equals (x, y), when the check with flag 64 on the
     * target gives 0, or when either distance is 32 or more. Otherwise it builds a mask of at most
     * 32x32 cells plus a one-cell border of 127 on every side and passes it to Unit.findPath, with both points
     * shifted by startX/startY and by 1 for the border.
     */
    public final byte[] findPathTo(int x, int y, int targetX, int targetY, int layerIndex) {
        int clampedX = Ms.clamp(0, targetX, cols - 1);
        int clampedY = Ms.clamp(0, targetY, rows - 1);
        byte[] data = topTiles[layerIndex];
        if (x == clampedX && y == clampedY) {
            return null; // same tile
        }
        if (flagsAt(clampedX, clampedY, layerIndex, 64) == 0) {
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
            // The 32-cell window is centred on the two points, then pushed back inside the map.
            // With cols 64, minX 40 and distX 6, startX is 40 - 13 = 27.
            if (cols <= 32) {
                width = cols;
            } else if ((startX = minX - (32 - distX >> 1)) < 0) {
                startX = 0;
            } else if (startX + 32 > cols) {
                startX = cols - 32;
            }
            if (rows <= 32) {
                height = rows;
            } else if ((startY = minY - (32 - distY >> 1)) < 0) {
                startY = 0;
            } else if (startY + 32 > rows) {
                startY = rows - 32;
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
                // Map rows have a stride of 1 << rowShift tiles.
                int srcRow = startX + (row + startY << rowShift);
                int j = width;
                while (--j >= 0) {
                    byte tile;
                    // A cell stays 0 only if its tile is non-negative and has bit 0x40 set in the
                    // table. Negative tiles and all other tiles become 127.
                    if ((tile = data[j + srcRow]) >= 0
                            && (tileFlags[tile] & 0x40) != 0) {
                        ptr--;
                        continue;
                    }
                    ptr--;
                    mask[ptr] = 127;
                }
                ptr--;
                mask[ptr] = 127;
            }
            return Unit.findPath(mask, width + 2, height + 2, x - startX + 1, y - startY + 1,
                    clampedX - startX + 1, clampedY - startY + 1);
        }
        return null;
    }

    /**
     * id packs fields: bits 13 and up select the sprites slot, bits 8-12, 4-7 and 0-3 are passed to
     * the loader. A slot is loaded only while it is null, so later ids with the same top bits
     * reuse it.
     */
    public final void loadSheet(int id) {
        tick();
        if (sprites[id >> 13] == null) {
            sprites[id >> 13] = Ms.loadObject(gameRes, id >> 8 & 0x1f, id >> 4 & 0xf,
                    id & 0xf);
        }
    }

    public static final String[] aboutMessage() {
        // Returns null for the first nine calls. Every call after that rebuilds the array from
        // aboutText, which is loaded once.
        if (++aboutVisits >= 10) {
            if (aboutText == null) {
                aboutText = Ms.readEntry(mapRes, 1);
            }
            String s = "";
            int index = aboutText.length;
            while (--index >= 0) {
                // Each byte is shifted by 16 into a char. The string is built from the last byte
                // to the first.
                s = (char) (aboutText[index] + 16) + s;
            }
            return new String[]{s};
        }
        return null;
    }

    public final void drawBottomPanel(boolean z) {
        // Any pending flags are cleared at the end of this method, so each request causes exactly
        // one redraw.
        boolean force = z | redrawAll;
        Unit unit = units[curUnit];
        SpriteSheet panelSprite = sprites[7];
        SpriteSheet iconSprites = iconSprite;
        if (force) {
            int col = 3;
            while (--col >= 0) {
                int row = 4;
                while (--row >= 0) {
                    // Tiles the background over a 3x4 grid of 64-pixel cells, covering 192x256 pixels.
                    owner.background.draw(col * 64, row * 64);
                }
            }
        }
        redrawPanel |= force;
        if (redrawPanel) {
            drawPanel(0, 158, 176, 26, true, false);
            // Menu mode shows nine entries 19 px apart, one for each menuEntry value 0 to 8.
            if (menuMode != 0) {
                int k = 9;
                while (--k >= 0) {
                    panelSprite.drawTile(k * 19 + 3, 161, 0);
                    iconSprites.drawTile(k * 19 + 6, 164, k);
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
                        if (unit != null && (value = unit.getSlot(slot, (byte) 0)) > 0) {
                            if (slot == unit.selectedSlot) {
                                frame = 34;
                            }
                            // Checked after the slot == unit.selectedSlot test, so frame 51 overrides frame
                            // 34.
                            if (weaponStat(value, 0) > unit.actionPoints || hideImage) {
                                frame = 51;
                            }
                        }
                    }
                    panelSprite.drawClipped(column, 160, frame, 0, 17, 12);
                    panelSprite.drawClipped(column, 164, frame, 9, 17, 8);
                    if (k < 3) {
                        sprites[9].drawTile(column + 4, 161, k + 7);
                    }
                }
            }
            int leftIcon = 0;
            int rightIcon = 0;
            if (currentAction == -1 && !hideImage) {
                if (menuMode == 0) {
                    if (layerCount > 1 && minimapState == 0) {
                        leftIcon = 12;
                    }
                    rightIcon = 13;
                } else {
                    leftIcon = 15;
                    rightIcon = 14;
                }
            } else if (currentAction == 0) {
                leftIcon = 9;
                rightIcon = 11;
            }
            panelSprite.drawTile(157, 185, 0);
            panelSprite.drawTile(2, 185, 0);
            if (leftIcon != 0) {
                iconSprites.drawTile(5, 188, leftIcon);
            }
            if (rightIcon != 0) {
                iconSprites.drawTile(160, 188, rightIcon);
            }
        }
        if (unit != null && menuMode == 0) {
            if (redrawPanel) {
                drawNumber(viewLayer + 1, 4, 173);
            }
            if (redrawPanel || hpDirty) {
                drawNumber(unit.health, 24, 173);
            }
            if (redrawPanel || apDirty) {
                drawNumber(unit.actionPoints, 44, 173);
            }
            if (redrawPanel || weaponsDirty) {
                int slot = 4;
                while (--slot >= 0) {
                    int value;
                    if ((value = unit.getSlot(slot, (byte) 0)) > 0) {
                        sprites[10].drawTile(20 * slot + 91, 161, value - 1);
                        int amount = unit.getSlot(slot, (byte) 1);
                        if (weaponStat(value, 4) > 0) {
                            drawNumber(amount, 20 * slot + 90, 173);
                        }
                    }
                }
            }
        }
        // status panel
        if (redrawPanel || statusDirty) {
            // The text background is cleared only when forced, or when the id or colour differs
            // from lastStatusText / lastStatusColor.
            if (redrawPanel || statusText != lastStatusText || statusColor != lastStatusColor) {
                drawPanel(20, 183, 136, 21, true, true);
            }
            if (statusText >= 0) {
                // shadow first, then colored text
                int pass = 2;
                while (--pass >= 0) {
                    // Pass 1 draws black at a +1,+1 offset, and pass 0 draws the colour from
                    // palette[statusColor] on top. statusColor must be
                    // 0..6.
                    graphics.setColor(pass == 0
                            ? palette[statusColor] : 0);
                    // Colour index 4 takes its text from the two-argument lookup instead of the
                    // string table.
                    graphics.drawString(statusColor != 4
                            ? getText(statusText)
                            : unitName(statusText, true),
                            88 + pass, 203 + pass, Graphics.HCENTER | Graphics.BASELINE);
                }
            }
        }
        if (menuMode == 1) {
            int offset;
            // frameTicks % 512 >> 7 gives 0..3 for non-negative frameTicks, so the offset is -1..2. The value 2 is
            // folded to 0, which makes the sequence -1, 0, 1, 0.
            if ((offset = (owner.frameTicks % 512 >> 7) - 1) > 1) {
                offset = 0;
            }
            // The selected entry's background uses frame 1 where the others use 0, and its icon
            // frame equals menuEntry.
            panelSprite.drawTile(menuEntry * 19 + 3, 161, 1);
            // The offset moves the icon horizontally for even menuEntry and vertically for odd menuEntry.
            iconSprites.drawTile(menuEntry * 19 + 6 + offset * ((menuEntry ^ 1) & 1),
                    164 + offset * (menuEntry & 1), menuEntry);
        }
        redrawAll = false;
        statusDirty = false;
        redrawPanel = false;
        hpDirty = false;
        apDirty = false;
        weaponsDirty = false;
    }

    public final void drawPanel(int x, int y, int width, int height, boolean markDirty,
            boolean outline) {
        // Clips to the box while it is cleared. The clip is restored to the full 176x204 area at
        // the end.
        SpriteSheet.setClipRect(graphics, x, y,
                width, height, true);
        if (markDirty) {
            // Rounds up to whole 64-pixel cells. For example, width 136 marks 3 columns.
            int col = (width + 64 - 1) / 64;
            while (--col >= 0) {
                int row = (height + 64 - 1) / 64;
                while (--row >= 0) {
                    owner.background.draw(x + col * 64,
                            y + row * 64);
                }
            }
        }
        if (outline) {
            int x2 = x + width - 1;
            int y2 = y + height - 1;
            // The top and left edges use one colour and the bottom and right edges use another,
            // which gives a bevel.
            graphics.setColor(-15454928);
            graphics.drawLine(x, y, x2, y);
            graphics.drawLine(x, y, x, y2);
            graphics.setColor(-8939618);
            graphics.drawLine(x2, y2, x2, y);
            graphics.drawLine(x2, y2, x, y2);
        }
        SpriteSheet.setClipRect(graphics, 0, 0,
                176, 204, true);
    }

    public final void drawNumber(int value, int x, int y) {
        drawPanel(x, y, 17, 8, true, false);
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
            digitSprite.drawTile(x + k * 6, y,
                    value / (divisor /= 10) % 10);
        }
    }

    /**
     * The upper 16 bits give the colour index and the low 16 bits give the text id. For example,
     * 131214 = (2 << 16) + 142. Passing -1 sets both to -1, and the text is then skipped because
     * the id is negative.
     */
    public static final void setStatus(int code) {
        statusColor = code >> 16;
        statusText = (short) code;
        statusDirty = true;
    }

    public final void updateStatus() {
        byte tile;
        // Only negative tiles refer to units. The low 7 bits index
        // units.
        if (!isOffMap(cursorCellX, cursorCellY)
                && (tile = topTiles[viewLayer][cursorCellX + (cursorCellY << rowShift)]) < 0) {
            int index = tile & 0x7f;
            Unit unit;
            if ((unit = units[index]).health > 0) {
                if (unit.health <= unit.stun) {
                    setStatus(131214);
                    return;
                }
                if (index < 4) {
                    setStatus(262144 + unit.nameCode);
                    return;
                }
                if (unit.visible != 0) {
                    if (unit.unitKind >= 0) {
                        // unit.unitKind of 3 or more selects colour 1; smaller values select colour 2.
                        // The text id is 142 + unitKind.
                        setStatus((unit.unitKind >= 3 ? 65536 : 131072) + (142 + unit.unitKind));
                        return;
                    }
                    // Here unit.unitKind is negative, so the id is 137 + |unitKind| with colour 2.
                    setStatus(131209 - unit.unitKind);
                    return;
                }
            } else {
                setStatus(131209);
            }
            return;
        }
        setStatus(-1);
    }

    public static final String getText(int id) {
        // The string table is loaded on the first lookup and cached for all later calls.
        if (stringTable == null) {
            stringTable = Ms.decodeUtf(Ms.readEntry(GameScreen.res,
                    10));
        }
        return Ms.slice(stringTable,
                id);
    }

    public final void centerCursor() {
        // Sets the point to the fixed position (88, 80) and derives cursorCellX/cursorCellY from it.
        cursorScreenX = 88;
        cursorScreenY = 80;
        cursorCellX = toMapX(cursorScreenX, cursorScreenY);
        cursorCellY = toMapY(cursorScreenX, cursorScreenY);
    }

    public final void moveCursorTo(int x, int y) {
        // Adding 8 puts the cursor at the middle of the 16 px cell.
        cursorScreenX = toScreenX(x, y) + 8;
        // Snaps down to a multiple of 8 for non-negative values. For example, 13 becomes 8.
        cursorScreenY = toScreenY(x, y) / 8 * 8;
        cursorCellX = toMapX(cursorScreenX, cursorScreenY);
        cursorCellY = toMapY(cursorScreenX, cursorScreenY);
    }

    // Draws the cursor, unit markers and the current status text
    public final void drawOverlay() {
        while (levelNum > 4) {
            levelNum++;
        }
        if (hideOverlay) {
            return;
        }
        // Only low bits of now are used for animation, so truncating the millisecond clock to int
        // is harmless here.
        int now = (int) System.currentTimeMillis();
        if (hideImage) {
            drawLoadout();
            return;
        }
        if (minimapState != 0) {
            return;
        }
        if (currentAction == 3) {
            drawMovingUnit();
            return;
        }
        if (currentAction == 4) {
            drawShot();
            return;
        }
        if (currentAction == 0 || currentAction == -1) {
            if (currentAction == 0) {
                // Shadowed text: black offset by one pixel, then yellow on top
                graphics.setColor(0);
                graphics.drawString(message, 4, 4, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(-256);
                graphics.drawString(message, 3, 3, Graphics.TOP | Graphics.LEFT);
            }
            int screenX = toScreenX(cursorCellX, cursorCellY);
            int screenY = toScreenY(cursorCellX, cursorCellY) - 19;
            // outside is 1 only when the cursor cell is on the map. It guards the topTiles read in
            // the blink test and the findLayerStep call. Over a unit cell the cursor shows only
            // while bit 1 of (now * 3) >>> 9 is set, which flips about every 341 ms.
            int outside = !isOffMap(cursorCellX, cursorCellY) ? 1 : 0;
            int secondLayer = layerCount == 2 && viewLayer == 1 ? 1 : 0;
            // Blink the cursor when it sits on an empty cell
            if (outside == 0 || topTiles[viewLayer][cursorCellX + (cursorCellY << rowShift)] >= 0
                    || (now * 3 >>> 9 & 2) != 0) {
                if (secondLayer != 0) {
                    sprites[8].drawClipped(screenX, screenY + 23, 0, 6, 16, 20);
                }
                sprites[8].draw(screenX, screenY);
            }
            Unit unit;
            int unitMark = (unit = units[curUnit]) == null ? 0
                    : classifyTarget(unit, cursorCellX, cursorCellY, viewLayer);
            int cellMark = outside != 0 ? findLayerStep(cursorCellX, cursorCellY, viewLayer) : 0;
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
                sprites[9].drawTile(screenX + 3, screenY + bob + 9, frame);
            }
            if (secondLayer != 0) {
                switchLayer(false);
                redrawAround(graphics, cursorCellX,
                        cursorCellY, 27, 0, 0);
                switchLayer(false);
                redrawAround(graphics, cursorCellX,
                        cursorCellY, 43, 2, 0);
            } else {
                redrawAround(graphics, cursorCellX,
                        cursorCellY, 27, 0, 0);
            }
            if (unit != null) {
                // The lift alternates between 29 and 31 every 256 ms.
                int lift = 29 + (now >>> 7 & 2);
                if (unit.z == viewLayer) {
                    sprites[9]
                            .drawTile(toScreenX(unit.x,
                            unit.y) + 3,
                            toScreenY(unit.x,
                            unit.y) - lift, this.spottedCount > 0 ? 6 : 0);
                }
                if (this.spottedCount > 0) {
                    // Only the first spottedCount entries of spottedUnits are read, newest first. Each must be a
                    // valid index into the unit array.
                    int index = this.spottedCount;
                    while (--index >= 0) {
                        Unit other;
                        if ((other = units[spottedUnits[index]]).z == viewLayer) {
                            // unitKind of 1 gives mark 10, 2 gives 8, zero or below gives 0, and anything
                            // else gives 5.
                            int markFrame = 5;
                            if (other.unitKind == 1) {
                                markFrame = 10;
                            } else if (other.unitKind == 2) {
                                markFrame = 8;
                            } else if (other.unitKind <= 0) {
                                markFrame = 0;
                            }
                            sprites[9]
                                    .drawTile(toScreenX(other.x,
                                    other.y) + 3,
                                    toScreenY(other.x,
                                    other.y) - lift, markFrame);
                        }
                    }
                }
            }
        }
    }

    // Maps the currently held keys to a direction code: 1-4 for game actions, 17-20 for number keys
    public final int heldDirection() {
        // Codes 2, 5, 1 and 6 give directions 1 to 4 in that order, the numbering scrollView
        // takes.
        if (owner.isKeyDown(2)) {
            return 1;
        }
        if (owner.isKeyDown(5)) {
            return 2;
        }
        if (owner.isKeyDown(1)) {
            return 3;
        }
        if (owner.isKeyDown(6)) {
            return 4;
        }
        // Number keys return the direction plus 16. handleInput tells them apart with direction <
        // 16 and recovers the direction with & 7, so 52 gives 17, which is direction 1.
        if (owner.isKeyDown(52)) {
            return 17;
        }
        if (owner.isKeyDown(54)) {
            return 18;
        }
        if (owner.isKeyDown(56)) {
            return 20;
        }
        if (owner.isKeyDown(50)) {
            return 19;
        }
        return 0;
    }

    // Handles a key event: cursor movement on the map, or navigation in the action menu
    public final void handleInput(int event, int key) {
        if (skipFlag) {
            return;
        }
        // Every action key becomes 20, 49 becomes 21 and 51 becomes 22, so the handling below
        // tests one code for each.
        if (key != 0) {
            if (GameScreen.isActionKey(key)) {
                key = 20;
            }
            if (key == 49) {
                key = 21;
            }
            if (key == 51) {
                key = 22;
            }
        }
        // While minimapState is set, only key 22 goes on into the handling below, with minimapState set
        // back to 1. Every other key ends here after a 200 ms wait.
        if (minimapState != 0) {
            // While the state is 1 the minimap is drawn in full. Setting -1 makes later passes
            // repaint only the unit markers.
            drawMinimap(minimapState > 0);
            minimapState = -1;
            if (key != 0 && key == 20) {
                menuMode = 0;
                drawMap();
                minimapState = 0;
                GameScreen.pendingKey = 0;
            }
            if (key != 22) {
                waitTimer(200);
                return;
            }
            minimapState = 1;
        }
        if (menuMode == 0) {
            int direction;
            if ((direction = heldDirection()) != 0) {
                int scroll = 1;
                // gameAction is 1 for codes 1 to 4 and 0 for the number-key codes 17 to 20, which
                // always scroll.
                int gameAction = direction < 16 ? 1 : 0;
                int dir;
                if ((dir = direction & 7) == 3) {
                    // The cursor moves in steps of 8, with cursorScreenY kept between 0 and 152 and cursorScreenX between
                    // 8 and 168. Past those limits, and always for number keys, the map scrolls
                    // instead.
                    if (gameAction != 0 && cursorScreenY >= 8) {
                        cursorScreenY -= 8;
                        scroll = 0;
                    }
                } else if (dir == 4) {
                    if (gameAction != 0 && cursorScreenY < 152) {
                        cursorScreenY += 8;
                        scroll = 0;
                    }
                } else if (dir == 1) {
                    if (gameAction != 0 && cursorScreenX >= 16) {
                        cursorScreenX -= 8;
                        scroll = 0;
                    }
                } else if (dir == 2 && gameAction != 0 && cursorScreenX < 168) {
                    cursorScreenX += 8;
                    scroll = 0;
                }
                if (scroll != 0) {
                    scrollView(dir);
                }
                // The cell under the cursor is recomputed after every move or scroll.
                cursorCellX = toMapX(cursorScreenX, cursorScreenY);
                cursorCellY = toMapY(cursorScreenX, cursorScreenY);
                // Longer pause on the first step of a held direction
                if (lastDirection == 0) {
                    waitTimer(252);
                    lastDirection = dir;
                } else {
                    waitTimer(37);
                }
                updateStatus();
            } else {
                lastDirection = 0;
            }
            // The next pacing delay is measured from the end of this input handling.
            resetTimer();
            switch (key) {
                case 20:
                    menuMode = 1;
                    // The selection starts at entry 3. lastEntry is set to -1 so the first comparison
                    // always differs.
                    menuEntry = 3;
                    lastEntry = -1;
                    setStatus(menuEntry + 27);
                    redrawPanel = true;
                    break;
                case 21:
                    if (layerCount > 1) {
                        if (layerCount == 2) {
                            switchLayer(true);
                        } else {
                            // Labels run from the highest layer down, so menu index k means layer
                            // layerCount - 1 - k. The current layer is passed in and read back
                            // through the same conversion.
                            String[] labels = new String[layerCount];
                            int index = layerCount;
                            while (--index >= 0) {
                                labels[index] = concatWithNum(62, layerCount - index)
                                        .concat(getText(111));
                            }
                            viewLayer = layerCount - 1 - showMenu(labels,
                                    layerCount, layerCount - 1 - viewLayer, 110);
                        }
                        drawMap();
                        redrawPanel = true;
                    }
                    return;
                case 22:
                    {
                        // Cycle to the next selectable unit
                        int index = curUnit;
                        Unit unit;
                        // The search wraps over four slots and can come back to curUnit itself. At least
                        // one slot must pass the check, or this loop never ends.
                        do {
                            index = (index + 1) % 4;
                        } while (!Unit.isActive(unit = units[index]));
                        if (index != curUnit) {
                            spotEnemies(unit, true);
                            redrawAll = true;
                            curUnit = index;
                        }
                        centerOnUnit(units[curUnit]);
                        updateStatus();
                        return;
                    }
                default:
                    break;
            }
            return;
        }
        // A choice confirmed with key 20 is stored in chosenAction and runs on the following event.
        if (chosenAction != -1) {
            runAction();
            checkGoals(false);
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
                    menuEntry--;
                    break;
                case 5:
                    menuEntry++;
                    break;
                case 20:
                    chosenAction = menuEntry;
                    break;
                case 21:
                    gcImages(false);
                    owner.setScreen(6);
                    menuMode = 0;
                    return;
                case 22:
                    endTurn();
                    Ms.sleep(384);
                    checkGoals(true);
                    updateStatus();
                    menuMode = 0;
                    redrawPanel = true;
                    return;
                default:
                    break;
            }
            // positiveMod keeps menuEntry in 0..8, so stepping below 0 wraps to 8.
            menuEntry = Ms.positiveMod(menuEntry, 9);
            if (menuEntry != lastEntry) {
                // Single steps change the index by one and make the sum odd, so a sum of 8 comes
                // only from a jump between 0 and 8. menuWraps counts such jumps in a row.
                if (menuEntry + lastEntry == 8) {
                    menuWraps++;
                } else {
                    menuWraps = 0;
                }
                setStatus(menuEntry + 27);
                lastEntry = menuEntry;
                redrawPanel = true;
            }
        }
    }

    // Runs the menu action chosen in chosenAction for the selected unit
    public final void runAction() {
        Unit unit;
        int onCursor = (unit = units[curUnit]).x
                == this.cursorCellX && unit.y == cursorCellY ? 1 : 0;
        int sameLayer = unit.z == viewLayer ? 1 : 0;
        menuMode = 0;
        redrawPanel = true;
        currentAction = chosenAction;
        short savedStatus = statusText;
        // The high 16 bits pick colour 2 while the text id stays the same.
        setStatus(131072 + savedStatus);
        switch (chosenAction) {
            case 0:
                browseSpotted();
                break;
            case 1:
                {
                    spotEnemies(unit, true);
                    centerOnUnit(unit);
                    break;
                }
            case 2:
                if (onCursor == 0) {
                    turnUnit();
                    break;
                }
                // 65573 is 65536 + 37, the same form as the value built after a failed move below.
                setStatus(65573);
                break;
            case 3:
                {
                    int targetX = this.cursorCellX;
                    int targetY = cursorCellY;
                    if (onCursor == 0 && sameLayer != 0) {
                        // Pick the free neighbouring cell closest to the unit
                        int best = 255;
                        // Odd entries 1 to 17 of blastPattern hold nine packed offsets, so blastPattern needs at
                        // least 18 bytes. The low nibble, sign-extended, is the x offset and the
                        // high nibble is the y offset. For example, 0xF1 gives x +1 and y -1.
                        for (int n = 1; n < 18; n += 2) {
                            int cellX = Ms.clamp(0,
                                    this.cursorCellX + ((byte) (blastPattern[n] << 4 & 0xf0) >> 4), cols - 1);
                            int cellY = Ms.clamp(0,
                                    cursorCellY + ((byte) (blastPattern[n] & 0xf0) >> 4), rows - 1);
                            if (flagsAt(cellX, cellY, unit.z, 64) != 0) {
                                // If the first entry's cell passes, the search stops and the
                                // cursor cell stays the target.
                                if (n == 1) {
                                    break;
                                }
                                int distance;
                                // This is the Manhattan distance from the unit. Strict less-than
                                // keeps the earlier entry on a tie. If no cell passes, the target
                                // stays the cursor cell.
                                if ((distance = Math.abs(unit.x - cellX)
                                        + Math.abs(unit.y - cellY)) < best) {
                                    targetX = cellX;
                                    targetY = cellY;
                                    best = distance;
                                }
                            }
                        }
                    }
                    if (viewLayer == unit.z && moveUnit(curUnit, targetX, targetY)) {
                        break;
                    }
                    setStatus(65536
                            + (Ms.randomInt(5) == 0 ? 38 : 37));
                    // failedMoves counts the failed move attempts.
                    failedMoves++;
                    break;
                }
            case 4:
                // On a two-layer map an attack may target the other layer. With any other layer
                // count the view must be on the unit's own layer.
                if (onCursor == 0 && (viewLayer == unit.z || layerCount == 2)) {
                    if (chooseWeapon(unit)) {
                        redrawPanel = true;
                        attack(this.cursorCellX, cursorCellY, viewLayer);
                    }
                    break;
                }
                setStatus(65573);
                break;
            case 5:
                minimapState = 1;
                break;
            case 6:
                {
                    changeLayer(curUnit);
                    viewLayer = unit.z;
                    clearFog(unit);
                    spotEnemies(unit, true);
                    drawMap();
                    break;
                }
            case 7:
                showUnitInfo(unit);
                break;
            default:
                break;
        }
        // updateStatus() runs only when the action left this static value unchanged.
        if (savedStatus == statusText) {
            updateStatus();
        }
        // chosenAction and currentAction return to -1 so no action is pending or running.
        chosenAction = -1;
        currentAction = -1;
        redrawPanel = true;
        resetTimer();
        GameScreen.pendingKey = 0;
    }

    /**
     * This restarts the clock that waitTimer(int) measures its delays from.
     */
    public static final void resetTimer() {
        timestamp = System.currentTimeMillis();
    }

    // Waits until the given number of milliseconds has passed since the last timestamp
    public static final void waitTimer(int delay) {
        long now;
        long elapsed;
        // The argument is half the remaining time plus one. For example, delay 200 with 60 elapsed
        // passes 71. If the delay has already passed, the method returns at once but still moves
        // the timestamp.
        while ((elapsed = (now = System.currentTimeMillis())
                - timestamp) < delay) {
            Ms.sleep((int) (delay - elapsed >> 1) + 1);
        }
        // The timestamp moves to the end of each wait, so repeated calls keep a steady pace
        // instead of drifting.
        timestamp = now;
    }

    public final void centerOnUnit(Unit unit) {
        centerOn(unit.x,
                unit.y, unit.z, true);
        drawMap();
    }

    // Turns the selected unit step by step towards the cursor
    public final void turnUnit() {
        Unit unit;
        int facing;
        if ((facing = (unit = units[curUnit])
                .directionTo(cursorCellX, cursorCellY)) >= 0 && facing != unit.facing) {
            // The step takes the shorter way round the eight facings. For example, current 1 and
            // target 6 give a difference of -5, plus 8 makes 3, so the step is -1: 1, 0, 7, 6. A
            // difference of exactly 4 also steps by -1.
            int step = unit.facing - facing + (unit.facing - facing > 0 ? 0 : 8) > 4 ? 1 : -1;
            while (facing != unit.facing) {
                // Turning stops at the first step where this check with 1 fails, leaving the unit
                // part-way round.
                if (!unit.spendPoints(1)) {
                    return;
                }
                unit.facing = (byte) (unit.facing + step & 7);
                clearFog(unit);
                if (spotEnemies(unit, false)) {
                    facing = unit.facing;
                }
                drawMap();
                owner.paintInCanvasThread();
                waitTimer(220);
            }
        }
    }

	/**
	 * Moves the unit at unitIdx along a path to (targetX, targetY), one step per tick. Returns
	 * false only when no path is found; otherwise it loops until movement ends and returns true.
	 */
	public final boolean moveUnit(final int unitIdx, int targetX, int targetY)
	{

		final Unit unit = this.units[unitIdx];
		// unitKind == 0 selects free movement, where steps are recorded so they can be replayed when the
		// move ends; unitKind of 2 or below keeps the follow flag set when the squadCanSee check below fails.
		final boolean freeMove = unit.unitKind == 0;
		final boolean keepFollowing = unit.unitKind <= 2;
		final byte[] path = this.findPathTo(unit.x,
				unit.y, targetX, targetY, unit.z);
		if (path != null)
		{
			// The unit's saved cell byte is put back before its position changes, and placeUnit at
			// the end marks the final cell. Between the two calls the unit has no marker in
			// topTiles.
			this.liftUnit(this.curUnit);
			this.drawMapRect(this.toScreenX(unit.x,
					unit.y),
					this.toScreenY(unit.x,
					unit.y) + 8 - 32, 16, 32);
			int pathI = 0;
			boolean following = unit.visible != 0;
			if (following)
			{
				if (this.isOffScreen(unit.x,
						unit.y))
				{
					this.centerOnUnit(unit);
				}
				this.owner.paintInCanvasThread();
			}
			boolean redrawing = false;
			// The undo arrays hold one entry per path step and are read only when freeMove is set,
			// so they stay null otherwise.
			byte[] undoX = null, undoY = null, undoDir = null;
			if (freeMove)
			{
				undoX = new byte[path.length];
				undoY = new byte[path.length];
				undoDir = new byte[path.length];
			}
			// The loop exits only through the return true after the move ends.
			while (true)
			{
				if (unit.visible != 0 && (unit.z != this.viewLayer
						|| this.isOffScreen(unit.x,
						unit.y)))
				{
					this.centerOnUnit(unit);
				}
				// stepFrames is set to 3 after every step, and a new step is taken only once it is back
				// at 0.
				if (unit.stepFrames == 0)
				{
					stepped:
					{
						if (freeMove)
						{
							final boolean blocked = this.spotEnemies(unit, false);
							// Tiles are indexed as x + (y << rowShift), so each row is 2^rowShift entries wide.
							if (this.underTiles[unit.z][unit.x
									+ (unit.y << rowShift)] >= 0 && !blocked && pathI < path.length)
							{
								final byte stepBits = path[pathI];
								// Odd step bytes are checked against 7 and even ones against 5.
								if (unit.spendPoints((stepBits & 1) == 0 ? 5 : 7))
								{
									// The position is saved before the step and the direction
									// after it, so each entry pairs a start tile with the
									// direction taken from it.
									undoX[pathI] = unit.x;
									undoY[pathI] = unit.y;
									unit.move(stepBits);
									unit.stepFrames = 3;
									undoDir[pathI] = unit.facing;
									// Leaving the block skips the end-of-move handling and
									// advances pathI below.
									break stepped;
								}
							}
						} else if (pathI < path.length)
						{
							final byte stepBits = path[pathI];
							if (unit.spendPoints((stepBits & 1) == 0 ? 5 : 7))
							{
								if (this.squadCanSee(unit.x,
										unit.y, unit.z, false))
								{
									// visible == 0 means the unit was not yet following, so this runs
									// only the first time the squadCanSee check succeeds.
									if (unit.visible == 0)
									{
										if (unit.z == this.viewLayer
												&& !this.isOffScreen(unit.x,
												unit.y))
										{
											this.drawMap();
										} else
										{
											this.centerOnUnit(unit);
										}
									}
									following = true;
									unit.visible = 1;
								} else if (!keepFollowing)
								{
									unit.visible = 0;
								}
								unit.move(stepBits);
								unit.stepFrames = 3;
								break stepped;
							}
						}

						// Movement has ended: replay the recorded steps so every visited tile is updated
						if (freeMove && --pathI >= 0)
						{
							final byte oldX = unit.x;
							final byte oldY = unit.y;
							final byte oldDirByte = unit.facing;
							for (int i = 0; i <= pathI; ++i)
							{
								unit.x = undoX[i];
								unit.y = undoY[i];
								unit.facing = undoDir[i];
								this.clearFog(unit);
							}
							// Restore the real final position, which the replay overwrote.
							unit.x = oldX;
							unit.y = oldY;
							unit.facing = oldDirByte;
							this.clearFog(unit);
						}
						this.placeUnit(unitIdx);
						if (freeMove)
						{
							if (this.isOffScreen(targetX, targetY))
							{
								// Pull the selection back towards the unit until a reachable tile is found
								final int destX = targetX;
								final int destY = targetY;
								// Tries 15/16, 14/16, ... 0/16 of the way from the unit to the
								// selection. With the unit at x=2 and the selection at x=18, 15/16
								// gives 2 + 16*15/16 = 17. If nothing passes, the loop ends with
								// divisor 0, which leaves the unit's own tile.
								int divisor = 16;
								while (--divisor >= 0)
								{
									targetX = unit.x
											+ (destX - unit.x) * divisor / 16;
									targetY = unit.y
											+ (destY - unit.y) * divisor / 16;
									if (this.centerBetween(targetX, targetY,
											unit.x,
											unit.y, unit.z))
									{
										break;
									}
								}
							}
							this.checkNeighbours(unitIdx);
							this.moveCursorTo(targetX, targetY);
							this.drawMap();
						} else
						{
							this.drawMapRect(this.toScreenX(unit.x,
									unit.y),
									this.toScreenY(unit.x,
									unit.y) + 8 - 32, 16, 32);
						}
						return true;
					}
					++pathI;
				} else if (this.flagsAt(unit.x,
						unit.y, unit.z, 15) == 1)
				{
					// This branch is reached only while stepFrames is non-zero and the cell's low
					// flag nibble is 1. Such ticks advance the tile and leave stepFrames as it is.
					this.advanceTile(unit.x, unit.y,
							unit.z);
					this.drawMapRect(this.toScreenX(unit.x,
							unit.y),
							this.toScreenY(unit.x,
							unit.y) + 8 - 32, 16, 32);
				} else
				{
					--unit.stepFrames;
				}
				if (following)
				{
					this.owner.paintInCanvasThread();
					following = unit.visible != 0;
					redrawing = true;
				}
				// Once set, redrawing stays true, so waitTimer(110) runs on every later tick.
				if (redrawing)
				{
					waitTimer(110);
				}
			}
		}
		return false;
	}

	public final void drawMovingUnit()
	{
		final Unit unit = this.units[this.curUnit];
		// Bit 3 of the terrain byte offsets x, bit 5 offsets y, and the low two bits are passed
		// on. For 0x29, both offsets are 1 and the low bits are 1.
		final byte terrain = this.redrawBits[unit.facing];
		final byte savedX = unit.x;
		final byte savedY = unit.y;
		this.drawUnit(this.toScreenX(savedX, savedY),
				this.toScreenY(savedX, savedY), this.units[this.curUnit]);
		this.redrawAround(this.graphics,
				savedX + (terrain >>> 3 & 1), savedY + (terrain >>> 5 & 1), 32, 0, 3 & terrain);
	}

	public final void checkNeighbours(final int unitIdx)
	{
		final Unit unit = this.units[unitIdx];
		// Checks the 8 neighbouring tiles through Unit's offset tables, in order from index 7 down to
		// 0.
		for (int i = 8; --i >= 0; )
		{
			final int nx = unit.x + Unit.deltaX[i];
			final int ny = unit.y + Unit.deltaY[i];
			final byte plane = unit.z;
			// Only neighbours whose underTiles byte has bit 7 clear are checked.
			if (!this.isOffMap(nx, ny) && this.underTiles[plane][nx + (ny << rowShift)] >= 0)
			{
				int msgTitle = -1;
				int msgMid = 101;
				boolean removeEntity = false;
				final byte entityOnTile = this.topTiles[plane][nx + (ny << rowShift)];

				// Negative tile values refer to an entity in the unit table
				if (entityOnTile < 0)
				{
					// The low 7 bits give the index into the unit table, so a byte of -126 (0x82)
					// refers to unit 2.
					final int targetIdx = entityOnTile & 0x7f;
					final Unit target = this.units[targetIdx];
					final byte state = target.unitKind;
					// States 1 and -1 advance to 2 and -2. States -3 and -4 remove the entity,
					// keeping the default mid message 101.
					if (state == 1)
					{
						target.unitKind = 2;
						msgTitle = 106;
						msgMid = 104;
					} else if (state == -1)
					{
						target.unitKind = -2;
						msgTitle = 105;
						msgMid = 100;
					} else if (state == -3)
					{
						unit.health = unit.maxHealth();
						unit.stun = 0;
						msgTitle = 107;
						removeEntity = true;
					} else if (state == -4)
					{
						for (int j = 4; --j >= 0; )
						{
							final int val = unit.getSlot(j, (byte) 0);
							if (val > 0)
							{
								unit.setAmmo(j, this.weaponStat(val, 4));
							}
						}
						msgTitle = 141;
						removeEntity = true;
					}
					// msgTitle stays -1 when the state matched no case, and then no message is
					// shown.
					if (msgTitle >= 0)
					{
						this.showMessage(getText(msgTitle),
								getText(102),
								getText(msgMid));
					}
					if (removeEntity)
					{
						// The tile takes back the entity's savedCell value, and the table slot is nulled,
						// so later lookups of that index get null.
						this.topTiles[plane][nx + (ny << rowShift)] = this.units[targetIdx].savedCell;
						this.units[targetIdx] = null;
					}
				}
			}
		}
	}

	/**
	 * Offers a menu of the unit's filled slots. It returns true and stores the choice in unit.selectedSlot
	 * only when the chosen index is below the slot count.
	 */
	public final boolean chooseWeapon(final Unit unit)
	{
		int charCount;
		// Counting stops at the first zero slot, so slots after a gap are never listed.
		for (charCount = 0; charCount < 4; ++charCount)
		{
			if (unit.getSlot(charCount, (byte) 0) == 0)
			{
				break;
			}
		}

		if (charCount > 0)
		{
			// Entry 0 and entry charCount + 1 are fixed texts, and the slots fill entries
			// 1..charCount.
			final String[] menuItems = new String[charCount + 2];
			for (int k = charCount; --k >= 0; )
			{
				final int val = unit.getSlot(k, (byte) 0);
				// Text 79 is used when weaponStat(val, 0) exceeds unit.actionPoints, otherwise text 110.
				menuItems[k + 1] = concatCodes(this.weaponStat(val, 0) > unit.actionPoints ? 79 : 110,
						val + 14);
				if (this.weaponStat(val, 4) > 0)
				{
					menuItems[k + 1] = menuItems[k + 1].concat(concatWithNum(77,
									unit.getSlot(k, (byte) 1))
							).concat(getText(111));
				}
			}
			menuItems[0] = getText(63);
			menuItems[charCount + 1] = getText(47);
			this.flagG = true;
			// Only the last charCount + 1 lines are choices. Index k is slot k, and index
			// charCount is the closing entry, which makes this return false.
			final byte chosen = this.showMenu(menuItems, charCount + 1, unit.selectedSlot,
					174);
			if (chosen < charCount)
			{
				unit.selectedSlot = chosen;
				return true;
			}
		} else
		{
			// With no filled slots, only message 58 is shown and the method returns false.
			this.showMessage(getText(58),
					null, null);
		}
		return false;
	}

	/** Lets the current unit act on the given position. */
	public final void attack(int cursorX, int cursorY, int layer) {
		Unit unit = units[curUnit];
		// Sampled before the cost is paid below, so later changes to unit.unitKind during the action do
		// not affect it.
		boolean  replenish = unit.unitKind == 0;
		// A negative result ends the attack before any cost is paid. Otherwise it becomes the
		// unit's facing below.
		byte unitIndex = (byte) unit.directionTo(cursorX, cursorY);
		if(unitIndex < 0) return;
		int type = unit.getSlot(unit.selectedSlot, (byte)0);
		// Type 9 is never fired and only sets status 36. In damageUnit a slot holding it halves
		// incoming damage.
		if(type == 9) { 
			setStatus(36);
			return;
		}

		// Type 7 acts twice
		int iterations = type == 7 ? 2 : 1;
		while (--iterations >= 0) { 
			int targetX = cursorX, targetY = cursorY;
			shotType = type;
			// A negative value marks the shot as travelling until it stops.
			effectFrame = -1;
			int range = weaponStat(type, 3);
			// The high nibble of param 3 is the attack type, and its low three bits are the blast
			// radius code used at impact.
			int attackType = ((range >>> 4) & 0xF);
			// True unless the target cell holds a live unit
			boolean isEmpty = isOffMap(cursorX, cursorY)
					|| topTiles[layer][cursorX + (cursorY << rowShift)] >= 0
					|| units[topTiles[layer][cursorX + (cursorY << rowShift)] & 0x7f].unitKind < 0;
			// The isEmpty clauses depend on short-circuit order: the map bounds are checked before
			// the cell is read, and the unit table is indexed only for negative cells.
			if(attackType == 1){   // melee: adjacent unit on the same layer only
				if(Math.abs(cursorX - unit.x) > 1 || Math.abs(cursorY - unit.y) > 1 || layer != unit.z) {
					setStatus(65580);
					return;
				}
				if(isEmpty) {
					setStatus(65581);
					return;
				}
			}
			else {
				if(attackType > 0 && !inRange(unit, cursorX, cursorY, attackType)) {
					targetX = rangeEndX;
					targetY = rangeEndY;
				}
				
				// Far shots may stray sideways
				int dist = (int)Ms.isqrt((targetX - unit.x) * (targetX - unit.x) + (targetY - unit.y) * (targetY - unit.y));
				if(dist > 4) {
					// The threshold is weaponStat(type, 6) + 2 * (unit.rank - dist); for example 50, 10 and 8
					// give 58.
					if ((nextRandom(100) > weaponStat(type, 6) + ((unit.rank - dist) << 1))) {
						int s = 1;
						 if(dist > 12) {
							s = 2;
						 }
						 if(dist > 20) {
							 s = 3;
						}
						int spread = nextRandom(s) + 1;
						if(nextRandom(2)==0) spread = -spread;
						// Adding 2 turns one of eight directions by a quarter; & 7 wraps 6 to 0
						// and 7 to 1, so the shot drifts sideways.
						int dir = (unit.directionTo(targetX, targetY) + 2) & 7;
						targetX += Unit.deltaX[dir] * spread; 
						targetY += Unit.deltaY[dir] * spread; 
					}
				}
			}

			int queued = unit.getSlot(unit.selectedSlot, (byte)1);
			// A type with a positive stat 4 uses a count. With none left the attack ends before
			// any cost is paid, and only unitKind 0 gets the 65577 status.
			if(weaponStat(type, 4) > 0  && queued == 0) {
				if(unit.unitKind == 0) {
					setStatus(65577);
				}
				return;
			}
			if(!unit.spendPoints(weaponStat(type, 0))) { 
				return;
			}
			weaponsDirty = true;

			// The count is decremented only after the cost was accepted.
			if(queued > 0) unit.setAmmo(unit.selectedSlot, queued - 1);

			if(viewLayer != unit.z) {
				if(layerCount != 2)	viewLayer = unit.z;
				else switchLayer(true);
				this.drawMap();
			}
			if(unit.facing != unitIndex) {
				unit.facing = unitIndex;
				if(replenish) { 
					clearFog(unit);
					spotEnemies(unit, false);
				}
				this.drawMap();
			}

			if(attackType != 1) {
				// Only attackType 0 keeps slide 6 or a random 0..6. Every ranged type uses 0.
				int slide = 6;
				if(isEmpty) {
					slide = Ms.randomInt(7);
				} 
				if(attackType > 0) slide = 0;
				// The seventh argument packs the slide in the low 4 bits and the layer difference
				// from bit 4 up. Slide 6 one layer above the unit gives 22.
				this.startTrace(unit.x, unit.y, targetX, targetY, unit.z, 7, slide + ((layer - unit.z) << 4), attackType != 0 ? 8 : 0);
			} else {			
				// Melee starts and ends at the target cell, so no flight is shown.
				this.startTrace(targetX, targetY, targetX, targetY, unit.z, 7, 7, 0);
			}

			// The low nibble is used while flying, and the impact branch below switches to the high nibble after
			// impact. It is passed once as tip + 5 and then cleared.
			int tip = (weaponStat(type, 9) & 0xf);
			while(true) {   // animation loop
				if(effectFrame < 0) {  // shot still travelling
					if(attackType != 1) {
						this.stepTrace(+3);
					}
					// The flight ends when the shot leaves the map or its layer is out of range.
					if(isOffMap(traceX, traceY) || traceLayer >= layerCount) {
						break;
					}
					int select = 0;
					int layer2 = 1;

					// The shot crosses layers here. On a two-layer map it goes on only if the
					// higher layer's cell is 0; otherwise it stops.
					if(traceLayer != prevTraceLayer) {
						if(layerCount == 2
						&& topTiles[Math.max(traceLayer, prevTraceLayer)][traceX + (traceY << rowShift)] == 0) {
							switchLayer(true);
							this.drawMap();
						}
						else {
							select = 1;
						}
					}
					if(select == 0) {
						byte occupier = topTiles[traceLayer][traceX + (traceY << rowShift)];
						// A unit cell stops the shot unless it is the acting unit, or its health is not
						// positive and this is not melee. A terrain cell stops it unless flag 0x20
						// is set and traceHeight reaches -tileOffsetY[tile] or 5.
						if(occupier < 0) {
							if((occupier & 0x7f) != curUnit
							&& (units[occupier & 0x7f].health > 0 || attackType == 1)) {
								select = 1;
								layer2 = 0;
							}
						}
						else if((select = (tileFlags[occupier] & 0x20) != 0
								&& (traceHeight >= -tileOffsetY[occupier] || traceHeight >= 5) ? 0 : 1) != 0
								&& (tileFlags[occupier] & 0xf) == 6
								&& (type == 2 || type == 3 || type == 7)) {
							// Reached when a type 2, 3 or 7 shot stops on terrain with low nibble
							// 6. The action becomes type 8, and iterations = -1 ends the outer
							// loop after this pass.
							type = 8;
							shotType = 8;
							iterations = -1;
						}
					}
					if(select != 0) {
						if(layer2 != 0) this.stepTrace(-3);						
						effectRepeats = 0;
						effectFrame = 0;
						particles = null;
						tip = (this.weaponStat(type, 9) >>> 4) & 0xF;
					}
					if (isOffScreen(traceX, traceY)) {
						int width = 16, height = 24;
						switch(unitIndex) {
						case 1:
							height = 80;
							break;
						case 2:
							height = 144;
							break;
						case 3:
							width = 88;
							height = 144;
							break;
						case 4:
							width = 168;
							height = 144;
							break;
						case 5:
							width = 168;
							height = 80;
							break;
						case 6:
							width = 168;
							break;
						case 7:
							width = 88;
							break;
						default:
							break;
						}	
						// The view shifts so that the shot's cell lands at the screen point picked
						// by the facing, which is (16, 24) for facing 0. If that puts the centre
						// too far off the map, the shot's cell is centred instead.
						viewX += traceX - this.toMapX(width, height);
						viewY += traceY - this.toMapY(width, height);
						if (isViewOffMap(8)) 
						centerOn(traceX, traceY, unit.z, true);
						this.drawMap();
					}

					// Each travelling step waits until at least 64 ms have passed since the last
					// timer mark.
					waitTimer(0x40);
				} else if(effectFrame >= 127) {   // effect animation finished
					// The effect repeats until the count in the high nibble of param 7 is reached;
					// otherwise effectFrame = 0 below restarts it.
					if (++effectRepeats >= (weaponStat(type, 7)>>>4)) {
						if (type == 10) {
							spottedCount = 0;
						}
						if(attackType == 1) {
							damageUnit(topTiles[viewLayer][targetX + (targetY << rowShift)] & 0x7f, type, 100);
						} else {
							// Byte k of the constant is the blast cell count minus one for radius code k
							int maxDamage;
							byte[] hit;
							// Precedence is (code & 7) * 8 first, then >>>, then & 255, so byte k
							// of the constant is picked. Codes 0, 1, 2, 3, 4 and 6 give 1, 9, 21,
							// 37, 57 and 121 cells; codes 5 and 7 give 1.
							hit = new byte[maxDamage = 1 + (int)(0x0078003824140800L >>> (weaponStat(type, 3) & 7) * 8 & 255)];
							// Entry 0 is the centre and seeds the spread; without it no cell could
							// be hit.
							hit[0] = 1;
							int exploded = 0;
							// Each i reads two bytes of blastPattern, so blastPattern must hold at least 2 *
							// maxDamage bytes. The first byte is an earlier entry index; the
							// second packs the x offset in the low nibble and the y offset in the
							// high nibble, both sign-extended to -8..7.
							for(int i = 0; i < maxDamage; i++) {
								// A cell is hit only if the cell it spreads from was hit
								if (hit[blastPattern[exploded++]] != 0 && hitCell(traceX
										+ ((byte)(blastPattern[exploded] << 4 & 0xf0) >> 4), traceY + ((byte)(blastPattern[exploded] & 0xf0) >> 4),
										traceLayer, type,
										Ms.randomInt(25)
										+ (i <= 8 ? 75 : i <= 20 ? 60 : 40), maxDamage > 1 ? -1 : curUnit)) {
									// The damage bonus of 75, 60 or 40 changes at i 8 and 20,
									// matching the 9- and 21-cell patterns. Single-cell blasts
									// pass the acting unit index instead of -1.
									hit[i] = 1;
								}
								exploded++;
							}
							if(replenish && type != 10) {
								spotEnemies(unit, false);
							}
						}
						this.drawMap();
						break;
					}
					effectFrame = 0;
				}

				this.owner.paintInCanvasThread();
				if(tip > 0) {
					LoopCanvas.playTrack(tip + 6 - 1);
					tip = 0;
				}
			}
		}
		if (isOffScreen(cursorX, cursorY)) {
			centerCursor();
			return;
		}
		moveCursorTo(cursorX, cursorY);
	}

	/** Draws and animates the running action. */
	public final void drawShot() {
		// Isometric projection: screen x follows traceSubX - traceSubY and screen y follows half of traceSubX + traceSubY.
		int drawX = toScreenX(traceX, traceY) + (traceSubX - traceSubY) + 8;
		int drawY = toScreenY(traceX, traceY) + (traceSubX + traceSubY >> 1);

		if (effectFrame < 0) {  // shot still travelling
			int param = weaponStat(shotType, 10);
			int previewSize = param >>> 4;
			int previewStep = param & 15;
			if (previewSize > 0 && !isOffMap(traceX, traceY)
					&& this.topTiles[traceLayer][traceX + (traceY << rowShift)] != 0) {
				graphics.setColor(0);
				// The dark rectangle under the shot is drawn only on the map and over a non-zero
				// cell.
				graphics.fillRect(drawX - (previewSize>>1), drawY - 3, previewSize, (previewSize>>1) + 1);
			}
			sprites[11].drawTile(drawX - 2, drawY - traceHeight - 5, previewStep);
			this.redrawAround(graphics, traceX, traceY, 32, 0, traceSubX - traceSubY < 0 ? 1 : 2);
			return;
		}
		// effectFrame stops at 127. Setting it to 126 ends the effect on the next tick, and the main loop
		// then applies the result.
		if (++effectFrame >= 127) {
			return;
		}
		int colors = weaponStat(shotType, 8);
		int color1 = palette[colors & 0xf];
		int color2 = palette[colors >>> 4];

		// The low nibble of param 7 is 0 for nothing, 1 to 3 for rays, and above 3 for the
		// particle count. The particle count may not exceed 10, because the y values start at
		// index 10.
		int width = weaponStat(shotType, 7) & 0xf;
		if (width <= 3) {		// rays
			if(width > 0) {
				int i = 2;
				while (--i >= 0) {
					SpriteSheet.graphics.setColor(i == 0 ? color2 : color1);
					int j = 8;
					while (--j >= 0) {
						// Width 1 draws the even directions 6, 4, 2 and 0.
						if(width==1) j--;
						int distance = effectFrame * 2;
						if((j&1) != 0) 
						distance = (distance + 1) * 2 / 3;
						int x1 = Unit.deltaX[j] * distance + drawX + i;
						int y1 = Unit.deltaY[j] * distance + drawY + i - traceHeight - 2;
						SpriteSheet.graphics.drawLine(x1, y1, x1 - Unit.deltaX[j] * 2, y1 - Unit.deltaY[j] * 2);
						// Width 2 draws the odd directions 7, 5, 3 and 1; width 3 draws all eight.
						if(width==2) j--;
					}
				}
			}
		}
		else {  // particles
			// The first frame only allocates the array; later frames first redraw the previous
			// points smaller.
			if(particles == null) {
				LoopCanvas.vibrate(true, 0x200);
				particles = new int[20];
			} else {
				int i = width;
				while (--i >= 0) {
					SpriteSheet.graphics.setColor(color1);
					SpriteSheet.graphics.fillArc(particles[i], particles[i + 10], 5, 5, 0, 360);
				}
			}
			int size = (width << 1) + 8;
			int i = width;
			while (--i >= 0) {
				int x1, y1;
				// Random point in the upper half of a circle
				do {
					x1 = size - Ms.randomInt(size << 1);
					y1 = -Ms.randomInt(size);
				} while (x1 * x1 + y1 * y1 > size * size);

				int px, py;
				particles[i] = px = x1 + (toScreenX(traceX, traceY) + 8);
				particles[i + 10] = py = y1 + toScreenY(traceX, traceY);
				SpriteSheet.graphics.setColor(color1);
				SpriteSheet.graphics.fillArc(px - 3, py - 7, 7, 7, 0, 360);
				SpriteSheet.graphics.setColor(color2);
				SpriteSheet.graphics.fillArc(px - 2, py - 6, 4, 4, 0, 360);
			}
		}

		if(width <= 3) {
			this.redrawAround(graphics, traceX, traceY, 48, 2, 7);
			waitTimer(0x40);
			// Rays end after width + 3 ticks and particles after 16.
			if(effectFrame >= width + 3) {
				effectFrame = 126;
				return;
			}
		} else {
			this.redrawAround(graphics, traceX + 1, traceY + 1, 40, 1, 7);
			waitTimer(0x80);
			if(effectFrame >= 16) effectFrame = 126;
		}
	}

/** Returns the masked terrain flags of a tile; outside the map or under a unit 0xa0 is masked. */
public final int flagsAt(int cursorX, int cursorY, int cursorLayer, int parmask) {
	byte tile;
	if (!isOffMap(cursorX, cursorY)
			&& (tile = this.topTiles[cursorLayer][cursorX + (cursorY << rowShift)]) >= 0) {
		return this.tileFlags[tile] & parmask;
	}
	return 0xa0 & parmask;
}

/** Finds a layer change from (x,y,layer): 1 up, 2 down, negated if the target cell is not free, 0 for none. */
public final int findLayerStep(int x, int y, int layer) {
	int step = 0;
	int what = flagsAt(x, y, layer, 15);
	// Low nibble 5 means up in place and 4 means down in place. A 2 to the west or a 3 to the
	// north steps up two cells back.
	if(what == 5) {
		layer++;
		step = 1;
	} else if(what == 4) {
		layer--;
		step = 2;
	} else if(x > 1 && flagsAt(x - 1, y, layer, 15) == 2){
		layer++;
		x -= 2;
		step = 1;
	} else if(y > 1 && flagsAt(x, y - 1, layer, 15) == 3){
		layer++;
		y -= 2;
		step = 1;
	}
	else if(layer > 0){
		layer--;
		if(x < cols - 2 && flagsAt(x + 1, y, layer, 15) == 2) {
			x += 2;
			step = 2;
		} else if(y < rows - 2 && flagsAt(x, y + 1, layer, 15) == 3) {
			y += 2;
			step = 2;
		}
	}
	// Steps off the layer range are dropped before the target is stored.
	if(layer < 0 || layer >= layerCount) step = 0;
	if(step != 0) {
		this.climbX = (byte) x;
		this.climbY = (byte) y;
		this.climbLayer = (byte) layer;
		// The step is negated when the target cell byte is 0 or negative. climbX, climbY and
		// climbLayer are stored either way.
		if(this.topTiles[layer][x + (y << rowShift)] <= 0) return -step;
	}
	return step;
}

/** Moves a unit to the neighbouring layer if it stands on a layer change. */
public final void changeLayer(int index) {
	Unit unit = units[index];
	liftUnit(index);
	int step;
	// Only a positive step moves the unit; 0 and blocked targets show message 65574.
	if((step = this.findLayerStep(unit.x, unit.y, unit.z)) > 0) {
		// If the cost of 10 is refused, the unit stays and no message is shown.
		if(unit.spendPoints(10)) {
			unit.x = this.climbX;
			unit.y = this.climbY;
			unit.z = this.climbLayer;
		}
	} else {
		setStatus(65574);
	}
	placeUnit(index);
}

    public final void clearFog(Unit start)
    {
        // Cells sit at x + (y << rowShift), so the map width must not exceed 1 << rowShift.
        final int  w      = cols, h = rows;
        final int  shift  = rowShift;
        int    x      = start.x;
        int    y      = start.y;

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
                int         layer = start.z;

                if (mode == 0)
                {
                    if (layerCount != 2)
                        break;
                    if (start.z == 0)
                    {
                        // From layer 0 the second pass runs only when layer 1 is empty under the
                        // piece, and it walks just 35 entries.
                        if (topTiles[1][x + (y << shift)] != 0)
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
                byte[] lMap = underTiles[layer];
                byte[] fMap = topTiles[layer];

                cur = new byte[sz];

                if (prev == null)
                {
                    cur[0] = 1;
                    lMap[x + (y << shift)] &= 0x7f;
                }

                // sightPattern holds two bytes per entry from offset 2: the entry it depends on, then two
                // offset nibbles. It needs 208 bytes for sz 104 and 70 for sz 35.
                int pos = 2;
                for (int di = 1; di < sz; di++)
                {
                    // An entry is walked only when the entry named by slot is nonzero, so slot
                    // must name an earlier entry.
                    int slot = sightPattern[pos++] & 0xff;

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
                        byte spec = sightPattern[pos];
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
                            if (fMap[cell] < 0 || (tileFlags[fMap[cell]] & 0x80) != 0)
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
                                        (tileFlags[fMap[behind]] & 0xc0 ^ 0xc0) != 0)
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

    public final void showUnitInfo(Unit obj)
    {
        String           title = unitName(obj.nameCode, true).toUpperCase();
        // obj.rank + 0x70 is text 112 + rank, the rank text also used by checkGoals and
        // placeUnits. Only the last two lines are choices, and choice 0 opens the weapon pages.
        if ( showMenu(new String[]{title, concatCodes(50, obj.rank + 0x70), getText(49).concat(unitName(obj.nameCode, false)),
                                 getText(48).concat(numPair(obj.health, obj.maxHealth())), getText(51).concat(numPair(obj.actionPoints, obj.maxActionPoints())), getText(64), getText(59)},
                     2, 1, 172) == 0 &&
            obj.weapons != 0)
        {
            // The loop ends only on a nonzero slot whose second call returns nonzero. next runs 0,
            // 1, 2, 3, 0.
            int slot;
            // cycle through the four slots until one is chosen
            for (int next = 0; ; next = next + 1 & 3)
            {
                slot = obj.getSlot(next, (byte)0);
                if (slot != 0 && showMenu(weaponInfo(slot, obj.getSlot(next, (byte)1)), 2, 0, 172) != 0)
                    break;
            }
        }
    }

    public final String[] weaponInfo(int slot, int val)
    {
        // A negative val, which drawLoadout passes, shows only the maximum count and takes text 6
        // instead of 7 for the last stat. The name is text slot + 14, as in chooseWeapon.
        int hp = weaponStat(slot, 4);
        return new String[] {getText(slot + 15 - 1).toUpperCase(), concatWithNum(3, weaponStat(slot, 1)), concatWithNum(4, weaponStat(slot, 0)),
                getText(5).concat(weaponStat(slot, 4) > 0 ? (val >= 0 ? numPair(val, hp) : String.valueOf(hp)) : getText(109)), concatWithNum((val >= 0 ? 7 : 6), weaponStat(slot, 6)),
                getText(55), getText(59)};
    }

    public static final String unitName(int id, boolean full)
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

        if (nameParts == null)
            nameParts = Ms.decodeUtf(Ms.readEntry(GameScreen.res, 9));

        if (full)
        {
            // For 77 the parts come from entries 17 and 29, and for 300 from 83 and 84. Both
            // entries must be non-empty for charAt(0).
            int idx = global ? major << 4 : (major << 3) + 64 - 32;
            String         s  = Ms.slice(nameParts, idx + cat);
            if (major == 0 && minor > 3)
                s = s.concat(getText(123));
            s = String.valueOf(Character.toUpperCase(s.charAt(0))).concat(s.substring(1));
            String               s2 = Ms.slice(nameParts, (global ? (major << 4) + 8 : (major << 3) + 68 - 32) + minor);
            s2 = String.valueOf(Character.toUpperCase(s2.charAt(0))).concat(s2.substring(1));
            return major == 3 ? s.concat(getText(121)).concat(s2) : s2.concat(getText(121)).concat(s);
        }

        // The largest start is (9 + 20) * 3 = 87, so text 1 needs at least 90 characters.
        int off = global ? (local % 5 == 0 ? 20 : 0) : (local % 5 == 0 && major < 10 ? 20 : 0);
        int pos = (major + off) * 3;
        return getText(1).substring(pos, pos + 3).toUpperCase();
    }

    public final void drawUnit(int sx, int sy, Unit obj)
    {
        if (obj.visible == 0)
            return;

        byte   dir   = obj.unitKind;
        int gx       = Unit.deltaX[obj.facing] * obj.stepFrames;
        int gy       = Unit.deltaY[obj.facing] * obj.stepFrames;
        // gx and gy scale the facing offset by stepFrames, so the drawn position sits back along
        // the facing and reaches the cell's own point when stepFrames is 0.
        int ox       = sx + 3 - (gx - gy << 1);
        int oy       = sy + 5 - (gx + gy);
        final SpriteSheet spr  = sprites[0];

        // Long shifts use the low 6 bits, so dir 8 reads the same byte as dir 0.
        if (dir >= 0)
        {
            // one byte of part flags per piece kind
            int bits = (int)(4977424598525569027L >>> (dir << 3) & 0xff);
            // This is (facing * 2 + (stepFrames & 1)) * 2. Each use also reads the next entry's first
            // byte, so partRegions must run two bytes past the highest index used.
            int coordIdx = (obj.facing << 1) + (obj.stepFrames & 1) << 1;

            if (obj.health == 0)
            {
                int i = 3;
                while (--i >= 0)
                    spr.drawClipped(ox + (i << 1) - 2, (oy - 7) - 2 - ((i & 1) << 1),
                                   (bits >> 6 & 1) * 6 + 14, 0, 7, 8);
            }
            else
            {
                // XOR 10 flips bits 1 and 3, toggling the sprites[2] and sprites[3] layers whenever
                // levelNum is divisible by 3.
                if (dir == 1 && levelNum % 3 == 0)
                    bits ^= 10;

                // Bit 0 draws sprites[1], bit 1 sprites[2], bit 2 sprites[5], bit 3 sprites[3],
                // bit 4 sprites[4] and bit 5 sprites[6]. Bit 6 only picks the frame used at zero
                // health.
                if ((bits & 2) != 0)
                    sprites[2].drawClipped(ox + partRegions[coordIdx + 1], oy - 7,
                                          partRegions[coordIdx], 0,
                                          partRegions[coordIdx + 2] - partRegions[coordIdx], 7);

                if ((bits & 8) != 0)
                    sprites[3].drawClipped(ox + partRegions[coordIdx + 1], oy - 7,
                                          partRegions[coordIdx], 0,
                                          partRegions[coordIdx + 2] - partRegions[coordIdx], 7);

                if ((bits & 1) != 0)
                    sprites[1].drawTile(ox, oy - 11 - 7, obj.facing);

                if ((bits & 4) != 0)
                    sprites[5].drawTile(ox + 1, oy - 11 - 7 + 1, obj.facing);

                if ((bits & 0x10) != 0)
                    sprites[4].drawTile(ox + 3, oy - 11 - 7 + 1, obj.facing);

                if ((bits & 0x20) != 0)
                    sprites[6].drawTile(ox, oy - 11 - 7, obj.facing);

                drawBar(ox, oy - 20, obj.stun < obj.health && dir != 1 ? -65536 : -2080513, obj.health, obj.maxHealth());

                if (obj.stun > 0)
                    drawBar(ox, oy - 18, -1, obj.stun, obj.maxHealth());

                if (dir == 0)
                    drawBar(ox, oy - 22, -16711936, obj.actionPoints, obj.maxActionPoints());
            }

            if (dir >= 7)
            {
                spr.drawClipped(ox - 2, oy - 6, 14, 8, 7, 5);
                spr.drawClipped(ox + 5, oy - 6, 19, 8, 7, 5);
                if (obj.health != 0)
                {
                    spr.drawClipped(ox - 1, oy - 9, 14, 8, 12, 5);
                    int offX;
                    // one nibble of x offset per facing, 15 means none
                    if ((offX = -3579121 >> (obj.facing << 2) & 0xf) < 15)
                        spr.drawClipped(ox + offX - 2, oy - 7, 9, 2, 2, 2);
                }
            }
        }
        else if (dir >= -2)
        {
            spr.drawClipped(sx + 5, sy - 2, 7, 0, 7, 6);
            int  h     = dir == -1 ? 1 : 0;
            int clip = h != 0 ? 7 : 4;
            spr.drawClipped(sx + 5, sy - clip, 0, 0, 7, clip - 1);

            // The digit is drawn at +1,+1 in color 0, then at 0,0 in color -1 on top.
            if (h != 0)
                for (int i = 2; --i >= 0; )
                {
                    (SpriteSheet.graphics).setColor(i - 1);
                    (SpriteSheet.graphics).drawChar((char)(obj.facing + 48), sx + 8 + i, sy - 8 + i, Graphics.HCENTER | Graphics.BOTTOM);
                }
        }
        else
        {
            // dir -3 reads x 7 and dir -4 reads x 0; lower dir gives a negative x.
            spr.drawClipped(sx + 5, sy - 3, 7 * (dir + 4), 6, 7, 9);
        }
    }

    public final void drawBar(int x, int y, int color, int value, int max)
    {
        Graphics g = SpriteSheet.graphics;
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

    public final void placeUnit(int idx)
    {
        Unit cd = units[idx];
        placeUnitAt(cd.x, cd.y, cd.z, idx);
    }

    public final void placeUnitAt(int x, int y, int layer, int idx)
    {
        Unit cd = units[idx];
        int  pos = x + (y << rowShift);
        cd.x  = (byte) x;
        cd.y  = (byte) y;
        cd.z = (byte) layer;
        cd.savedCell = topTiles[layer][pos];
        // idx ^ 0x80 sets bit 7, so for idx below 128 the cell byte is negative, and the scan
        // treats negative cells as occupied.
        topTiles[layer][pos] = (byte)(idx ^ 0x80);
        cd.stepFrames = 0;
    }

    public final void liftUnit(int idx)
    {
        Unit cd = units[idx];
        // cd.x, cd.y and cd.z must be unchanged since placing, or the saved byte lands on another
        // cell.
        topTiles[cd.z][cd.x + (cd.y << rowShift)] = cd.savedCell;
    }

    public final boolean startTrace(int sx, int sy, int ex, int ey, int laps, int startAngle, int endAngle, int speedMode)
    {
        traceLayer     = laps;
        int len;
        // 16384 is half a cell on this scale, so the move starts at the cell's centre.
        traceFineX      = (sx << 15) + 16384;
        traceFineY      = (sy << 15) + 16384;
        traceFineHeight = startAngle << 12;
        len       = Math.max(Math.abs(ex - sx), Math.abs(ey - sy));
        if (len > 0)
        {
            // Steps are scaled so that 8 * len units of dt cover the whole path, since position is
            // kept in 1/32768 cells but moves by (delta << 12) / len. From 0,0 to 3,1: len 3, traceStepX
            // 4096, traceStepY 1365, and after 24 units traceFineX is 16384 + 98304, i.e. 3.5 cells.
            traceStepX     = (ex - sx << 12) / len;
            traceStepY     = (ey - sy << 12) / len;
            traceClimb = (endAngle - startAngle << 12) / (len << 3);
        }
        else
        {
            traceClimb     = 0;
            traceStepY = 0;
            traceStepX     = 0;
        }
        arcHeight  = speedMode;
        arcProgress    = 0;
        arcBump  = 0;
        // With len 0, arcLength is 0, so a speedMode above 0 divides by zero in the stepTrace(0) below.
        if (speedMode != 0)
        {
            arcLength  = len << 12;
            // The longer axis always steps exactly 4096, so arcStep is 512 and arcProgress reaches
            // arcLength (len << 12) after the same 8 * len units of dt.
            arcStep   = Math.max(Math.abs(traceStepX), Math.abs(traceStepY)) >> 3;
        }
        stepTrace(0);
        return len > 0;
    }

    public final void stepTrace(int dt)
    {
        traceFineX      += traceStepX * dt;
        traceFineY      += traceStepY * dt;
        traceFineHeight += traceClimb * dt;

        if (arcHeight > 0)
        {
            arcProgress      += arcStep * dt;
            long t           = 1000 * arcProgress / arcLength;
            // Progress t runs 0..1000. The bump is zero at both ends and peaks at t 500 with
            // 250000 * arcHeight / 64, about 3906 per unit of arcHeight.
            int  correction  = (int)((1000 - t) * t * arcHeight / 64);
            // Only the change since the last step is added, so traceFineHeight carries exactly the current bump
            // and holds none once t reaches 1000.
            traceFineHeight += correction - arcBump;
            arcBump    = correction;
        }

        // prevTraceLayer keeps the lap count from before this step, so comparing it with traceLayer shows a wrap.
        prevTraceLayer  = traceLayer;

        // keep the angle in 0..65535 and count the wraps
        while (traceFineHeight < 0)
        {
            traceLayer--;
            traceFineHeight += 65536;
        }

        while (traceFineHeight >= 65536)
        {
            traceLayer++;
            traceFineHeight -= 65536;
        }

        // traceSubX and traceSubY are the position inside the cell in eighths, and traceX and traceY are the cell. For
        // traceFineX 114688 that is cell 3, eighth 4. traceHeight is 0..15 because one lap is 16 steps of 4096.
        traceSubX      = traceFineX  >> 12 & 7;
        traceSubY      = traceFineY  >> 12 & 7;
        traceHeight = traceFineHeight >> 12;
        traceX      = traceFineX  >> 15;
        traceY      = traceFineY  >> 15;
    }

    // ---- Draw the minimap of the active unit's layer plus unit markers ----
    public final void drawMinimap(boolean fullRedraw) {
        // blinkPhase starts at 0 and flips between 0 and 1 on each call. Markers with a body use
        // it to alternate their colours every frame.
        blinkPhase = 1 - blinkPhase;
        Unit active = units[curUnit];
        // These offsets keep the active unit near the centre of the 144x142 window.
        int panX = active.x - 26;
        int panY = active.y - 8;
        // cell starts at cellCount and is decremented before each read, so the loops read indexes
        // cellCount-1 down to cellCount-rows*cols. cellCount must be at least rows*cols. When the two
        // are equal, cell equals col + row*cols for every pair.
        int cell = cellCount; // map index, counted down from the end
        byte[] map = topTiles[active.z];
        byte[] ownerMap = underTiles[active.z];
        // The border rectangle is one pixel larger on each side. The clip below keeps markers from
        // drawing over it.
        if (fullRedraw) { mapGraphics.setColor(14680064); mapGraphics.fillRect(15, 8, 146, 144); mapGraphics.setColor(32); mapGraphics.fillRect(16, 9, 144, 142); }
        mapGraphics.setClip(16, 9, 144, 142);

        for (int row=rows; --row>=0; ) {
            for (int col=cols; --col>=0; ) {
                int color = 32, withBody = 0, highlight = 0;
                cell--;
                if (map[cell] > 0 && ownerMap[cell] >= 0) { // terrain/structure color
                    color = 16765822;
                    if ((tileFlags[map[cell]] & 15) != 0) color = 14721024;
                    else if ((tileFlags[map[cell]] & 64) == 0) color = ((tileFlags[map[cell]] & 128) == 0) ? 6307840 : 9988096;
                } else if (map[cell] < 0) {  // occupied by unit code
                    // A negative map byte holds a unit index in its low 7 bits.
                    Unit other = units[map[cell] & 127];
                    highlight = active == other ? 1 : 0;
                    byte v = other.unitKind;
                    if (other.visible != 0) {
                        withBody = 1;
                        if (other.health > 0) {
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
                    mapGraphics.setColor(blinkPhase * color); mapGraphics.fillRect(px - 1, py - 1, 5, 5);
                    // Shifting right and masking with 8355711 halves each 8-bit channel without
                    // bits spilling into the next channel.
                    mapGraphics.setColor(blinkPhase==1 ? (highlight!=0?16776960:((color>>1)&8355711)) : color);
                } else mapGraphics.setColor(color);
                mapGraphics.fillRect(px, py, 3, 3);
            }
        }
        // Restores the full-screen clip that other drawing expects.
        mapGraphics.setClip(0, 0, 176, 160);
    }

    // ---- Apply damage to a unit and handle its destruction ----
    public final boolean damageUnit(int unitIndex, int attackType, int percent) {
        Unit target = units[unitIndex];
        if (target.unitKind < 0) return false;
        if (target.health > 0) {
            // Integer division truncates. A stat of 40 at 75 percent gives 30.
            int amount = weaponStat(attackType, 1) * percent / 100;
            // Type 4 negates the amount, so the subtraction below raises health. stun drops by 15 and
            // never goes below 0.
            if (attackType == 4) { amount = -amount; target.stun = (byte)Math.max(0, target.stun - 15); }
            else for (int slot=4; --slot>=0; ) if (target.getSlot(slot, (byte)0) == 9) amount >>= 1;
            // By this point the amount for any type except 4 has been halved once per slot holding
            // type 9, so two such slots quarter it. Type 6 adds to stun instead of taking health.
            if (attackType == 6) target.stun = (byte)Ms.clamp(0, target.stun + amount, target.maxHealth());
            else target.health = (byte)Ms.clamp(0, target.health - amount, target.maxHealth());
            // While invulnerable is set, which menu option 7 does, health for unitKind==0 targets
            // is reset after every
            // hit.
            if (invulnerable && target.unitKind == 0) target.health = target.maxHealth();
            if (target.health == 0) {
                target.visible=1; target.stun = 0; target.actionPoints = 0;
                // The 15 test runs second, so an index divisible by both, such as 165, ends with unitKind
                // = -4.
                if (target.unitKind >= 3) { if (unitIndex % 11 == 0) target.unitKind=(byte)-3; if (unitIndex % 15 == 0) target.unitKind=(byte)-4; }
                else { needsRefresh = true; showMessage(target.unitKind > 0 ? getText(142 + target.unitKind) : unitName(target.nameCode, true), getText(102), getText(103)); }
            }
            // While health was positive on entry the result is always false. Only a target already at health
            // <= 0 can return true, which makes the caller clear its slot.
            return false;
        }
        return (weaponStat(attackType, 2) > 0) ? true : false;
    }

    // ---- Unsigned stat value of an attack type (11 stats per type) ----
    public final int weaponStat(int type, int stat) { return weaponTable[(type-1)*11+stat]&255; }

    // ---- Advance a map tile to its next state ----
    public final void advanceTile(int x, int y, int level) {
        // Rows are 2^rowShift cells wide.
        int mapIdx = x + (y << rowShift);
        byte tileIdx; byte nextTile;
        // Unit cells and tiles whose next state is negative are left as they are.
        if ((tileIdx = topTiles[level][mapIdx]) < 0 || (nextTile = nextTiles[tileIdx]) < 0) return;
        // A next state of 0 moves the tile kept in the low 7 bits of underTiles back into topTiles
        // and leaves only bit 7 there.
        if (nextTile > 0) topTiles[level][mapIdx] = nextTile;
        else { topTiles[level][mapIdx] = (byte)(underTiles[level][mapIdx]&127); underTiles[level][mapIdx] &= 128; }
    }

    // ---- Apply an attack to one map tile; returns true when the tile blocks further travel ----
    public final boolean hitCell(int x, int y, int level, int attackType, int percent, int ignoredUnit) {
        if (isOffMap(x, y)) return false;
        int mapIdx = x + (y << rowShift);
        byte tileIdx = topTiles[level][mapIdx];
        byte owner = underTiles[level][mapIdx];
        // Type 10 clears the owner's high bit and always blocks. A unit hit here gets visible=1 and is
        // listed when its index is above 4, up to 16 entries.
        if (attackType == 10) { underTiles[level][mapIdx] = (byte)(owner&127); if (tileIdx < 0) { int ui=tileIdx&127; units[ui].visible=1; if (ui > 4 && spottedCount < 16) spottedUnits[spottedCount++] = (byte)ui; } return true; }
        if (tileIdx >= 0) {
            int power = weaponStat(attackType, 2);
            byte flags = tileFlags[tileIdx], nextTile = nextTiles[tileIdx];
            // (flags & 16) >>> 4 is 0 or 1, so power 1 changes only tiles without flag 16.
            if (power > (flags & 16) >>> 4) {
                // Positive next states replace the tile. -2 and 0 restore the stored tile. -3
                // moves the current tile into an empty owner slot and sets tile 1. -4 sets tile 1.
                // Any other negative value leaves the tile.
                if (nextTile > 0) topTiles[level][mapIdx] = nextTile; else if (nextTile==-2 || nextTile==0) { topTiles[level][mapIdx]=(byte)(owner&127); underTiles[level][mapIdx]=(byte)(owner&128); } else if (nextTile==-3) { if ((owner&127)==0) { underTiles[level][mapIdx]=(byte)(owner&128|tileIdx); topTiles[level][mapIdx]=1; } } else if (nextTile==-4) topTiles[level][mapIdx]=1;
            }
            // Flag 32 blocks travel whether or not the tile changed.
            if ((flags & 32) != 0) return true;
            return false;
        }
        // The ignored unit's own cell stops the trace without harming it. A cleared slot becomes
        // null in the unit array.
        int ownerUnit; if ((ownerUnit = tileIdx&127) == ignoredUnit) return true; if (damageUnit(ownerUnit, attackType, percent)) { topTiles[level][mapIdx] = units[ownerUnit].savedCell; units[ownerUnit] = null; } return true;
    }

    // ---- Mark every non-player unit the viewer can see; returns true if any was listed ----
    public final boolean spotEnemies(Unit viewer, boolean includeSeen) {
        // spottedUnits and spottedCount are rebuilt from scratch on every call.
        spottedCount = 0;
        // Indexes 0..3 are skipped because they belong to the player.
        for (int index=units.length; --index>=4; ) {
            Unit other = units[index];
            if (Unit.isActive(other)) {
                byte x = other.x, y = other.y;
                if ((other.visible == 0 || includeSeen) && inRange(viewer, x, y, 15))
                    if (viewer.isFacing(x,y) && lineClear(viewer, x, y, other.z, 128)) {
                        other.visible = 1;
                        // Units past the 16-entry limit still get visible=1 but are not listed.
                        if (other.unitKind >= -1 && spottedCount < 16) spottedUnits[spottedCount++] = (byte)index;
                    }
            }
        }
        return spottedCount > 0;
    }

    // ---- True when one of the player's units can see the given tile ----
    public final boolean squadCanSee(int x, int y, int level, boolean force) {
        // force skips the facing test, so only range and a clear line count.
        for (int index=4; --index>=0; ) {
            Unit unit = units[index];
            if (Unit.isActive(unit) && inRange(unit, x, y, 15) && (force || unit.isFacing(x,y)) && lineClear(unit, x, y, level, 128)) return true;
        }
        return false;
    }

    // ---- Check if a position is within range; otherwise store the clamped point in rangeEndX/rangeEndY ----
    public final boolean inRange(Unit from, int x, int y, int range) {
        // When the point is out of range, it is pulled back along the line to distance range. From
        // (0, 0) to (30, 40) with range 15, dist is 50 and the end point is (9, 12).
        int dx = x - from.x, dy = y - from.y;
        long dist2 = dx*dx + dy*dy;
        // Distances are compared squared to avoid a root when in range.
        if (range*range >= dist2) return true;
        // This line is reached only when dist2 exceeds range squared, so dist2 is at least 1.
        int dist = (int)Ms.isqrt(dist2); rangeEndX = from.x + dx*range/dist; rangeEndY = from.y + dy*range/dist; return false;
    }

    // ---- Walk the line from a unit to a target and check that nothing blocks it ----
    public final boolean lineClear(Unit from, int x, int y, int level, int mode) {
        // Height starts at 7 of the 16 steps in a layer and ends at 7 plus 16 per layer of
        // difference. The trace therefore finishes on the target's layer at the same height.
        if (!startTrace(from.x, from.y, x, y, from.z, 7, 7+(level-from.z)*16, 0)) return false;
        while (true) {
            // dt 8 moves one whole cell along the longer axis and dt 3 moves three eighths of a
            // cell, so mode 32 samples more points than the sight test.
            stepTrace(mode != 32 ? 8 : 3);
            // Leaving the map or the level range counts as a clear line.
            if (isOffMap(traceX,traceY) || traceLayer < 0 || traceLayer >= layerCount) return true;
            // When the walk crosses between levels, the higher one must be empty at that cell.
            if (traceLayer != prevTraceLayer && topTiles[Math.max(traceLayer,prevTraceLayer)][traceX+(traceY<<rowShift)] != 0) return false;
            if (flagsAt(traceX, traceY, traceLayer, mode) == 0) return false;
            if (traceX == x && traceY == y) return true;
        }
    }

    // ---- Classify a target tile: -1 out of range or own tile, 0 blocked, 1 reachable, 2 reachable and close ----
    public final int classifyTarget(Unit unit, int x, int y, int level) {
        // The target counts as reachable within 24 and as close within 8. The unit's own tile
        // always gives -1.
        if (inRange(unit, x, y, 24) && (unit.x != x || unit.y != y)) {
            if (lineClear(unit, x, y, level, 32)) {
                if (inRange(unit, x, y, 8)) return 2;
                return 1;
            }
            return 0;
        }
        return -1;
    }

    // ---- Browse the spotted units, then show the extra options menu when it is enabled ----
    public final void browseSpotted() {
        byte[] list = new byte[units.length];
        browseCount = 0;
        for (int index=units.length; --index>=4; ) {
            Unit unit = units[index];
            if (Unit.isActive(unit) && unit.visible != 0 && unit.unitKind >= -1) list[browseCount++] = (byte)index;
        }
        // The extra menu unlocks when both counters equal 4.
        if (menuWraps == 4 && failedMoves == menuWraps) debugMode = 1;
        if (browseCount > 0) {
            int last = -1; browseIndex = 0;
            // Unit details are rebuilt only when the selection changes, but the screen is redrawn
            // every pass.
            do { if (last != browseIndex) { centerOnUnit(units[list[last = browseIndex]]); message = getText(39) + numPair(browseIndex+1, browseCount); } updateStatus(); owner.paintInCanvasThread(); waitTimer(80);
                int key = GameScreen.pendingKey; GameScreen.pendingKey = 0;
                if (key != 0) {
                    if (key==52||key==2||key==21||screen==49) browseIndex--;
                    if (key==54||key==5||key==22||screen==51) browseIndex++;
                    browseIndex = (byte)Ms.positiveMod(browseIndex, browseCount);
                    if (GameScreen.isActionKey(key)) break;
                }
            } while (true);
        } else { showMessage(getText(56), getText(57), null); }
        if (debugMode > 0) {
            String[] items = new String[9]; for (int k = 9; --k >= 0; ) items[k] = getText(111 + k);
            byte res = showMenu(items, 9, 0, 172);
            if (res > 0) {
                if (res <= 4) {
                    // Option 1 returns after the first unit it refills.
                    for (int k = units.length; --k >= 0; ) { Unit unit = units[k]; if (!Unit.isActive(unit)) continue; if (unit.unitKind >= 3) { if (res==1&&unit.stun<unit.health){ unit.stun=unit.maxHealth(); return;} else if (res==2) unit.health=(byte)0; } else if (unit.unitKind == 1) { if (res==3) unit.unitKind=(byte)2; } else if (unit.unitKind == -1) { if (res==4) unit.unitKind=(byte)-2; } }
                } else if (res == 5) { for (int k = layerCount; --k >= 0; ) { byte[] row = underTiles[k]; for (int j = row.length; --j >= 0; ) row[j] &= 127; } }
                else if (res == 6) { GameScreen.unlocked = true; return; }
                else if (res == 7) { invulnerable = true; return; }
                else if (res == 8) { debugMode = 0; for (int j = 16; --j > 0; ) { LoopCanvas.playTrack(j); Ms.sleep(3000); } }
            }
        }
    }

    // ---- Generic menu; returns the chosen item index ----
    public final byte showMenu(String[] items, int itemCount, int startIndex, int yPos) {
        // needsRefresh is set when a unit is destroyed, so the first menu afterwards refreshes the screen
        // once.
        if (needsRefresh) { drawMap(); owner.paintInCanvasThread(); needsRefresh = false; }
        // yPos becomes menuWidth, which drawMenu uses as the box width. Only the last itemCount
        // lines are choices.
        waiting = true; menuIndex = startIndex; menuWidth = yPos; choiceCount = itemCount; lines = items;
        do { owner.paintInCanvasThread(); waitTimer(250); int key = GameScreen.pendingKey; GameScreen.pendingKey = 0; if (key != 0) { if (GameScreen.isActionKey(key)) break; if (key==50||key==1) menuIndex--; if (key==56||key==6) menuIndex++; menuIndex=(byte)Ms.positiveMod(menuIndex,choiceCount);} } while (true);
        // The index is returned as a byte, so item counts must stay within 127.
        flagG = false; owner.wasHidden = true; waiting = false; return (byte)menuIndex;
    }

    // ---- Show simple informational message box with continue action ----
    public final void showMessage(String title, String text, String extra) {
        // The array holds only the non-null parts, with the continue label always last.
        int n = 4;
        if (extra == null) n = 3;
        if (text == null) n = 2;
        String[] opts = new String[n];
        opts[n - 1] = getText(59);
        if (extra != null) opts[2] = extra;
        if (text != null) opts[1] = text;
        opts[0] = title;
        showMenu(opts, 1, 0, 172);
    }

    // Menu drawing: a shadow pass first, then the coloured text
    public final void drawMenu() {
        // Box height is 17 pixels per line plus 10, so four lines give 78. The box is centred on x
        // 88 and y 78.
        int boxH = lines.length * 17 + 10;
        int boxX = 88 - (menuWidth >>> 1);
        int boxY = 78 - (boxH >>> 1);
        drawPanel(boxX, boxY, menuWidth, boxH, true, true);
        // Pass 1 draws every line in black, one pixel right and down, as a shadow. Pass 0 draws
        // the coloured text on top.
        int pass = 2;
        while (--pass >= 0) {
            int line = lines.length;
            while (--line >= 0) {
                int color = -1;
                int blink = 0;
                // Only the last choiceCount lines are selectable and drawn green. Earlier lines stay
                // white.
                int sub = line - (lines.length - choiceCount);
                if (sub >= 0) {
                    color = 0xff00ff00;
                    if (sub == menuIndex) {
                        // Bit 8 of the clock flips every 256 ms. On it, the selected line turns
                        // yellow and shifts one pixel left; off, it is red.
                        blink = (int) ((System.currentTimeMillis() >>> 8) & 1l);
                        color = 0xffff0000 | blink * 0xffffff00;
                    }
                }
                if (pass != 0) {
                    color = 0;
                }
                graphics.setColor(color);
                graphics.drawString(lines[line],
                        pass - blink + 88,
                        pass + boxY + line * 17 + 22, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
    }

    // Item selection grid for the current unit
    public final void chooseLoadout() {
        loadoutRow = 3;
        loadoutCol = 3;
        int cell = 15;
        while (true) {
            Unit unit = units[curUnit];
            loadoutCost = 0;
            // Selectable cell count grows with the level value and is capped at the 12 cells of
            // rows 0 to 2. For example, 0 gives 1, 10 gives 5, 15 gives 6 and 42 gives 12.
            loadoutPicks = new byte[Math.min(12, levelNum < 15 ? (levelNum + 5) / 3 : (levelNum + 18) / 5)];
            int slot = 4;
            while (--slot >= 0) {
                int level;
                // Rebuild the selection from the unit's four slots. Levels outside 1 to the cell
                // count are ignored.
                if ((level = unit.getSlot(slot, (byte) 0)) > 0 && level <= loadoutPicks.length) {
                    loadoutPicks[level - 1] = 1;
                    loadoutCost += weaponStat(level, 5);
                }
            }
            int needsRedraw = 1;
            while (true) {
                if (needsRedraw != 0) {
                    setStatus(cell == 13 ? 131082
                            : 262144
                            + units[curUnit].nameCode);
                    hideImage = true;
                    owner.paintInCanvasThread();
                    needsRedraw = 0;
                }
                waitTimer(250);
                // The key is cleared after reading, so each press is handled once. Codes 50, 56,
                // 52 and 54 are the keypad digits 2, 8, 4 and 6; 1, 6, 2 and 5 are the MIDP UP,
                // DOWN, LEFT and RIGHT game actions.
                int key = GameScreen.pendingKey;
                GameScreen.pendingKey = 0;
                if (key != 0) {
                    needsRedraw = 1;
                    if (key == 50 || key == 1) {
                        loadoutRow--;
                    }
                    if (key == 56 || key == 6) {
                        loadoutRow++;
                    }
                    if (key == 52 || key == 2) {
                        loadoutCol--;
                    }
                    if (key == 54 || key == 5) {
                        loadoutCol++;
                    }
                    loadoutRow = (byte) Ms.positiveMod(loadoutRow, 4);
                    loadoutCol = (byte) Ms.positiveMod(loadoutCol, 4);
                    // Row-major cell index on a 4-wide grid. The start position, column 3 and row
                    // 3, is cell 15.
                    cell = loadoutCol + (loadoutRow << 2);
                    if (GameScreen.isActionKey(key)) {
                        if (loadoutRow < 3) {
                            redrawPanel = true;
                            if (cell < loadoutPicks.length) {
                                int cost = weaponStat(cell + 1, 5);
                                if (loadoutPicks[cell] != 0) {
                                    loadoutPicks[cell] = 0;
                                    loadoutCost -= cost;
                                } else if (loadoutCost + cost <= unit.budget()
                                        && unit.getSlot(3, (byte) 0) == 0) {
                                    loadoutPicks[cell] = 1;
                                    loadoutCost += cost;
                                }
                            }
                        }
                        unit.weapons = 0;
                        unit.ammo = 0;
                        int j = loadoutPicks.length;
                        while (--j >= 0) {
                            if (loadoutPicks[j] != 0) {
                                // Selected levels are packed four bits each, lowest cell ending in
                                // the lowest nibble. Cells 1 and 4 give 5, then 0x52. The short
                                // holds four entries, and the capacity rule refuses a pick once
                                // slot 3 is filled.
                                unit.weapons = (short) (unit.weapons << 4
                                        | j + 1);
                                // The same packing, one byte per selected level, so the int also
                                // holds four entries.
                                unit.ammo = unit.ammo
                                        << 8 | weaponStat(j + 1, 4);
                            }
                        }
                        // Bottom row: previous unit, leave, stay, next unit
                        if (loadoutRow == 3) {
                            redrawAll = true;
                            // Column 0 steps to the previous unit, 1 leaves, 2 stays and 3 steps
                            // to the next unit. Empty entries are skipped, so the unit array must
                            // hold at least one non-null entry or this loop never ends.
                            do {
                                if (loadoutCol <= 1) {
                                    if (loadoutCol != 0) {
                                        hideImage = false;
                                        loadoutPicks = null;
                                        return;
                                    }
                                    curUnit--;
                                } else {
                                    if (loadoutCol == 2) {
                                        break;
                                    }
                                    curUnit++;
                                }
                                curUnit = Ms.positiveMod(curUnit, 4);
                            } while (units[curUnit] == null);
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
    public final void drawLoadout() {
        // Same row-major cell index used by the input loop.
        int selectedItem = loadoutCol + (loadoutRow << 2);
        String[] names = null;
        if (selectedItem < loadoutPicks.length) {
            names = weaponInfo(selectedItem + 1, -1);
        }
        drawPanel(0, 0, 176, 160, true, true);
        graphics.setColor(-1);
        graphics.drawString(names != null ? names[0]
                : getText(9), 88, 3, Graphics.TOP | Graphics.HCENTER);
        graphics.setColor(-11162966);
        graphics.drawString(concatWithNum(8,
                selectedItem < loadoutPicks.length ? weaponStat(selectedItem + 1, 5) : 0).concat(getText(11))
                .concat(numPair(loadoutCost,
                units[curUnit]
                .budget())), 88, 157, 33);
        // Cells are counted down from 15 in step with the row and column loops.
        int gridCell = 15;
        int row = 4;
        while (--row >= 0) {
            int itemY = 37 + 21 * row;
            graphics.setColor(-11162966);
            graphics.drawString(names != null ? names[row + 1]
                    : getText(3 + row), 4, itemY, Graphics.TOP | Graphics.LEFT);
            int gridCol = 4;
            while (--gridCol >= 0) {
                int frame = 0;
                if (row < 3) {
                    // Rows 0 to 2 use frame 2 when selected and 1 otherwise. Row 3 uses frame 0.
                    frame = gridCell < loadoutPicks.length ? loadoutPicks[gridCell] + 1 : 1;
                }
                int itemX = 90 + 21 * gridCol;
                if (gridCol == loadoutCol && row == loadoutRow) {
                    // The cursor highlight is drawn first, so the cell sprite lands on top of it.
                    graphics.setColor(-65536);
                    graphics.fillRect(itemX - 2, itemY - 2, 21, 21);
                }
                sprites[7].drawTile(itemX, itemY, frame);
                // On the bottom row, column 1 always gets icon 10, and columns 0 and 3 get icons 9
                // and 11 only when squadSize is above 1. Column 2 gets no icon.
                if (gridCell < loadoutPicks.length) {
                    sprites[10].drawTile(itemX + 2, itemY + 4, gridCell);
                } else if (row == 3 && (gridCol == 1 || gridCol != 2 && squadSize > 1)) {
                    iconSprite.drawTile(itemX
                            + 3, itemY + 3, 9 + (gridCol < 2 ? gridCol : 2));
                }
                gridCell--;
            }
        }
    }

    // Turn of the computer-controlled units; the view state is restored afterwards
    public final void endTurn() {
        turnCount++;
        int index = units.length;
        while (--index >= 4) {
            Unit unit;
            if ((unit = units[index]) != null) {
                if (!Unit.isActive(unit)) {
                    // Inactive units outside the squad are made visible and keep their action
                    // points.
                    unit.visible = 1;
                    continue;
                }
                unit.actionPoints = unit.maxActionPoints();
            }
        }
        spottedCount = 0;
        // View state is saved because the AI pass moves the cursor and view for each unit it
        // handles.
        int savedCursor = curUnit;
        int savedX = this.cursorCellX;
        int savedY = cursorCellY;
        int savedZ = viewX;
        int savedB = viewY;
        int savedI = viewLayer;
        setStatus(196648);
        owner.paintInCanvasThread();
        enemyTurn();
        int row = layerCount;
        while (--row >= 0) {
            int col = cellCount;
            while (--col >= 0) {
                byte tile;
                // Tiles with flag 1 or 8 revert to a lower tile k with flag 1 whose link entry
                // equals the current tile. Since tile is updated, a chain of links is followed
                // downward.
                if ((tile = topTiles[row][col]) > 0
                        && (tileFlags[tile] & 9) != 0) {
                    byte k = tile;
                    while (--k >= 0) {
                        if ((tileFlags[k] & 1) != 0
                                && nextTiles[k] == tile) {
                            tile = k;
                            topTiles[row][col] = k;
                        }
                    }
                }
            }
        }
        int index2 = units.length;
        while (--index2 >= 0) {
            Unit unit;
            if (Unit.isActive(unit = units[index2])) {
                // Player units, indices 0 to 3, get actionPoints refilled and are refreshed for the new turn.
                if (index2 < 4) {
                    unit.actionPoints = unit.maxActionPoints();
                    spotEnemies(unit, false);
                    continue;
                }
                if (unit.unitKind > 2) {
                    unit.visible = 0;
                }
            }
        }
        spottedCount = 0;
        curUnit = savedCursor;
        viewX = savedZ;
        viewY = savedB;
        viewLayer = savedI;
        // The view position goes through a method rather than direct assignment.
        moveCursorTo(savedX, savedY);
        Unit current;
        if ((current = units[curUnit]) != null) {
            spotEnemies(current, true);
        }
        drawMap();
    }

    // AI update
    public final void enemyTurn() {
        int index = units.length;
        while (--index >= 4) {
            Unit unit;
            if (Unit.isActive(unit = units[index])) {
                // Set before any call in this iteration, since the called methods work on the
                // current index.
                curUnit = index;
                byte kind;
                if ((kind = unit.unitKind) > 1) {
                    // Eight behaviour bytes per unit kind
                    int base = (kind - 2) * 8;
                    int mayMove = 1;
                    // Step budget is 3 + 4 times the level value, so 2 gives 11 steps. It ends
                    // early once the unit is inactive or actionPoints drops below 7.
                    for (int step = 0; step < 3 + (levelNum << 3) / 2 && Unit.isActive(unit)
                            && unit.actionPoints >= 7; step++) {
                        int targetX = unit.x;
                        int targetY = unit.y;
                        byte layer = unit.z;
                        byte range = aiTable[base + 1];
                        byte terrainRule = aiTable[base + 2];
                        byte reach = aiTable[base + 4];
                        int moveChance = aiTable[base + 0];
                        if (step == 0) {
                            // The first step halves the move chance, so a unit is more likely to
                            // act before moving.
                            moveChance >>= 1;
                        }
                        // Mode 3 means move, 4 means act. It moves only when moving is still
                        // allowed and the roll falls below the move chance.
                        currentAction = mayMove != 0 && nextRandom(100) - moveChance < 0 ? 3 : 4;
                        if (currentAction == 3) {
                            if (range > 0 && (unit.visible != 0
                                    || Ms.randomInt(100) < aiTable[base + 3])) {
                                int tries = 7;
                                while (--tries >= 0) {
                                    int attempts = 50;
                                    // Rolls a target inside a square of plus or minus range around
                                    // the unit. Up to 50 rolls are made, and the last roll is kept
                                    // even if every check fails.
                                    while (--attempts >= 0
                                            && flagsAt(targetX = unit.x
                                            + Ms.randomInt((range << 1) + 1) - range,
                                            targetY = unit.y
                                            + Ms.randomInt((range << 1) + 1) - range,
                                            layer, 64) == 0) {}
                                    // A negative terrain rule skips this check, so all seven tries
                                    // run and the last target stands.
                                    if (terrainRule >= 0
                                            && !squadCanSee(targetX, targetY, layer, terrainRule != 0)) {
                                        break;
                                    }
                                }
                                moveUnit(index, targetX, targetY);
                                // No further moves this turn until an action finds a target.
                                mayMove = 0;
                            }
                        } else {
                            Unit target = null;
                            int bestDist = 0;
                            byte action;
                            if ((action = aiTable[base + 5]) > 0) {
                                byte altAction;
                                if (levelNum > 0 && (altAction = aiTable[base + 6]) < (levelNum << 5) / 2 && (levelNum >= 1
                                        || ((turnCount ^ index) & 0xf)
                                        > (levelNum << 4) / 2)) {
                                    action = altAction;
                                }
                                byte specialAction;
                                if ((turnCount + index) % 5 == 0 && step == 0
                                        && (specialAction = aiTable[base + 7]) < (levelNum << 4) / 2) {
                                    action = specialAction;
                                }
                                // Action 5 always gets a reach of 10, overriding the table value.
                                if (action == 5) {
                                    reach = 10;
                                }
                                int minRange = weaponStat(action, 3) & 7;
                                int otherIndex = units.length;
                                while (--otherIndex >= 0) {
                                    Unit other;
                                    if (index != otherIndex
                                            && Unit.isActive(other = units[otherIndex])) {
                                        // isOpponent is 1 for unitKind 0 or 2 and 0 for every
                                        // other kind.
                                        int isOpponent = other.unitKind != 0 && other.unitKind != 2 ? 0 : 1;
                                        // Units on a different layer are ignored unless the static
                                        // row count equals 2.
                                        if (unit.z != other.z && layerCount != 2) {
                                            continue;
                                        }
                                        int dx = unit.x
                                                - other.x;
                                        int dy = unit.y - other.y;
                                        int dist = dx * dx + dy * dy;
                                        // A distance of 1 or 2 covers the eight neighbouring
                                        // cells. A neighbouring opponent is struck on odd steps
                                        // only, and the scan stops there.
                                        if (unit.z == other.z && dist <= 2) {
                                            if (isOpponent != 0) {
                                                if ((step & 1) != 0) {
                                                    action = 1;
                                                    if (levelNum > 1 && (turnCount
                                                            & 2) == 0) {
                                                        action = 6;
                                                    }
                                                    target = other;
                                                    break;
                                                }
                                            } else if (other.unitKind >= 3 && (other.health
                                                    < other.maxHealth()
                                                    || other.stun > 0)) {
                                                action = 4;
                                                target = other;
                                                break;
                                            }
                                        }
                                        if (isOpponent != 0 && dist <= reach * reach && dist > minRange * minRange) {
                                            boolean clear = lineClear(unit,
                                                    other.x,
                                                    other.y, other.z, 32);
                                            // With a minimum range, the line must also be clear to
                                            // every neighbour of the target that lies nearer to
                                            // this unit.
                                            if (minRange > 0) {
                                                int dir = 8;
                                                while (--dir >= 0) {
                                                    int nx = other.x
                                                            + Unit.deltaX[dir];
                                                    int ny = other.y
                                                            + Unit.deltaY[dir];
                                                    if ((unit.x - nx)
                                                            * (unit.x
                                                            - nx) + (unit.y - ny)
                                                            * (unit.y - ny) < dist) {
                                                        clear = clear && lineClear(unit,
                                                                nx, ny, other.z, 32);
                                                    }
                                                }
                                            }
                                            // The nearest clear target wins, but any nonzero roll
                                            // also takes the later candidate.
                                            if (clear && (target == null || bestDist > dist
                                                    || Ms.randomInt(5) > 0)) {
                                                target = other;
                                                bestDist = dist;
                                            }
                                        }
                                    }
                                }
                                // The action is set only if the unit can pay its cost. It then
                                // gets a fixed value of 4.
                                if (unit.actionPoints >= weaponStat(action, 0)) {
                                    unit.weapons = (short) action;
                                    unit.ammo = 4;
                                    if (target != null) {
                                        attack((int) target.x,
                                                (int) target.y, (int) target.z);
                                        mayMove = 1;
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }
                if (kind == -1 && unit.visible != 0) {
                    // Shake the unit a few times
                    int sign = 1;
                    int frames = 7;
                    while (--frames >= 0) {
                        // The offset alternates -1 and +1 each frame. Seven frames leave it one
                        // lower than before.
                        unit.facing += sign = -sign;
                        hideOverlay = true;
                        centerOnUnit(unit);
                        owner.paintInCanvasThread();
                        Ms.sleep(384);
                        hideOverlay = false;
                    }
                }
            }
        }
        // Mode -1 marks that no AI move or action is in progress.
        currentAction = -1;
        System.gc();
    }

    // Checks the level goals; when the level is won or lost, finishes it and builds the result lines.
    public final void checkGoals(boolean inProgress) {
        byte status;
        Unit block;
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
                i = units.length;
        while (--i >= 0) {
            // Null slots and units with health <= 0 count for nothing.
            if ((block = units[i]) != null && block.health > 0) {
                status = block.unitKind;
                sep = block.stun >= block.health ? 1 : 0;
                // The first four slots are counted apart; the rest are sorted by unitKind into 3 or more,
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
                    // A block with unitKind = -1 and facing <= 0 fails the level at once.
                    if (block.facing <= 0) {
                        failed = 1;
                        showMessage(getText(105),
                                getText(102),
                                getText(99));
                    }
                }
            }
        }
        // Each bit of goalBits enables one goal, and its unmet state goes to the flag index matching the
        // bit (bit 64 uses index 6). The assignment inside the condition stores the flag and tests
        // it.
        if (0 != (goalBits & 1)) {
            if (goalUnmet[0] = total - readyTotal > 0) {
                complete = 0;
            }
        }
        if (0 != (goalBits & 2)) {
            if (goalUnmet[1] = partialEffect < hostagesNeeded) {
                complete = 0;
            }
            if (ready < hostagesNeeded) {
                failed = 1;
            }
        }
        if (0 != (goalBits & 4)) {
            if (goalUnmet[2] = readyTotal == 0) {
                complete = 0;
            }
            if (total == 0) {
                failed = 1;
            }
        }
        if (0 != (goalBits & 8)) {
            if (goalUnmet[3] = readyTotal < enemyCount) {
                complete = 0;
            }
            if (total < enemyCount) {
                failed = 1;
            }
        }
        if (0 != (goalBits & 16)) {
            if (goalUnmet[4] = all > 0) {
                complete = 0;
            }
        }
        if (0 != (goalBits & 64)) {
            int ok = 0;
            // When not in progress, this goal always stays unmet.
            if (inProgress) {
                // share of cells that are no longer covered
                for (int layer = layerCount; --layer >= 0;) {
                    byte[] row = underTiles[layer];
                    for (int cell = row.length; --cell >= 0;) {
                        // A cell counts when its second-array byte is non-negative or its
                        // first-array byte is zero.
                        if (row[cell] >= 0 || topTiles[layer][cell] == 0) {
                            ok++;
                        }
                    }
                }
                // This is an integer percentage, truncated: 719 counted cells of 800 gives 89,
                // still below 90. layerCount * cellCount must not be zero.
                if (goalUnmet[6] = ok * 100
                        / (layerCount * cellCount) < 90) {
                    complete = 0;
                }
            } else {
                complete = 0;
            }
        }
        // squadSize sets the needed count only when a bit above 127 is set in goalBits; otherwise one is
        // enough.
        needed = (goalBits & ~127) == 0 ? 1 : squadSize;
        // good == action means every counted block of the first four has stun >= health. Otherwise, when
        // the focused block fails the check, focus moves to nextFocus, which the descending loop
        // leaves at the lowest such index.
        if (good < needed || good == action) {
            failed = 1;
        } else if (!Unit.isActive(units[curUnit])) {
            curUnit = nextFocus;
            centerOnUnit(units[curUnit]);
            spotEnemies(units[curUnit], true);
        }
        // If both flags are set, the failed path is taken.
        if (0 != (failed | complete)) {
            // levelNum is raised first, so the title, the score and best-score slot 12 + levelNum all use the
            // new value.
            levelNum++;
            LoopCanvas.playTrack(failed != 0 ? 4 : 5);
            needsRefresh = true;
            showMessage(concatWithNum(122, levelNum),
                    getText(102),
                    getText(failed != 0 ? 84 : 87));
            menuMode = 0;
            if (0 != failed) {
                owner.setScreen(8);
            } else {
                // Clamped at 0. Example: levelNum = 1, readyTotal = enemyCount = total = 2, partialEffect 0, every
                // other difference 0 and a short counter of 30 gives 950 + 50 + 250 - 300 = 950.
                int key, count = 8, total2 = Math.max(0, 950 + levelNum * 50
                        + (bombCount - all) * 100
                        + partialEffect * 50
                        + readyTotal * 125
                        + (enemyCount - total) * 100
                        - (total - readyTotal) * 100
                        - (squadSize - good) * 200
                        - (hostageCount - ready) * 300
                        - turnCount * 10);
                // At most 8 + 4 + 3 + 9 = 24 entries are filled, within the 32; count ends as the
                // number used.
                String[] print2 = new String[32];
                print2[0] = concatWithNum(122, levelNum)
                        .concat(concatCodes(121, 102));
                print2[1] = getText(87);
                print2[2] = getText(121);
                print2[3] = getText(83);
                print2[4] = concatWithNum(98, enemyCount);
                print2[5] = concatWithNum(93, enemyCount - total);
                print2[6] = concatWithNum(91, readyTotal);
                print2[7] = concatWithNum(95, total - readyTotal);
                if (hostageCount > 0) {
                    print2[count++] = getText(85);
                    print2[count++] = concatWithNum(98, hostageCount);
                    print2[count++] = concatWithNum(97, partialEffect);
                    print2[count++] = concatWithNum(94, hostageCount - ready);
                }
                if (bombCount > 0) {
                    print2[count++] = getText(82);
                    print2[count++] = concatWithNum(98, bombCount);
                    print2[count++] = concatWithNum(92, bombCount - all);
                }
                print2[count++] = getText(90);
                print2[count++] = concatWithNum(96, good);
                print2[count++] = concatWithNum(94, squadSize - good);
                print2[count++] = getText(121);
                print2[count++] = concatWithNum(89, turnCount);
                print2[count++] = concatWithNum(86, total2);
                // Keeps the larger of the stored score and the new one in slot 12 + levelNum.
                print2[count++] = concatWithNum(81,
                        GameScreen.flags[12 + levelNum] = Math.max(GameScreen.flags[12 + levelNum], total2));
                print2[count++] = getText(78);
                print2[count++] = concatWithNum(88, GameScreen.totalScore());
                // Block state is saved only when this byte is 0; otherwise GameScreen.backCode is set to 1 below.
                if (replayMode == 0) {
                    // store the four player units packed into the saved values
                    for (i = 4; --i >= 0;) {
                        key = 0;
                        if (Unit.isActive(block = units[i])) {
                            // `levelNum - 1 << 2` parses as `(levelNum - 1) << 2`, so the test is `(i + 4 * (levelNum -
                            // 1)) % 7 == 0`. With levelNum = 2, only slot i = 3 qualifies (3 + 4 = 7). rank
                            // stops growing at 7.
                            if ((i + (levelNum - 1 << 2)) % 7 == 0 && block.rank < 7) {
                                block.rank++;
                                flagG = true;
                                showMessage(
                                        unitName(block.nameCode, true),
                                        getText(52),
                                        getText(53)
                                                .concat(getText(112 + block.rank).toUpperCase()));
                            }
                            // `&` binds before `|`, so the key holds the low 16 bits of
                            // weapons, the middle field from bit 16 and rank
                            // from bit 28. The middle field must stay below 4096 to keep clear of
                            // rank, and rank at most 7 keeps the key non-negative.
                            key = block.weapons & 65535
                                    | block.nameCode << 16 | block.rank << 28;
                        }
                        GameScreen.flags[i] = key;
                    }
                    GameScreen.flags[4] = levelNum;
                }
                owner.setScreen(13);
                GameScreen.items = new String[count];
                System.arraycopy(print2, 0, GameScreen.items, 0, count);
                if (replayMode != 0) {
                    GameScreen.backCode = 1;
                }
                GameScreen.saveFlags();
            }
            // Runs after either outcome.
            cleanup();
            owner.subScreen = null;
        }
    }

    // Rebuilds the tile layers for the current level from the loaded tile sheet.
    public final void generateMap() {
        byte[][][] data = tileTables;
        int old_col = cols >>> 4,
                old = old_col * (rows >>> 4),
                new_col,
                new_row,
                i,
                j,
                k;
        if (!layeredStyle) {
            // number of distinct source tiles to use
            int kinds = Math.min(old, 17 * (old + 1) * (2 + levelNum) / 64);
            // With cols 64, rows 32 and levelNum 0, old is 8 and kinds is min(8, 17 * 9 * 2 / 64)
            // = 4.
            new_col = 0;
            new_row = 0;
            if (stripStyle) {
                new_col = 1;
                new_row = 5 + levelNum / 16;
            } else {
                // level thresholds and sizes are packed one byte per step: columns high nibble, rows low nibble
                for (i = 4; --i >= 0;) {
                    // Bytes are tried from 3 down to 0 and the first threshold above levelNum wins. When
                    // none is above, both sizes stay 0 and no tiles are made.
                    if (levelNum < (34082880 >>> (i << 3) & 255)) {
                        k = (Ms.randomInt(2) == 0 ? 572801860 : 574767940)
                                >>> (i << 3) & 255;
                        new_row = k & 15;
                        new_col = k >>> 4;
                        if (levelStyle == 5) {
                            kinds = levelNum > 0 ? 4 : 3;
                        }
                        if (levelNum >= 45 && layerCount == 1) {
                            new_row = 6;
                        }
                        break;
                    }
                }
            }
            int cells = new_col * new_row;
            int[] rb0 = new int[cells];
            for (i = cells; --i >= 0;) {
                rb0[i] = (i + levelNum) % kinds;
            }
            for (i = cells; --i >= 0;) {
                j = Ms.randomInt(cells);
                k = rb0[i];
                rb0[i] = rb0[j];
                rb0[j] = k;
            }
            // Each pass copies a value over a slot holding one no larger, so higher kinds can only
            // gain slots. The inner retry repeats until rb0[k1] is at least rb0[k2].
            for (i = cells / 5; --i >= 0;) {
                int k1, k2;
                do {
                    k1 = Ms.randomInt(cells);
                    k2 = Ms.randomInt(cells);
                } while (rb0[k1] < rb0[k2]);
                rb0[k2] = rb0[k1];
            }
            // Places a fixed 2x2 group at tile rows 1-2, columns 1-2, outside the kinds range. It
            // needs new_col and new_row of at least 3, and source tiles up to index 7 or 11.
            if (levelStyle == 5 && levelNum > 0) {
                int i3 = levelNum > 1 ? 0 : 4;
                rb0[new_col + 1] = 4 + i3;
                rb0[new_col + 2] = 5 + i3;
                rb0[(new_col << 1) + 1] = 6 + i3;
                rb0[(new_col << 1) + 2] = 7 + i3;
            }
            // Each new tile is 16 x 16 = 256 cells, so a layer holds cells << 8 bytes.
            tileTables = new byte[2][layerCount][cells << 8];
            for (int t = 2; --t >= 0;) {
                for (i = cells; --i >= 0;) {
                    j = rb0[i];
                    // Source tile offset, using the old cols as row width. With old_col = 4 and j
                    // = 5 it is 16 + 1024 = 1040. This and the row copy below both read the old
                    // cols.
                    int src = (j % old_col << 4) + j / old_col * (old_col << 8);
                    int dst = (i % new_col << 4) + i / new_col * (new_col << 8);
                    for (int l = layerCount; --l >= 0;) {
                        for (k = 16; --k >= 0;) {
                            System.arraycopy(data[t][l], src + cols * k,
                                    tileTables[t][l], dst + (new_col << 4) * k, 16);
                        }
                    }
                }
            }
            // Updated only after every copy, because the copies use the old width as row stride.
            cols = new_col << 4;
            rows = new_row << 4;
        } else {
            // For example, levelNum = 3 gives 7 values (1 to 7) spread over 8 shuffled frames.
            new_col = 1 + 4 * levelNum / 2;
            new_row = 1 + 5 * levelNum / 2;
            int[] rb0 = new int[new_row];
            for (i = new_row; --i >= 0;) {
                rb0[i] = (i + levelNum) % new_col + 1;
            }
            for (i = new_row; --i >= 0;) {
                j = Ms.randomInt(new_row);
                k = rb0[i];
                rb0[i] = rb0[j];
                rb0[j] = k;
            }
            // first and last frames are fixed, the shuffled ones go in between
            int frames = new_row + 2;
            tileTables = new byte[2][frames][cols * rows];
            Ms.randomInt(2);
            for (i = frames; --i >= 0;) {
                // Frame 0 copies source layer 0 and the last frame copies layer 5, so the source
                // needs at least max(new_col, 5) + 1 layers.
                int o0 = i == 0 ? 0 : (i == frames - 1 ? 5 : rb0[i - 1]);
                System.arraycopy(data[0][o0], 0, tileTables[0][i], 0,
                        cols * rows);
                System.arraycopy(data[1][o0], 0, tileTables[1][i], 0,
                        cols * rows);
            }
            // Picking o1 needs at least two middle frames so it can differ from o0; with three
            // frames that loop would never end. It makes frames * frames / 4 swaps, e.g. 4 for
            // four frames.
            if (frames > 3) {
                byte[] aux = new byte[1 << 4];
                int x = frames * frames >>> 2;
                while (--x >= 0) {
                    int o0 = Ms.randomInt(frames - 2) + 1,
                            o1;
                    while ((o1 = Ms.randomInt(frames - 2) + 1) == o0);
                    // Rows are taken 32 bytes apart (`k << 5`), so this needs cols == 32. Masking
                    // with 528 leaves 0, 16, 512 or 528, which selects one of the four 16x16
                    // quarters of a 32x32 layer.
                    int idx = Ms.randomInt(Integer.MAX_VALUE) & 528;
                    for (int s = 2; --s >= 0;) {
                        for (k = 1 << 4; --k >= 0;) {
                            int rowStart = idx + (k << 5);
                            System.arraycopy(tileTables[s][o0], rowStart, aux, 0, 16);
                            System.arraycopy(tileTables[s][o1], rowStart,
                                    tileTables[s][o0], rowStart, 16);
                            System.arraycopy(aux, 0, tileTables[s][o1], rowStart, 16);
                        }
                    }
                }
            }
            layerCount = frames;
        }
        topTiles = tileTables[0];
        underTiles = tileTables[1];
        tick();
        // inside every 16x16 tile, shuffle the values of the flagged cells
        int[] rb0 = new int[64];
        byte[] bA,
                b1;
        // At most 64 flagged cells per tile are collected, and any further flagged cells keep
        // their values.
        for (i = layerCount; --i >= 0;) {
            bA = topTiles[i];
            b1 = underTiles[i];
            for (j = rows >> 4; --j >= 0;) {
                for (k = cols >> 4; --k >= 0;) {
                    int pos = (k << 4) + j * (cols << 4),
                            rw = 0;
                    for (int b0 = 16; --b0 >= 0;) {
                        for (int cx = 16; --cx >= 0;) {
                            int cc = pos + cx + b0 * cols;
                            if (rw < 64 && (b1[cc] & 128) != 0) {
                                rb0[rw++] = cc;
                            }
                        }
                    }
                    // Each flagged cell swaps its first-array value with a random flagged cell; a
                    // tile with none skips this loop.
                    for (int s = rw; --s >= 0;) {
                        int from = rb0[s];
                        int to = rb0[Ms.randomInt(rw)];
                        byte t = bA[from];
                        bA[from] = bA[to];
                        bA[to] = t;
                    }
                }
            }
        }
        tick();
    }

    // Adds a new block at the picked cell (placeX, placeY, placeLayer) if that cell allows it; otherwise returns null.
    public final Unit addUnit(int group) {
        Unit block = null;
        final int probe = flagsAt(placeX, placeY, placeLayer, -1);
        // Needs bit 64 set and the low four bits clear in the probe.
        if ((probe & 64) != 0 && (probe & 15) == 0) {
            // Blocks fill the array from the top down, so nextSlot must be above 0 here.
            units[--nextSlot] = block = new Unit(placeX, placeY, placeLayer, -1, group);
            // For example, levelNum = 3 gives rank = 5.
            block.rank = (byte) (levelNum * 7 / 4);
            placeUnit(nextSlot);
        }
        return block;
    }

    // Picks a random cell into placeX, placeY, placeLayer; the mode decides how the pick is placed or which tiles it avoids.
    public final void pickPosition(int mode, int first, int second) {
        int pass = 0;
        do {
            int cell = Ms.randomInt(Integer.MAX_VALUE);
            // placeX comes from the low bits, placeLayer from bits 10 up and placeY from bits 20 up. cell then
            // becomes the tile index: tile column plus tile row times tiles per row.
            placeX = cell % cols;
            placeLayer = (cell >>> 10) % layerCount;
            placeY = (cell >>> 20) % rows;
            cell = (placeX >>> 4) + ((placeY >>> 4) * (cols >>> 4));
            switch (mode) {
                case -1: {
                    // `& 247` clears bit 3 and every bit above 7, so the pick lands at 4 to 11
                    // inside its tile and never past 251.
                    placeX = 4 + (placeX & 247);
                    placeY = 4 + (placeY & 247);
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
                    if (layeredStyle) {
                        // `+` binds before `&`, so the layer is 0 or the last one, by the parity
                        // of levelNum + pass.
                        placeLayer = (levelNum + pass & 1) * (layerCount - 1);
                    }
                    placeX = ((first % (cols >>> 4)) << 4) + (placeX & 15);
                    placeY = ((first / (cols >>> 4)) << 4) + (placeY & 15);
                    return;
                }
                default:
                    continue;
            }
            // In layered mode any inner-layer pick is accepted without the tile test.
            if (layeredStyle && placeLayer > 0 && placeLayer < layerCount - 1) {
                return;
            }
            // Otherwise the pick is retried until its tile is neither of the two given.
            if (cell != first && cell != second) {
                return;
            }
        } while (true);
    }

	public final void placeUnits()
	{
		// One slot per bomb, hostage and enemy sits above the four squad slots. Each addUnit takes
		// the next slot down, so nextSlot is back at 4 once they are all placed.
		nextSlot = 4 + this.bombCount + this.hostageCount + this.enemyCount;
		units = new Unit[nextSlot];
		// Cells are 16 units wide; taken is 8 by 8, so cols and rows must not exceed 8.
		int cols = Game.cols >> 4;
		int rows = Game.rows >> 4;
		int pickX = 0;
		int pickY = 0;
		int prevPickX = 0;
		int prevPickY = 0;
		byte[][] taken = new byte[8][8];
		int firstX;
		int firstY;

		// first cell lies on the border of the map
		do
		{
			firstX = Ms.randomInt( cols );
			firstY = Ms.randomInt( rows );
		}
		while ( firstX != 0 && firstX != cols - 1 && firstY != 0 && firstY != rows - 1 );
		taken[firstX][firstY] = 1;

		int picks = 2;
		while ( --picks >= 0 )
		{
			// Two cells are picked; the earlier one is kept as prevPick.
			prevPickX = pickX;
			prevPickY = pickY;
			int tries = 32;
			while ( true )
			{
				pickX = Ms.randomInt( cols );
				pickY = Ms.randomInt( rows );
				if ( taken[pickX][pickY] == 0 )
				{
					// keep away from the first cell while tries remain
					if ( tries >= 0 && Math.abs( firstX - pickX ) <= 1 && Math.abs( firstY - pickY ) <= 1 )
					{
						// After 33 rejections a cell next to the first one is accepted. The loop
						// still ends only on a free cell.
						tries--;
						continue;
					}
					taken[pickX][pickY] = 2;
					break;
				}
			}
		}

		int retries = 16;
		while ( true )
		{
			int edgeX = Ms.randomInt( cols );
			int edgeY = Ms.randomInt( rows );
			if ( taken[edgeX][edgeY] == 0 && ( edgeX == 0 || edgeX == cols - 1 || edgeY == 0 || edgeY == rows - 1 ) )
			{
				if ( retries >= 0 && ( Math.abs( edgeX - firstX ) <= 1 && Math.abs( edgeY - firstY ) <= 1
						|| Math.abs( edgeX - pickX ) <= 1 && Math.abs( edgeY - pickY ) <= 1 ) )
				{
					retries--;
					continue;
				}
				// Cells are flattened row-major, x + y * cols.
				int firstCell = firstX + firstY * cols;
				int edgeCell = edgeX + edgeY * cols;
				int pickCell = pickX + pickY * cols;
				int prevPickCell = prevPickX + prevPickY * cols;

				int mLeft = this.bombCount;
				while ( --mLeft >= 0 )
				{
					Unit unit;
					do
					{
						pickPosition( -1, firstCell, edgeCell );
					}
					while ( ( unit = addUnit( -1 ) ) == null );
					unit.facing = 5;
				}

				int gLeft = this.hostageCount;
				while ( --gLeft >= 0 )
				{
					int mode = placementModes >> 4 & 3;
					do
					{
						if ( mode == 0 )
							pickPosition( -1, firstCell, edgeCell );
						else
							pickPosition( mode, pickCell, prevPickCell );
					}
					while ( addUnit( 1 ) == null );
				}

				int kLeft = this.enemyCount;
				while ( --kLeft >= 0 )
				{
					int mode = placementModes >> 2 & 3;
					do
					{
						if ( mode == 0 )
							pickPosition( 0, firstCell, edgeCell );
						else
							pickPosition( mode, pickCell, prevPickCell );
					}
					while ( addUnit( kLeft < altEnemyCount ? altEnemyKind : this.enemyKind ) == null );
				}

				int found = 0;
				int[] kinds = new int[4];
				int[] codes = new int[4];
				int[] values = new int[4];
				if ( replayMode == 0 )
				{
					for ( int slot = 0; slot < 4 && found < this.squadSize; slot++ )
					{
						int packed;
						if ( ( packed = GameScreen.flags[0 + slot] ) != 0 )
						{
							// Layout: bits 28-30 kind, 16-27 code, 0-15 value. Example: 0x30050010
							// gives kind 3, code 5, value 16.
							kinds[found] = packed >>> 28 & 7;
							codes[found] = packed >>> 16 & 0xfff;
							values[found] = packed & 0xffff;
							found++;
						}
					}
				}
				while ( found < this.squadSize )
				{
					while ( true )
					{
						kinds[found] = recruitRank;
						// Advances the stored counter, so each new code starts from a different
						// seed.
						int seed = GameScreen.flags[5]++ & 0x1ff;
						GameScreen.saveFlags();
						int code = 0;
						// derive a 9-bit code from the running counter
						while ( --seed >= 0 )
							code = ( code + ( -1920034934 >>> ( ( seed & 3 ) << 3 ) & 0xff ) ) & 0x1ff;
						// Zero is skipped; codes stay in 1..511.
						if ( code == 0 )
							continue;
						codes[found] = code;
						// Keeps retrying with new codes until the dialog returns 0.
						if ( showMenu( new String[] { getText( 54 ),
								unitName( code, true ),
								concatCodes( 50, 112 + recruitRank ),
								getText( 49 )
										.concat( unitName( code, false ) ),
								getText( 46 ),
								getText( 55 ) }, 2, 0, 170 ) == 0 )
						{
							found++;
							break;
						}
					}
				}

				// The & 6 limits kind to 0, 2, 4 or 6.
				byte kind = ( byte )( Ms.randomInt( 7 ) & 6 );
				// Resetting nextSlot makes addUnit fill indexes squadSize - 1 down to 0, so the
				// unit placed in pass fLeft is units[fLeft], as read just below. The kinds, codes
				// and values entries are indexed the same way.
				nextSlot = this.squadSize;
				int fLeft = this.squadSize;
				while ( --fLeft >= 0 )
				{
					int mode = placementModes & 3;
					do
					{
						if ( mode == 0 )
						{
							pickPosition( -1, pickCell, prevPickCell );
							if ( stripStyle )
							{
								placeX = 15;
								placeLayer = 0;
							}
						}
						else
						{
							pickPosition( mode, firstCell, edgeCell );
							// Clears bit 3, then adds 4.
							placeX = ( placeX & 0xf7 ) + 4;
							placeY = ( placeY & 0xf7 ) + 4;
						}
					}
					while ( addUnit( 0 ) == null );

					Unit unit = units[fLeft];
					unit.facing = kind;
					unit.weapons = ( short )values[fLeft];
					int stat = 4;
					while ( --stat >= 0 )
					{
						int value;
						if ( ( value = unit.getSlot( stat, ( byte )0 ) ) > 0 )
							unit.setAmmo( stat, weaponStat( value, 4 ) );
					}
					unit.rank = ( byte )kinds[fLeft];
					unit.nameCode = ( short )codes[fLeft];
					unit.visible = 1;
				}

				int special = -1;
				// Only when flag 0x20 is set is one of the first squadSize units made special; otherwise
				// special stays -1.
				if ( ( goalBits & 0x20 ) != 0 )
					special = Ms.randomInt( this.squadSize );

				int index = units.length;
				while ( --index >= 0 )
				{
					Unit unit;
					if ( ( unit = units[index] ) != null )
					{
						if ( index == special )
						{
							unit.stun = unit.maxHealth();
							unit.health = ( byte )( unit.maxHealth() >> 1 );
							continue;
						}
						unit.health = unit.maxHealth();
						unit.actionPoints = unit.maxActionPoints();
						if ( index < 4 )
						{
							clearFog( unit );
							spotEnemies( unit, true );
						}
					}
				}
				// curUnit is 1 only when the special unit is index 0.
				curUnit = special != 0 ? 0 : 1;
				return;
			}
		}
	}

	public final void readLevelParams()
	{
		byte[] table = Ms.readEntry( gameRes, 8 );
		int offset = levelNum * 4;

		// Each level has four bytes in the table, at levelNum * 4. The low nibble of the first byte is
		// doubled; the high nibble becomes levelStyle.
		saveLimit = ( table[offset] & 0xf ) << 1;
		// Only the first call sets savesLeft; after that it keeps its value while saveLimit follows the level.
		if ( savesLeft < 0 )
			savesLeft = saveLimit;
		levelStyle = table[offset] >>> 4 & 0xf;
		goalBits = table[offset + 1] & 0xff;
		placementModes = table[offset + 2] & 0xff;
		recruitRank = Math.min( 7, levelNum / ( replayMode == 0 ? 9 : 6 ) );
		// Caps the count at 4, since placeUnits keeps at most four entries. Example: levelNum = 30 gives min(4,
		// 4) = 4.
		squadSize = Math.min( 2 + levelNum / 12, 4 );
		layeredStyle = levelStyle == 2;
		stripStyle = levelStyle == 1;
		if ( ( goalBits & 2 ) != 0 )
		{
			// hostagesNeeded is 2 + levelNum / 10, and level 0 places one hostage more than that.
			hostageCount = hostagesNeeded = 2 + levelNum / 10;
			if ( levelNum < 1 )
				hostageCount++;
		}
		if ( ( goalBits & 0x10 ) != 0 )
			bombCount = 2 + levelNum / 18;
		if ( levelNum > 0 )
		{
			// For levelNum 5 this is 4 + 0 + (2 % 3) / 2 = 5. For levelNum 1 the remainder term is
			// -2 / 2 = -1, and the clamp lifts 3 to 4.
			this.enemyKind = Ms.clamp( 4, 4 + levelNum / 18 + ( levelNum % 7 - 3 ) % 3 / 2, 7 );
			// The & 3 keeps altEnemyKind in 4..7. Example: levelNum = 5 gives 25 / 13 = 1, so altEnemyKind = 5.
			altEnemyKind = 4 + ( levelNum * levelNum / ( levelNum + 8 ) & 3 );
			if ( ( levelNum + 4 ) % 18 == 0 )
				this.enemyKind = 3;
			enemyCount = 3 + ( levelNum >> 1 );
			// Example: levelNum = 5 gives enemyCount = 5 and altEnemyCount = 5 / 5 = 1.
			altEnemyCount = enemyCount / ( 3 + levelNum % 3 );
		}
	}

	public static final String[] levelBriefing( int index, boolean[] checks )
	{
		if ( index >= 2 )
		{
			return new String[] { getText( 150 ),
					getText( 78 ),
					getText( 151 ) };
		}

		byte[] table = Ms.readEntry( gameRes, 8 );
		// Same four-byte record layout that readLevelParams() reads.
		int limit = ( table[index * 4] & 0xf ) << 1;
		int flags = table[index * 4 + 1] & 0xff;
		byte extra = table[index * 4 + 3];
		// (b >>> 3) & 0x1e is twice the high nibble, which is 2 * levelStyle. For a non-negative
		// extra, extra >>> 6 adds 0 or 1.
		int titleId = 65 + ( table[index * 4] >>> 3 & 0x1e ) + ( extra >>> 6 );
		// The low six bits choose a three-character slice of string 1.
		int nameOffset = ( extra & 0x3f ) * 3;
		String s = "";

		for ( int bit = 0; bit < 8; bit++ )
		{
			if ( ( flags & 1 << bit ) != 0 )
			{
				// Bit 1 lists the same hostage count, 2 + index / 10, that readLevelParams sets.
				if ( bit == 1 )
					s = s.concat( concatWithNum( 134, 2 + index / 10 ) );
				String line = s.concat( getText( 126 + bit ) );
				// Bits 5 and 7 never get a check mark, even when checks is given.
				if ( checks != null && bit != 5 && bit != 7 )
					line = line.concat( getText( checks[bit] ? 153 : 154 ) );
				s = line.concat( getText( 2 ) );
			}
		}
		if ( limit > 0 )
		{
			s = s.concat( concatWithNum( 124, limit )
					.concat( getText( 125 ) ) );
		}

		return new String[] { concatWithNum( 122, index + 1 )
				.concat( getText( index > 0 ? 121 : 136 ) ),
				getText( 49 )
						.concat( getText( 1 ).substring( nameOffset, nameOffset + 3 ).toUpperCase()
						.concat( getText( 0 ) ) ),
				getText( titleId ),
				getText( 78 ), s };
	}

	public final void $()
	{
		if ( bgSprite == null )
			bgSprite = Ms.loadObject( GameScreen.res, 12 );

		Ms.fillClip( graphics, 68 );
		// Shifting binds looser than subtraction, so this centres the image, then adds 0 or 1
		// pixel of jitter.
		bgSprite.draw( ( 176 - bgSprite.width >> 1 )
				+ Ms.randomInt( 2 ),
				( 204 - bgSprite.height >> 1 )
				+ Ms.randomInt( 2 ) );
		// The value steps every 120 ms. The abs below turns sharedR % 136 into a 0..68 bounce, e.g. sharedR =
		// 100 gives 32.
		sharedR = Math.abs( ( int )System.currentTimeMillis() ) / 120;

		// bouncing text with a drop shadow
		int layer = 4;
		while ( --layer >= 0 )
		{
			// Layers draw at offsets 3 down to 0, so the bright red copy at offset 0 lands last,
			// on top of the darker shadow copies. The anchor 65 is HCENTER | BASELINE.
			graphics.setColor( layer == 0 ? 16711680 : 6684672 );
			graphics.drawString( getText( 152 ),
					86 + layer, 66 + layer + Math.abs( sharedR % 136 - 68 ), 65 );
		}
	}

	/** Run-length encodes data; runs become (94 + length, value), 96 ends the stream. */
	public final byte[] compress( byte[] data )
	{
		// Runs shrink the data and literals copy one for one, so the input length plus the
		// terminator is always enough.
		byte[] buffer = new byte[data.length + 1];
		int out = 0;
		int pos = 0;

		// The loop body runs once before the length test, so data must hold at least one byte.
		do
		{
			// A run needs at least three equal bytes, so the token is never below 97 and two
			// output bytes always replace three or more input bytes.
			if ( pos <= data.length - 3 && data[pos] == data[pos + 1] && data[pos] == data[pos + 2] )
			{
				int run;
				// Runs stop at 33 bytes, which keeps the token (94 + run) at most 127 so it fits a
				// signed byte. Example: 5,5,5,5 gives run 4, written as 98, 5, then the 96
				// terminator.
				for ( run = 2; run <= 32 && pos + run < data.length && data[pos] == data[pos + run]; run++ )
					;
				buffer[out++] = ( byte )( 94 + run );
				buffer[out++] = data[pos];
				pos += run;
			}
			else
				buffer[out++] = data[pos++];
		}
		while ( pos < data.length );

		buffer[out++] = 96;
		byte[] result = new byte[out];
		System.arraycopy( buffer, 0, result, 0, out );
		return result;
	}

	/** Decodes run-length data written by the encoder above. */
	public final byte[] decompress( byte[] data, int offset, int length )
	{
		// length must be the exact unpacked size; the caller passes cellCount, the saved cell count.
		byte[] result = new byte[length];
		int out = 0;

		while ( true )
		{
			byte token;
			// Tokens are compared as signed bytes: anything below 96, negatives included, is a
			// literal. Literal data must therefore stay below 96 or it will be read as a run or as
			// the end.
			if ( ( token = data[offset++] ) < 96 )
			{
				result[out++] = token;
				continue;
			}
			if ( token <= 96 )
				return result;

			byte value = data[offset++];
			// Reverses the encoder's 94 + run, e.g. token 98 writes four copies of the next byte.
			int run = -94 + token;
			while ( --run >= 0 )
				result[out++] = value;
		}
	}

	/** Writes the level state when out is given, otherwise reads it from in. */
	public final boolean readWrite( DataOutputStream out,
			DataInputStream in ) throws Exception
	{
		if ( out != null )
		{
			out.writeByte( levelNum );
			out.writeByte( replayMode );
			// loadLevel reads levelNum and replayMode itself. readWrite(null, in) then needs this
			// byte to be 0, or it reports failure.
			out.writeByte( 0 );
			out.writeByte( curUnit );
			// Only rowShift and cellCount are stored. Loading rebuilds cols as 1 << rowShift and
			// rows as cellCount / cols.
			out.writeByte( rowShift );
			out.writeShort( cellCount );
			out.writeShort( turnCount );
			out.writeByte( layerCount );
			out.writeByte( savesLeft );
			// The seed is saved so that a restored game continues the same nextRandom sequence.
			out.writeInt( seed );
			int count = units.length;
			// The count is read back with readByte, which is signed, so units.length must stay
			// within 127.
			out.writeByte( count );

			int layer = 2;
			while ( --layer >= 0 )
			{
				int row = layerCount;
				while ( --row >= 0 )
				{
					byte[] packed = compress( tileTables[layer][row] );
					// The reader takes this length with readShort, so a packed row must stay under
					// 32768 bytes to come back as a valid size.
					out.writeShort( packed.length );
					out.write( packed );
					// count is not reset per row, so unit records follow only the first packed row
					// written; the reader consumes them in the same place.
					while ( --count >= 0 )
					{
						if ( units[count] != null )
						{
							// Any nonzero marker means a unit record follows; 0 means an empty
							// slot.
							out.writeByte( 2 );
							units[count]
									.readWrite( out, null );
							continue;
						}
						out.writeByte( 0 );
					}
				}
			}
			// Trailing sentinel, checked last on load.
			out.writeByte( 14 );
			return true;
		}

		tick();
		if ( in.readByte() != 0 )
			return false;

		curUnit = in.readByte();
		rowShift = in.readByte();
		cellCount = in.readShort();
		turnCount = in.readShort();
		layerCount = in.readByte();
		savesLeft = in.readByte();
		seed = in.readInt();
		int count = in.readByte();
		units = new Unit[count];
		// topTiles and underTiles are the two halves of tileTables, so decoding into
		// tileTables[layer][row] below fills them directly.
		tileTables = new byte[][][] { topTiles = new byte[layerCount][],
				underTiles = new byte[layerCount][] };
		// Map size comes back from the saved shift and cell count, e.g. rowShift = 4 and cellCount = 256 give
		// 16 by 16.
		cols = 1 << rowShift;
		rows = cellCount / cols;

		int layer = 2;
		while ( --layer >= 0 )
		{
			int row = layerCount;
			while ( --row >= 0 )
			{
				byte[] packed = new byte[in.readShort()];
				in.read( packed );
				tileTables[layer][row] = decompress( packed, 0, cellCount );
				while ( --count >= 0 )
				{
					if ( in.readByte() != 0 )
					{
						( units[count] = new Unit() )
								.readWrite( null, in );
					}
				}
			}
		}

		tick();
		// Reports a truncated or misaligned stream when the sentinel is not 14.
		return in.readByte() == 14;
	}
}
