import java.io.ByteArrayInputStream;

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
  
  public int B;
  
  public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
  
  public static Graphics[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10;
  
  public static Image This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11;
  
  public static Graphics Thank_You_For_Playing_Demo_4;
  
  public static e[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12;
  
  public static e[] Thank_You_For_Playing_Demo_5;
  
  public static e[] Code_2;
  
  public byte[] Code_3 = new byte[96];
  
  public byte[] Exceptions_2 = new byte[96];
  
  public byte[] Ms_3 = new byte[96];
  
  public byte[] V_2 = new byte[96];
  
  public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
  
  public static Object Thank_You_For_Playing_Demo_7 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(14));
  
  public int C;
  
  public int S;
  
  public int L;
  
  public int c;
  
  public int Ў;
  
  public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
  
  public int Љ;
  
  // Loads the sprite sets used by the current level and fills the per-sprite tables.
  public final void Exceptions() throws Exception {
    byte[] frameData = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14, 0);
    int[] frameOffsets = new int[frameData[0]];
    // Each set record is a frame-count byte followed by 8 bytes per frame. Offsets point past the
    // count byte, e.g. 3 frames at index 1 put the data at 2..25 and the next data at 27.
    int offset = 2;
    for (int set = 0; set < frameData[0]; set++) {
      frameOffsets[set] = offset;
      offset += frameData[offset - 1] * 8 + 1;
    } 
    // The level table is read at entry 2 + 2*Љ. Byte 0 holds the pair count, followed by (set id,
    // frame count) pairs.
    byte[] levelSets = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Thank_You_For_Playing_Demo_7, 2 + (Љ << 1));
    byte levelSetCount = levelSets[0];
    byte setCount = frameData[0];
    // C is the divisor, so it must be non-zero before the first call. S is rescaled to the new
    // total plus one before C grows, e.g. S=10, C=4, two new sets: 10*6/4+1 = 16.
    S = S * (C + levelSetCount) / C + 1;
    C += levelSetCount;
    // Allocated once and sized by the first call's set count. Later calls reuse the arrays, so
    // sets loaded earlier stay cached.
    if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12 == null) {
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12 = new e[setCount];
      Thank_You_For_Playing_Demo_5 = new e[setCount];
    } 
    byte[] sharedSets = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14, 1);
    int spriteIndex = 0;
    for (int entry = 0; entry < levelSetCount; entry++) {
      int pos = 2 * entry + 1;
      // Masked so that ids run 0..255.
      int setId = levelSets[pos] & 0xff;
      byte frameCount = levelSets[pos + 1];
      if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12[setId] == null) {
        byte[] setBytes = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(new ByteArrayInputStream(Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14, setId + 2)));
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12[setId] = new e(setBytes);
        byte sharedId;
        // A non-zero entry names another set whose second-table sprites this set shares. When that
        // set is not loaded yet, its bytes are read instead.
        if ((sharedId = sharedSets[setId]) != 0) {
          if (Thank_You_For_Playing_Demo_5[sharedId] == null) {
            setBytes = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(new ByteArrayInputStream(Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14, sharedId + 2)));
          } else {
            Thank_You_For_Playing_Demo_5[setId] = Thank_You_For_Playing_Demo_5[sharedId];
          } 
        } 
        if (Thank_You_For_Playing_Demo_5[setId] == null) {
          int k = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
          while (--k >= 0)
            setBytes[k + 41] = 0; 
          Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8(setBytes, 33, Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4 + 12);
          Thank_You_For_Playing_Demo_5[sharedId] = Thank_You_For_Playing_Demo_5[setId] = new e(setBytes);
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
        Code_3[spriteIndex] = frameData[framePos + 4];
        Exceptions_2[spriteIndex] = frameData[framePos + 5];
        This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[spriteIndex] = frameData[framePos + 6];
        byte link = frameData[framePos + 7];
        // non-negative links are relative to the first sprite of this set
        Thank_You_For_Playing_Demo_3[spriteIndex] = (byte) ((link >= 0 ? firstSprite : 0) + link);
        Ms_3[spriteIndex] = (byte) setId;
        V_2[spriteIndex++] = (byte) frame;
        framePos += 8;
      } 
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12[setId].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5 = frames;
      // A shared entry keeps the longest frames array among the sets that point to it.
      if (Thank_You_For_Playing_Demo_5[setId].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5 == null
          || Thank_You_For_Playing_Demo_5[setId].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5.length < frames.length) {
        Thank_You_For_Playing_Demo_5[setId].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5 = frames;
      } 
      Thank_You_For_Playing_Demo();
    } 
  }
  
  // Scrolls the view one step in the given direction and redraws only the uncovered strip.
  public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3(int direction) {
    int oldZ = Z;
    int oldB = B;
    int shiftX = 0, shiftY = 0, stripX = 0, stripY = 0, stripWidth = 176, stripHeight = 160;
    // A horizontal step moves Z and B in opposite directions, which changes screen x by 16 and y
    // by 0. A vertical step moves both by 2 in the same direction, which changes y by 16. Any
    // other direction shifts nothing and redraws the whole screen.
    if (direction == 1) {
      shiftX = 16;
      Z--;
      B++;
      stripWidth = 16;
    } else if (direction == 2) {
      shiftX = -16;
      Z++;
      B--;
      stripWidth = 16;
      stripX = 160;
    } else if (direction == 3) {
      shiftY = 16;
      Z -= 2;
      B -= 2;
      stripHeight = 16;
    } else if (direction == 4) {
      shiftY = -16;
      Z += 2;
      B += 2;
      stripHeight = 16;
      stripY = 144;
    } 
    if (!Thank_You_For_Playing_Demo(8)) {
      // The previous frame must be copied, shifted, into the back buffer before the swap. After
      // the swap only the uncovered strip is repainted.
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10[1].drawImage(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11, shiftX, shiftY, 20);
      Image image = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9[0];
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9[0] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9[1];
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9[1] = image;
      Graphics oldFront = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10[0];
      Graphics newFront = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10[1];
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10[0] = newFront;
      Thank_You_For_Playing_Demo_4 = newFront;
      // The new front buffer may still carry a strip clip, so the clip is reset to the full
      // screen.
      newFront.setClip(0, 0, 176, 160);
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10[1] = oldFront;
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(stripX, stripY, stripWidth, stripHeight);
      return true;
    } 
    // The view went too far off the map, so the view is restored and the screen is left unchanged.
    Z = oldZ;
    B = oldB;
    return false;
  }
  
  public final void Ms() {
    This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(0, 0, 176, 160);
  }
  
  // Redraws the map inside the given screen rectangle.
  public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int x, int y, int width, int height) {
    if (x < 176 && y < 160 && x >= -width && y >= -height) {
      Graphics graphics = Thank_You_For_Playing_Demo_4;
      e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, x, y, width, height, false);
      Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, 0);
      int col = x / 8;
      int row = y / 4;
      int cols = width / 8;
      int rows = height / 4 + 5;
      boolean bothLayers = Thank_You_For_Playing_Demo == 2 && I == 1;
      int pass = bothLayers ? 2 : 1;
      // With two passes, the first one flips to the other layer and shifts Z and B, and draws it
      // underneath. The paired call after it flips back and undoes the shift, so I, Z and B are
      // unchanged when the loop ends.
      while (--pass >= 0) {
        if (pass != 0)
          Thank_You_For_Playing_Demo(false); 
        int startX = Z + (row + col + 1 >> 1);
        int startY = B + (row - col >> 1);
        // odd is the parity of the starting half-row. Alternate rows start half a cell (8 px)
        // over.
        int odd = col + row + 1 & 1;
        int oddCols = cols & 1;
        int lineX = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(startX, startY);
        int lineY = Thank_You_For_Playing_Demo_3(startX, startY);
        byte[] top = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[I];
        byte[] bottom = Thank_You_For_Playing_Demo_2[I];
        int line = rows + 1;
        while (--line >= 0) {
          // Rows inside the rectangle get L >= 0 and draw every sprite. The last four rows get L
          // of -4 to -16 and draw only sprites whose y offset lies above L, so tall objects
          // standing below the rectangle still show in it.
          L = (line - 5 + 1) * 4;
          int tileX = startX;
          int tileY = startY;
          int drawX = lineX;
          // Cells per screen row are half the columns, plus one when either the start or the
          // column count is odd.
          int count = (cols >> 1) + (odd | oddCols);
          while (--count >= 0) {
            if (tileX >= 0 && tileX < Code && tileY >= 0 && tileY < Exceptions) {
              // The row stride is 2^V, so 1 << V must be at least Code.
              int cell = tileX + (tileY << V);
              byte ground = bottom[cell];
              byte object = top[cell];
              // A negative ground byte selects the second sprite table by its low 7 bits. A
              // negative object byte selects a block entry, whose D sprite is drawn before the
              // block.
              if (ground >= 0) {
                This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, lineY, ground);
                if (object >= 0) {
                  This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, lineY, object);
                } else {
                  b block = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[object & 0x7f];
                  This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, lineY, block.D);
                  This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, lineY, block);
                } 
              } else {
                Thank_You_For_Playing_Demo(drawX, lineY, (byte) (ground & 0x7f));
                if (object >= 0) {
                  Thank_You_For_Playing_Demo(drawX, lineY, object);
                } else {
                  This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, lineY, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[object & 0x7f]);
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
          Thank_You_For_Playing_Demo(false); 
      } 
      // Restores the full-screen clip for later drawing.
      e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, 0, 0, 176, 160, true);
      return;
    } 
  }
  
  // Redraws the tiles around one map cell, clipped to the area it covers.
  public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(Graphics graphics, int tileX, int tileY, int clipHeight, int levels, int flags) {
    L = 8 * (1 + levels);
    int drawX = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(tileX, tileY);
    int drawY = Thank_You_For_Playing_Demo_3(tileX, tileY);
    int clipX = drawX;
    int clipY = drawY + L - clipHeight;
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
        L -= 4;
      } else {
        clipHeight += 4;
      } 
    } 
    e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, clipX, clipY, clipWidth, clipHeight, false);
    byte[] top = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[I];
    byte[] bottom = Thank_You_For_Playing_Demo_2[I];
    boolean extra = left && right && (flags & 4) == 0;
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
            L -= 4;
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
            L -= 4;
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
        if (visible && tileX >= 0 && tileX < Code && tileY >= 0 && tileY < Exceptions) {
          int cell = tileX + (tileY << V);
          byte ground = bottom[cell];
          byte object = top[cell];
          if (ground >= 0) {
            This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, drawY, ground);
            if (object >= 0) {
              This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, drawY, object);
            } else {
              b block = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[object & 0x7f];
              This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, drawY, block.D);
              This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, drawY, block);
            } 
          } else {
            Thank_You_For_Playing_Demo(drawX, drawY, (byte) (ground & 0x7f));
            if (object >= 0) {
              Thank_You_For_Playing_Demo(drawX, drawY, object);
            } else {
              This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX, drawY, This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[object & 0x7f]);
            } 
          } 
        } 
        extra = false;
      } 
    } 
    e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(graphics, 0, 0, 176, 160, true);
  }
  
  // True when the cell lies outside the visible screen area.
  public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(int tileX, int tileY) {
    int x = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(tileX, tileY);
    int y = Thank_You_For_Playing_Demo_3(tileX, tileY);
    // Cells are 16 px wide, so x above 160 would spill past the 176-pixel screen.
    if (x >= 0 && x <= 160 && y >= 8 && y < 156)
      return false; 
    return true;
  }
  
  // True when the screen centre is farther than the margin outside the map.
  public final boolean Thank_You_For_Playing_Demo(int margin) {
    // (88, 80) is the centre of the 176x160 screen.
    int tileX = Code_2(88, 80);
    int tileY = Exceptions(88, 80);
    if (tileX >= -margin && tileX < Code + margin && tileY >= -margin && tileY < Exceptions + margin)
      return false; 
    return true;
  }
  
  // True when the cell lies outside the map.
  public final boolean Thank_You_For_Playing_Demo_2(int tileX, int tileY) {
    if (tileX >= 0 && tileX < Code && tileY >= 0 && tileY < Exceptions)
      return false; 
    return true;
  }
  
  public final void Thank_You_For_Playing_Demo(boolean limited) {
    I = 1 - I;
    // Each iteration moves the view one cell diagonally, which is 8 px vertically. Ў accumulates
    // that pixel shift.
    int i = 2;
    while (--i >= 0) {
      if (I != 0) {
        if (limited && Ў < 8)
          return; 
        Z++;
        B++;
        Ў -= 8;
        continue;
      } 
      if (limited && Ў >= 152)
        return; 
      Z--;
      B--;
      Ў += 8;
    } 
  }
  
  // Screen x of a map cell.
  public final int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(int tileX, int tileY) {
    // For example, with Z=B=0, cell (3,1) lands at x=(3-1-1)*8=8 and y=(3+1-1)*4=12.
    return (tileX - tileY - Z + B - 1) * 8;
  }
  
  // Screen y of a map cell.
  public final int Thank_You_For_Playing_Demo_3(int tileX, int tileY) {
    return (tileX + tileY - Z - B - 1) * 4;
  }
  
  // Map x of a screen point.
  public final int Code_2(int x, int y) {
    // The inverse of the two mappings above. It expects non-negative screen coordinates, because
    // division truncates toward zero.
    return Z + 1 + (x / 8 + y / 4 >> 1);
  }
  
  // Map y of a screen point.
  public final int Exceptions(int x, int y) {
    return B + 1 - (x / 8 & 1) - (x / 8 - y / 4 >> 1);
  }
  
  public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int tileX, int tileY, int layer, boolean redraw) {
    I = layer;
    // These offsets put the cell's left edge at (80, 80): x = (16-5-1)*8, y = (16+5-1)*4. The
    // 16-pixel-wide cell is then centred at x 88 on the 176x160 screen.
    Z = tileX - 16;
    B = tileY - 5;
    if (redraw)
      I(); 
  }
  
  // True when both cells fit on one screen; then centres the view between them if a layer is given.
  public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int tileX1, int tileY1, int tileX2, int tileY2, int layer) {
    boolean near = Math.abs(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(tileX1, tileY1) - This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(tileX2, tileY2)) <= 160
        && Math.abs(Thank_You_For_Playing_Demo_3(tileX1, tileY1) - Thank_You_For_Playing_Demo_3(tileX2, tileY2)) <= 136;
    if (near && layer >= 0)
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(tileX1 + tileX2 >> 1, tileY1 + tileY2 >> 1, layer, false); 
    return near;
  }
  
  public final void This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(int x, int y, byte sprite) {
    // Sprite 0 and negative bytes are never drawn.
    if (sprite > 0 && (L >= 0 || Exceptions_2[sprite] < L))
      This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12[Ms_3[sprite]].Thank_You_For_Playing_Demo(x + Code_3[sprite], y + Exceptions_2[sprite], V_2[sprite]); 
  }
  
  public final void Thank_You_For_Playing_Demo(int x, int y, byte sprite) {
    // Bit 7 only selects this table, so it is masked off before lookup.
    byte masked = (byte) (sprite & 0x7f);
    if (masked > 0 && (L >= 0 || Exceptions_2[masked] < L))
      Thank_You_For_Playing_Demo_5[Ms_3[masked]].Thank_You_For_Playing_Demo(x + Code_3[masked], y + Exceptions_2[masked], V_2[masked]); 
  }
}
