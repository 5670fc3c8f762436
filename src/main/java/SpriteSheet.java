/*
 * Draws a whole image, one grid tile of it, or a sub-rectangle of it, onto a Graphics held in
 * static fields shared by every sheet. storeClip or setClipRect must run before any draw call,
 * because they set the target Graphics and record its clip. Each partial draw narrows the clip to
 * the destination rectangle and shifts the image so the wanted region lands at x, y. It then
 * resets the clip to the recorded rectangle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
    public final short width;
    public final short height;
    public short columns;
    public short tileW;
    public short tileH;
    public Image image;
    public short[] frames;
    public static Graphics graphics;
    public static int clipX;
    public static int clipY;
    public static int clipW;
    public static int clipH;
    public static final void storeClip(Graphics g) {
        graphics = g;
        if (graphics != null) {
            clipX = graphics.getClipX();
            clipY = graphics.getClipY();
            clipW = graphics.getClipWidth();
            clipH = graphics.getClipHeight();
        }
    }

    public static final void setClipRect(Graphics g, int x, int y, int w, int h, boolean replace) {
        if (g != null) {
            if (replace) {
                g.setClip(x, y, w, h);
            } else {
                g.clipRect(x, y, w, h);
            }
        }

        // The clip is recorded after it changes, so later partial draws restore the new clip
        // rather than the old one.
        storeClip(g);
    }
    
    public SpriteSheet(byte[] data) {
        try {
            this.image = Image.createImage(data, 0, data.length);
        } catch (Exception ignored) {
            ;
        }

        this.width = (short) this.image.getWidth();
        this.height = (short) this.image.getHeight();
    }

    public final void setTileSize(int cols, int rows) {
        this.columns = (short) cols;
        // Integer division drops leftover pixels; for example, a width of 70 with 4 columns gives
        // tileW 17. setTileSize must run before drawTile, since columns starts at 0.
        this.tileW = (short) (this.width / cols);
        this.tileH = (short) (this.height / rows);
    }

    public final void draw(int x, int y) {
        graphics.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawTile(int x, int y, int tile) {
        graphics.clipRect(x, y, tileW, tileH);
        // With 4 columns and 16x16 tiles, tile 6 is column 2, row 1, so the image is drawn at
        // x-32, y-16.
        graphics.drawImage(this.image, x - tileW * (tile % columns), y - tileH * (tile / columns), Graphics.TOP | Graphics.LEFT);
        // Any clip change made after the last storeClip call is discarded here.
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    // frames holds four shorts per frame: source x, source y, width, height
    public final void drawFrame(int x, int y, int frame) {
        int offset = frame << 2;
        graphics.clipRect(x, y, frames[offset + 2], frames[offset + 3]);
        graphics.drawImage(image, x - frames[offset], y - frames[offset + 1], Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    public final void drawClipped(int x, int y, int srcX, int srcY, int w, int h) {
        graphics.clipRect(x, y, w, h);
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipW, clipH);
    }
}
