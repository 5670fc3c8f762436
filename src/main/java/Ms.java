/*
 * Serves as the MIDlet entry point and as a set of static helpers. The first startApp builds one
 * GameScreen and starts its gameThread; after that the lifecycle methods only toggle that screen's
 * paused and wasHidden flags. The helpers read packed resource files, which hold a 4-byte header
 * and then entries that each carry a 2-byte little-endian length. They also decode text and image
 * entries, read and write multi-byte integers in either byte order, keep one record per RMS store
 * and wrap text to a font width. decodeImage rebuilds a full PNG from an image entry, using
 * writeBytes for fixed fields and writeCrc for each chunk checksum, and loadObject hands that PNG
 * to a SpriteSheet. crcTable, decodeTable and paletteLength are static state shared by these
 * calls; the two tables are built on first use.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*************************
 ** Utility
 *************************/
public class Ms extends MIDlet
{
        /**
         * Set by the first startApp; pauseApp dereferences it, so it relies on startApp having
         * run.
         */
        public GameScreen app;
        /**
         * Only its class is used, as the Class whose getResourceAsStream resolves the names given
         * to readResource, readEntry, readChunks and readEntry's callers.
         */
        public static Object resourceAnchor = new Object();
        /**
         * Shared generator behind randomInt.
         */
        public static Random random = new Random();

        /**
         * The platform calls this on first start and again on each resume, so only the first call
         * builds and starts app; every call clears paused and sets wasHidden.
         */
        public final void startApp()
        {
                if (app == null)
                {
                        app = new GameScreen(this);
                        app.gameThread.start();
                }
                app.paused = false;
                app.wasHidden = true;
        }
        public final void pauseApp()
        {
                // Only sets the flag; app and its thread stay in place, and the next startApp
                // clears the flag.
                app.paused = true;
        }
        public final void destroyApp(boolean isUnconditional)
        {
        }
//******************// -- Flow Control --//******************//
        public static final void sleep(int msSleep)
        {
                // An interrupt is swallowed, so the call can return before msSleep milliseconds
                // have passed.
                try { Thread.sleep(msSleep); } catch (InterruptedException ignoreEx) {}
        }
//******************// -- Resources --//******************//
        public static final String resourcePath(String resName)
        {
                // Builds an absolute resource path, e.g. "abc" becomes "/abc.z". The leading slash
                // matters because resources are looked up through resourceAnchor's class.
                return "/".concat(resName).concat(".z");
        }
        public static final void fillClip(Graphics g, int fillColor)
        {
                // Covers exactly the current clip rectangle and leaves fillColor as g's colour for
                // whatever is drawn next.
                g.setColor(fillColor);
                g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        }
//******************// -- IO --//******************//
        public static final void writeBytes(byte[] data, int offset, int byteCount, long newBytes)
        {
                // Stores the low bytes of newBytes. A positive byteCount writes them big-endian
                // into data[offset .. offset+byteCount-1] by starting at the last slot and moving
                // back. A negative count writes -byteCount bytes little-endian, moving forward
                // from offset. Value 0x1234 with count 2 at offset 0 gives data[0]=0x12 and
                // data[1]=0x34, while count -2 gives 0x34 then 0x12. Bits above the count are
                // dropped, and a count of zero still writes one byte because the loop tests after
                // writing.
                int inc = 1;
                if (byteCount > 0)
                {
                        offset += byteCount - 1;
                        inc = -inc;
                }
                else
                {
                        byteCount = -byteCount;
                }
                while (true)
                {
                        data[offset] = (byte)(newBytes & 0xFF);
                        offset += inc;
                        newBytes >>>= 8;
                        if (--byteCount <= 0)
                        {
                                return;
                        }
                }
        }
        /**
         * A positive byteCount reads data[offset ..] big-endian, a negative one the same bytes
         * little-endian. A count of zero still reads one byte, because the loop tests after reading.
         */
        public static final long readBytes(byte[] data, int offset, int byteCount)
        {
                long result = 0;
                int inc = 1;
                if (byteCount <= 0)
                {
                        // For a negative count this moves offset to the last of the -byteCount
                        // bytes and reads backwards, so the first byte read ends up most
                        // significant. With data {0x12, 0x34}, count -2 starts at offset 1 and
                        // gives 0x3412, while count 2 gives 0x1234.
                        offset -= byteCount + 1;
                        inc = -inc;
                        byteCount = -byteCount;
                }
                while (true)
                {
                        result <<= 8;
                        result |= (data[offset] & 0xFF);
                        offset += inc;
                        if (--byteCount <= 0)
                        {
                                return result;
                        }
                }
        }
        public static final byte[] readResource(String resName)
        {
                try
                {
                        // Reads the resource, named exactly as given, in 512-byte blocks until
                        // read reports end of stream. A missing resource makes getResourceAsStream
                        // return null, so the read throws and the catch returns null, as it does
                        // for any I/O failure.
                        InputStream rIn = resourceAnchor.getClass().getResourceAsStream(resName);
                        byte[] tmp = new byte[512];
                        ByteArrayOutputStream bs = new ByteArrayOutputStream();
                        int rb;
                        while ((rb = rIn.read(tmp)) >= 0)
                        {
                                bs.write(tmp, 0, rb);
                        }
                        rIn.close();
                        bs.close();
                        return bs.toByteArray();
                }
                catch (Exception ignoreEx)
                {
                        return null;
                }
        }
        public static final byte[] readEntry(Object resSource, int entryNum)
        {
                byte[] result = null;
                byte[] buffer = new byte[4];
                try
                {
                        // resSource is either a resource name or file contents already in memory;
                        // both are then read through the same stream code.
                        InputStream rIn =
                                (resSource instanceof String)?
                                        resourceAnchor.getClass().getResourceAsStream((String)resSource)
                                        : new ByteArrayInputStream((byte[])resSource);

                        // Skips the 4-byte file header; the first entry starts right after it.
                        rIn.skip(4);
                        // Runs entryNum+1 passes, skipping every entry before the wanted one and
                        // reading that one. For entryNum 2 the counter goes 2, 1, 0, so two
                        // entries are skipped and the third is returned. A negative entryNum runs
                        // no pass and leaves result null.
                        for (entryNum++; --entryNum >= 0;)
                        {
                                rIn.read(buffer, 0, 2);
                                // Lengths are little-endian: bytes 0x10, 0x02 give 0x0210, which
                                // is 528.
                                int len = (buffer[0] & 0xFF) | (((buffer[1] & 0xFF) << 8));
                                if (entryNum > 0)
                                {
                                        rIn.skip(len);
                                }
                                else
                                {
                                        rIn.read(result = new byte[len]);
                                }
                        }
                        rIn.close();
                }
                catch (Exception ignoreEx) {}
                return result;
        }
        public static final byte[][] readChunks(String resName)
        {
                byte[][] result = null;
                byte[] buffer = new byte[4];
                try
                {
                        InputStream rIn = resourceAnchor.getClass().getResourceAsStream(resName);
                        rIn.read(buffer, 0, 4);
                        // Header byte 3 holds the chunk count. As a signed byte, a count above 127
                        // comes out negative, the allocation throws and the catch returns null.
                        result = new byte[buffer[3]][];
                        for (int i = 0; i < result.length; i++)
                        {
                                rIn.read(buffer, 0, 2);
                                // Each chunk is a 2-byte little-endian length followed by that
                                // many bytes, the same layout readEntry walks.
                                int len = (buffer[0] & 0xFF) | (((buffer[1] & 0xFF) << 8));
                                rIn.read(result[i] = new byte[len]);
                        }
                        rIn.close();
                }
                catch (Exception ex) { result = null; }
                return result;
        }
//******************// -- Format --//******************//
        public static final String decodeUtf(byte[] strDataEncoded)
        {
                try
                {
                        // XORs every byte with 0x75 except index 0, which stays as stored. The
                        // caller's array is changed in place.
                        for (int i = strDataEncoded.length; --i > 0;)
                        {
                                strDataEncoded[i] ^= 0x75;
                        }

                        // readUTF takes a 2-byte big-endian length and then modified UTF-8 text,
                        // and the decoded characters are then reversed. Any failure, including a
                        // null or too-short array, returns null.
                        return new StringBuffer(((new DataInputStream(
                                        new ByteArrayInputStream(strDataEncoded)).readUTF())))
                                .reverse().toString();
                }
                catch (Exception ex){}
                return null;
        }
        public static final String slice(String src, int idx)
        {
                // src carries its own index table: the char values at idx+1 and idx+2 are used as
                // begin and end positions into src itself. If they are 40 and 52, the result is
                // src.substring(40, 52).
                return src.substring(src.charAt(idx + 1), src.charAt(idx + 2));
        }
//******************// -- Math --//******************//
        public static final int randomInt(int maxValue)
        {
                // Clearing the sign bit keeps the remainder non-negative, so for maxValue 6 the
                // result lies in 0..5. A maxValue of 0 throws ArithmeticException.
                return (random.nextInt() & 0x7FFFFFFF) % maxValue;
        }
        public static final int positiveMod(int x, int y)
        {
                // Shifts a negative remainder into range: x = -3, y = 5 gives -3 % 5 = -3 and then
                // 2. When x is a negative multiple of y the sum equals y (for -5 it is 0 + 5 = 5),
                // which the next line maps to 0. Assumes y > 0.
                int m = (x >= 0)? (x % y) : y + (x % y);
                return (m == y ? 0 : m);
        }
        public static final int clamp(int lo, int value, int hi)
        {
                // lo is tested first, so clamp(0, -4, 10) is 0 and clamp(0, 15, 10) is 10.
                return (lo >= value? lo : (hi <= value? hi : value));
        }
        public static final long isqrt(long n)
        {
                long x = n;
                // Applies Newton's step x = (x + n/x) / 2, starting from x = n, a fixed 16 times
                // with no convergence test. For n = 100 the guesses go 50, 26, 14, 10 and then
                // stay at 10. Zero and negative n are returned unchanged, which also keeps n/x
                // from dividing by zero.
                if (n > 0)
                {
                        int i = 4;
                        while (--i >= 0)
                        {
                                x = (x + (n / x)) >> 1;
                                x = (x + (n / x)) >> 1;
                                x = (x + (n / x)) >> 1;
                                x = (x + (n / x)) >> 1;
                        }
                }
                return x;
        }
//******************// -- RMS --//******************//
        public static final byte[] recordStore(String rName, byte[] save)
        {
                if (save != null)
                {
                        // A save replaces the whole store. Deleting it first means the added
                        // record lands in a new, empty store and gets record ID 1, the ID a load
                        // reads back.
                        deleteRecordStore(rName);
                }
                byte[] result = null;

                try
                {
                                // Opened with create set, so a load from a store that does not
                                // exist creates an empty one. getRecord(1) then throws and result
                                // stays null.
                                RecordStore rs = RecordStore.openRecordStore(rName, true);
                                try
                                {
                                        if (save == null)
                                        {
                                                result = rs.getRecord(1);
                                        }
                                        else
                                        {
                                                rs.addRecord(save, 0, save.length);
                                                result = save;
                                        }
                                }
                                catch (RecordStoreException ignoreEx) {}
                                // The inner catch lets this close run even when reading or adding
                                // the record fails.
                                rs.closeRecordStore();
                }
                catch (RecordStoreException ignoreEx) {}

                return result;
        }
        public static final void deleteRecordStore(String rName)
        {
                try
                {
                        // A store that does not exist raises RecordStoreException, which is
                        // ignored along with any other failure.
                        RecordStore.deleteRecordStore(rName);
                }
                catch (RecordStoreException ignoreEx) {}
        }
        public static final boolean hasRecords(String rName)
        {
                boolean result = false;
                try
                {
                        // Opened without create, so a missing store throws and reports false
                        // instead of being created. A store left empty by a load through
                        // recordStore also reports false.
                        RecordStore rs = RecordStore.openRecordStore(rName, false);
                        result = rs.getNumRecords() > 0;
                        rs.closeRecordStore();
                }
                catch (RecordStoreException ignoreEx) {}

                return result;
        }
//******************// -- Game Objects --//******************//
        public static final SpriteSheet loadObject(Object resSource, int entryNum)
        {
                try
                {
                        // readEntry gives the packed image bytes, decodeImage turns them into a
                        // full PNG, and SpriteSheet is built from that. A missing entry makes
                        // readEntry return null and the stream constructor throw, so any failure
                        // returns null.
                        return new SpriteSheet(decodeImage(
                                new ByteArrayInputStream(readEntry(resSource, entryNum))));
                }
                catch (Exception ignoreEx)
                {
                        return null;
                }
        }
        public static final SpriteSheet loadObject(Object resSource, int entryNum, int cols, int rows)
        {
                SpriteSheet obj = loadObject(resSource, entryNum);
                // Nothing is caught here: if the load failed, obj is null and setTileSize throws
                // NullPointerException to the caller.
                obj.setTileSize(cols, rows);
                return obj;
        }

        // Rebuilds a complete PNG file from a packed image entry
        public static final byte[] decodeImage(InputStream pngIn) throws Exception
        {
                DataInputStream in = new DataInputStream(pngIn);

                // IHDR
                int a = in.read();
                // The packed header holds one byte a and then a 16-bit field: its low 13 bits are
                // the width, and its 0x2000 and 0x4000 bits choose the palette format. Next come a
                // 16-bit length wh, a flags byte chans and a 16-bit height.
                int cmi = in.readShort();
                int wh = in.readShort();
                // wh ends as the IDAT payload length plus its 4-byte CRC, after subtracting 16
                // times the low nibble of a. A stored 256 with nibble 2 gives 224.
                wh -= ((a & 0xf) << 4);
                int chans = in.read();
                int height = in.readShort();

                // The top nibble of chans holds the PNG bit depth minus one, so chans 0x37 gives
                // depth 4. Bit 1 of chans marks a palette image and bit 0 a tRNS chunk.
                int bits = (chans >> 4) + 1;

                // PLTE and tRNS
                int trLen = 0;
                int plteEntries = 0;
                if ((chans & 0x02) != 0)
                {
                        if ((chans & 0x01) != 0)
                        {
                                trLen = in.read();
                        }
                        // The transparency count byte is read before the palette count. The stored
                        // palette count is XORed with a and then incremented, so it spans 1..256.
                        plteEntries = (in.read() ^ a) + 1;
                }

                // Sums the chunk sizes. 41 covers the 8-byte signature, the 25-byte IHDR chunk and
                // IDAT's 8-byte length and type. PLTE is 12 plus 3 bytes per entry, and tRNS is 12
                // plus trLen+1 bytes. With 16 entries, no tRNS and wh = 224, the total is 41 + 224
                // + 60 + 12 = 337.
                int totalLen =
                        // signature, IHDR and IDAT header
                        41
                        // IDAT data and CRC
                        + wh
                        // PLTE and tRNS
                        + ((chans & 0x02) != 0 ? plteEntries * 3 + 12 + ((chans & 0x01) != 0 ? 13 + trLen : 0) : 0)
                        // IEND
                        + 12;


                // Rebuild PNG
                byte[] img = new byte[totalLen];

                writeBytes(img, 0, 8, 0x89504E470D0A1A0AL); // PNG signature
                writeBytes(img, 8, 8, 0x0000000D49484452L); // IHDR Header
                // Width is the low 13 bits of the header field and height the stored 16-bit value;
                // both go out big-endian as PNG requires.
                writeBytes(img, 16, 8, ((long) (cmi & 0x1FFF) << 32) + height); // width and height
                // A negative count writes 5 bytes little-endian from 24. That puts the bit depth
                // at 24 and colour type (chans >> 1) & 7 at 25, with zero compression, filter and
                // interlace bytes at 26..28. chans & 0x0E = 0x06 gives colour type 3, a palette
                // image.
                writeBytes(img, 24, -5, ((chans & 0x0E) << 7) + bits); // bit depth and colour type
                // IHDR spans 25 bytes from offset 8: length, type, 13 data bytes and a CRC at
                // 29..32, so PLTE can start at 33.
                writeCrc(img, 8, 25); // IHDR CRC

                // IEND has a zero length and fixed contents, so the last 12 bytes of the array are
                // written up front.
                writeBytes(img, img.length - 12, 4, 0L);
                writeBytes(img, img.length - 8, 8, 0x49454E44AE426082L); // IEND Header and CRC

                if ((chans & 0x02) != 0)
                {
                        // paletteLength is a shared static, overwritten by each palette image
                        // decoded.
                        paletteLength = plteEntries * 3;
                        writeBytes(img, 33, 8, ((long) paletteLength << 32) + 0x504C5445L); // PLTE
                        if ((cmi & 0x2000) != 0)
                        {
                                // Raw palette: the RGB triples are copied straight into the PLTE
                                // data at 41.
                                in.read(img, 41, paletteLength);
                        }
                        else if ((cmi & 0x4000) != 0)
                        {
                                byte[] tmp = new byte[plteEntries << 1];
                                in.read(tmp, 0, tmp.length);

                                if (decodeTable == null)
                                {
                                        // Built once and kept in the static decodeTable. Entry i
                                        // maps a 5-bit channel to 8 bits by copying its top bits
                                        // into the low ones, so 0 gives 0, 16 gives 132 and 31
                                        // gives 255.
                                        decodeTable = new byte[32];
                                        for (int i = decodeTable.length; (--i) >= 0; )
                                        {
                                                decodeTable[i] = (byte) ((i << 3) + (i >>> 2));
                                        }
                                }

                                // each entry is packed into two bytes, 5 bits per channel
                                int i8this = 41;
                                // Red is the low 5 bits of lo and green the low 5 bits of hi. Blue
                                // joins bits 6..7 of lo, as blue bits 3..4, with bits 5..7 of hi,
                                // as bits 0..2. lo = 0x1F and hi = 0 decode to 255, 0, 0.
                                for (int i8 = 0, ihalf = plteEntries; --ihalf >= 0; )
                                {
                                        byte lo = tmp[i8++];
                                        byte hi = tmp[i8++];
                                        img[i8this++] = decodeTable[lo & 0x1f];
                                        img[i8this++] = decodeTable[hi & 0x1f];
                                        img[i8this++] = decodeTable[((lo >> 3) & 0x18) | ((hi >> 5) & 0x7)];
                                }
                        }
                        // PLTE is paletteLength+12 bytes from 33. With 16 entries that is 48 data
                        // bytes, a 60-byte chunk and a CRC at 89..92.
                        writeCrc(img, 33, paletteLength + 12);

                        if ((chans & 0x01) != 0)
                        {
                                // tRNS follows PLTE directly: 33 + 12 + paletteLength, which is 93
                                // with 16 entries.
                                int trOff = 45 + paletteLength;
                                // The chunk length is trLen+1 so that it holds the trailing 0 byte
                                // as well.
                                writeBytes(img, trOff, 8, ((long) (trLen + 1) << 32) + 0x74524E53L); // tRNS
                                int pos = trOff + 8;

                                // The data is trLen bytes of 0xff and then one 0, so palette
                                // indexes below trLen are opaque and index trLen is fully
                                // transparent. Under PNG rules, later indexes default to opaque.
                                // With trLen 3 the data is ff ff ff 00.
                                for (int len = trLen; --len >= 0; )
                                {
                                        img[pos++] = (byte) 0xff;
                                }
                                img[pos] = 0;
                                // 13 + trLen is 12 bytes of length, type and CRC plus the trLen+1
                                // data bytes.
                                writeCrc(img, trOff, 13 + trLen);
                        }
                }

                // IDAT; the entry data already ends with its CRC
                int off = img.length - wh - 20;
                // IDAT sits just before IEND: its 8 header bytes plus wh bytes end 12 short of the
                // array end, hence the offset length - wh - 20. Its length field leaves out the 4
                // CRC bytes that wh includes.
                writeBytes(img, off, 8, ((long) (wh - 4) << 32) + 0x49444154L);
                // The packed data and its CRC are copied as they are; no CRC is computed for IDAT.
                in.read(img, off + 8, wh);
                return img;
        }

        /**
         * CRC-32 lookup table, built on the first writeCrc call and reused by every later one.
         */
        public static int[] crcTable;
        /**
         * off points at a chunk's 4-byte length field, and length is the whole chunk size,
         * counting that field and the CRC. The CRC-32 covers the type and data, the length - 8
         * bytes from off + 4, and is written big-endian into the last 4 bytes. For IHDR, off 8 and
         * length 25 hash bytes 12..28 and store the CRC at 29..32.
         */
        public static final void writeCrc(byte[] data, int off, int length)
        {
                if (crcTable == null)
                {
                        crcTable = new int[256];
                        for (int n = 0; n < 256; n++)
                        {
                                long c = n;
                                for (int k = 0; k < 8; k++)
                                {
                                        if ((c & 1) != 0)
                                        {
                                                // Standard reflected CRC-32 table step with
                                                // polynomial 0xEDB88320, applied eight times per
                                                // table entry.
                                                c = 0xedb88320L ^ (c >>> 1);
                                        }
                                        else
                                        {
                                                c = c >>> 1;
                                        }
                                }
                                crcTable[n] = (int) c;
                        }
                }

                int crc = 0xffffffff;
                int pos = off + 4;
                int len = length - 8;
                 while (--len >= 0)
                 {
                         // Masking after the XOR discards the byte's sign extension, and >>> keeps
                         // the shift unsigned.
                         crc = crcTable[(crc ^ data[pos++]) & 0xFF] ^ (crc >>> 8);
                 }

                // Inverting the register finishes the CRC-32; only the low 4 bytes of the long are
                // written.
                writeBytes(data, off + length - 4, 4, crc ^ 0xffffffffL);
        }

        /**
         * Palette byte count of the most recent palette image decodeImage handled.
         */
        public static int paletteLength;
        /**
         * Table that maps 5-bit channels to 8 bits, filled on first use by decodeImage.
         */
        public static byte[] decodeTable;
//******************// -- Fonts --//******************//
        public static final String[] wrapText(String[] lines, Font f, int maxLineWidth)
        {
    	        // Lines are collected in a fixed 256-slot buffer, so more than 256 output lines
    	        // throw ArrayIndexOutOfBoundsException. The used part is copied out at the end.
    	        String[] result = new String[256];
                int resultCount = 0;
                for (int i = 0, pidx; i < lines.length; i++)
                {
                        String line = lines[i];
                        for (int idx = 0;;)
                        {
                                // '|' forces a break, and each segment between bars is wrapped on
                                // its own. An empty input line adds nothing, and a trailing bar
                                // adds no empty line because the loop stops once idx reaches the
                                // end. 'a||b' does yield an empty line between a and b.
                                if (idx >= line.length())
                                {
                                        // end of line
                                        break;
                                }
                                if ((pidx = line.indexOf('|', idx)) < 0)
                                {
                                        pidx = line.length();
                                }
                                String token = line.substring(idx, pidx);
                                idx = pidx + 1;

                                _sub:
                                {
                                        // pidx is reused here as the index of the segment's last
                                        // character; a negative value means an empty segment.
                                        if ((pidx = token.length() - 1) >= 0)
                                        {
                                                int lineStart = 0;
                                                while (lineStart <= pidx)
                                                {
                                                        // skip leading space
                                                        int lineEnd = token.indexOf(' ', lineStart);
                                                        // A space at lineStart is skipped one character at a
                                                        // time, so runs of spaces never start a line.
                                                        if (lineEnd == lineStart)
                                                        {
                                                                ++lineStart;
                                                                continue;
                                                        }

                                                         // end on line len
                                                        if (!(lineEnd > lineStart))
                                                        {
                                                                // No space remains, so the rest of the segment
                                                                // becomes one line whatever its width.
                                                                lineEnd = pidx;
                                                        }
                                                        else
                                                        {
                                                                int tmp;
                                                                do
                                                                {
                                                                        // Grows the line one word at a time while the text
                                                                        // from lineStart up to the next space fits. The
                                                                        // first word is always kept, even when it alone is
                                                                        // too wide. With 'aa bb cc', if 'aa bb' is too wide,
                                                                        // the line is 'aa' and the next one starts at 'bb'.
                                                                        if ((tmp = token.indexOf(' ', lineEnd + 1)) < 0)
                                                                        {
                                                                                tmp = pidx;
                                                                        }
                                                                        if (f.substringWidth(token, lineStart, tmp
                                                                                - lineStart) > maxLineWidth)
                                                                        {
                                                                                break;
                                                                        }
                                                                        lineEnd = tmp;
                                                                } while (tmp < pidx);
                                                        }

                                                        // lineEnd is the space that ends the line or the
                                                        // segment's last index, so the substring runs up to
                                                        // and including it and trim drops that space.
                                                        result[resultCount++] = token.substring(lineStart, lineEnd + 1).trim();
                                                        lineStart = lineEnd + 1;
                                        	}
                                                break _sub;
                                        }
                                        // empty segment
                                        result[resultCount++] = "";
                                }
                        }
                }

                String[] finalResult = new String[resultCount];
                System.arraycopy(result, 0, finalResult, 0, resultCount);

                return finalResult;
        }
}
