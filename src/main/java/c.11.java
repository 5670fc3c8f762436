import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c
{
	public		d			This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
	public		Graphics	This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3;
	public static	int		Thank_You_For_Playing_Demo;
	public static	int		Code;
	public static	int		Exceptions;
	public static	int		Ms_2;
	public static	int		V;
	public		byte[][]	This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
	public		byte[][]	Thank_You_For_Playing_Demo_2;
	public		byte[][][]	This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5;
	public		short		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7;
	public		byte		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8;
	public static	Image[]	This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
	public static	Object	Code_4 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 12 ) );
	public		int			D = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( 250406509 );
	public		int			c;
	public		int			II = -1;
	public		int			__ = 0;
	public		int			$;
	public		int			Ґ;
	public		b[]			This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
	public		String[]	This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20;
	public static	int		€;
	public		int			Љ;
	public		int			Њ;
	public		int			Ќ;
	public		int			Ћ;
	public		int			Џ = -1;
	public		int			ђ;
	public		int			f_2;
	public		int			g;
	public		int			h;
	public		int			i;
	public		int			j;
	public		int			k;
	public		int			l;
	public		int			m;
	public		boolean		L_3;
	public		boolean		a_3;
	public		int			n;
	public		int			o;
	public		int			p;
	public		int			q;
	public static	int		r;
	public static	e		Code_8;

	public final void II()
	{
		n = 4 + this.m + this.g + this.k;
		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19 = new b[n];
		// Cells are 16 units wide; taken is 8 by 8, so cols and rows must not exceed 8.
		int cols = Code >> 4;
		int rows = Exceptions >> 4;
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
			firstX = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( cols );
			firstY = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( rows );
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
				pickX = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( cols );
				pickY = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( rows );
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
			int edgeX = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( cols );
			int edgeY = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( rows );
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

				int mLeft = this.m;
				while ( --mLeft >= 0 )
				{
					b unit;
					do
					{
						Exceptions( -1, firstCell, edgeCell );
					}
					while ( ( unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20( -1 ) ) == null );
					unit.Exceptions = 5;
				}

				int gLeft = this.g;
				while ( --gLeft >= 0 )
				{
					int mode = Ќ >> 4 & 3;
					do
					{
						if ( mode == 0 )
							Exceptions( -1, firstCell, edgeCell );
						else
							Exceptions( mode, pickCell, prevPickCell );
					}
					while ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20( 1 ) == null );
				}

				int kLeft = this.k;
				while ( --kLeft >= 0 )
				{
					int mode = Ќ >> 2 & 3;
					do
					{
						if ( mode == 0 )
							Exceptions( 0, firstCell, edgeCell );
						else
							Exceptions( mode, pickCell, prevPickCell );
					}
					while ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20( kLeft < l ? j : this.i ) == null );
				}

				int found = 0;
				int[] kinds = new int[4];
				int[] codes = new int[4];
				int[] values = new int[4];
				if ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8 == 0 )
				{
					for ( int slot = 0; slot < 4 && found < this.f_2; slot++ )
					{
						int packed;
						if ( ( packed = d.Thank_You_For_Playing_Demo_5[0 + slot] ) != 0 )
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
				while ( found < this.f_2 )
				{
					while ( true )
					{
						kinds[found] = ђ;
						// Advances the stored counter, so each new code starts from a different
						// seed.
						int seed = d.Thank_You_For_Playing_Demo_5[5]++ & 0x1ff;
						d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com();
						int code = 0;
						// derive a 9-bit code from the running counter
						while ( --seed >= 0 )
							code = ( code + ( -1920034934 >>> ( ( seed & 3 ) << 3 ) & 0xff ) ) & 0x1ff;
						// Zero is skipped; codes stay in 1..511.
						if ( code == 0 )
							continue;
						codes[found] = code;
						// Keeps retrying with new codes until the dialog returns 0.
						if ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( new String[] { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 54 ),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( code, true ),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( 50, 112 + ђ ),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 49 )
										.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( code, false ) ),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 46 ),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 55 ) }, 2, 0, 170 ) == 0 )
						{
							found++;
							break;
						}
					}
				}

				// The & 6 limits kind to 0, 2, 4 or 6.
				byte kind = ( byte )( Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( 7 ) & 6 );
				n = this.f_2;
				int fLeft = this.f_2;
				while ( --fLeft >= 0 )
				{
					int mode = Ќ & 3;
					do
					{
						if ( mode == 0 )
						{
							Exceptions( -1, pickCell, prevPickCell );
							if ( a_3 )
							{
								o = 15;
								q = 0;
							}
						}
						else
						{
							Exceptions( mode, firstCell, edgeCell );
							// Clears bit 3, then adds 4.
							o = ( o & 0xf7 ) + 4;
							p = ( p & 0xf7 ) + 4;
						}
					}
					while ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_20( 0 ) == null );

					b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[fLeft];
					unit.Exceptions = kind;
					unit.Thank_You_For_Playing_Demo_3 = ( short )values[fLeft];
					int stat = 4;
					while ( --stat >= 0 )
					{
						int value;
						if ( ( value = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( stat, ( byte )0 ) ) > 0 )
							unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( stat, Ms( value, 4 ) );
					}
					unit.S = ( byte )kinds[fLeft];
					unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3 = ( short )codes[fLeft];
					unit.I = 1;
				}

				int special = -1;
				// Only when flag 0x20 is set is one of the first f_2 units made special; otherwise
				// special stays -1.
				if ( ( Њ & 0x20 ) != 0 )
					special = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( this.f_2 );

				int index = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
				while ( --index >= 0 )
				{
					b unit;
					if ( ( unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index] ) != null )
					{
						if ( index == special )
						{
							unit.B = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2();
							unit.Z = ( byte )( unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2() >> 1 );
							continue;
						}
						unit.Z = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2();
						unit.C = unit.Thank_You_For_Playing_Demo();
						if ( index < 4 )
						{
							Thank_You_For_Playing_Demo( unit );
							This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( unit, true );
						}
					}
				}
				// Ґ is 1 only when the special unit is index 0.
				Ґ = special != 0 ? 0 : 1;
				return;
			}
		}
	}

	public final void __()
	{
		byte[] table = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( Code_4, 8 );
		int offset = € * 4;

		// Each level has four bytes in the table, at € * 4. The low nibble of the first byte is
		// doubled; the high nibble becomes Љ.
		Ћ = ( table[offset] & 0xf ) << 1;
		// Only the first call sets Џ; after that it keeps its value while Ћ follows the level.
		if ( Џ < 0 )
			Џ = Ћ;
		Љ = table[offset] >>> 4 & 0xf;
		Њ = table[offset + 1] & 0xff;
		Ќ = table[offset + 2] & 0xff;
		ђ = Math.min( 7, € / ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8 == 0 ? 9 : 6 ) );
		// Caps the count at 4, since II keeps at most four entries. Example: € = 30 gives min(4,
		// 4) = 4.
		f_2 = Math.min( 2 + € / 12, 4 );
		L_3 = Љ == 2;
		a_3 = Љ == 1;
		if ( ( Њ & 2 ) != 0 )
		{
			g = h = 2 + € / 10;
			if ( € < 1 )
				g++;
		}
		if ( ( Њ & 0x10 ) != 0 )
			m = 2 + € / 18;
		if ( € > 0 )
		{
			this.i = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( 4, 4 + € / 18 + ( € % 7 - 3 ) % 3 / 2, 7 );
			// The & 3 keeps j in 4..7. Example: € = 5 gives 25 / 13 = 1, so j = 5.
			j = 4 + ( € * € / ( € + 8 ) & 3 );
			if ( ( € + 4 ) % 18 == 0 )
				this.i = 3;
			k = 3 + ( € >> 1 );
			// Example: € = 5 gives k = 5 and l = 5 / 5 = 1.
			l = k / ( 3 + € % 3 );
		}
	}

	public static final String[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( int index, boolean[] checks )
	{
		if ( index >= 2 )
		{
			return new String[] { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 150 ),
					This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 78 ),
					This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 151 ) };
		}

		byte[] table = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( Code_4, 8 );
		// Same four-byte record layout that __() reads.
		int limit = ( table[index * 4] & 0xf ) << 1;
		int flags = table[index * 4 + 1] & 0xff;
		byte extra = table[index * 4 + 3];
		int titleId = 65 + ( table[index * 4] >>> 3 & 0x1e ) + ( extra >>> 6 );
		// The low six bits choose a three-character slice of string 1.
		int nameOffset = ( extra & 0x3f ) * 3;
		String s = "";

		for ( int bit = 0; bit < 8; bit++ )
		{
			if ( ( flags & 1 << bit ) != 0 )
			{
				if ( bit == 1 )
					s = s.concat( Thank_You_For_Playing_Demo( 134, 2 + index / 10 ) );
				String line = s.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 126 + bit ) );
				// Bits 5 and 7 never get a check mark, even when checks is given.
				if ( checks != null && bit != 5 && bit != 7 )
					line = line.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( checks[bit] ? 153 : 154 ) );
				s = line.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 2 ) );
			}
		}
		if ( limit > 0 )
		{
			s = s.concat( Thank_You_For_Playing_Demo( 124, limit )
					.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 125 ) ) );
		}

		return new String[] { Thank_You_For_Playing_Demo( 122, index + 1 )
				.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( index > 0 ? 121 : 136 ) ),
				This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 49 )
						.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 1 ).substring( nameOffset, nameOffset + 3 ).toUpperCase()
						.concat( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 0 ) ) ),
				This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( titleId ),
				This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 78 ), s };
	}

	public final void $()
	{
		if ( Code_8 == null )
			Code_8 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7( d.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_11, 12 );

		Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, 68 );
		// Shifting binds looser than subtraction, so this centres the image, then adds 0 or 1
		// pixel of jitter.
		Code_8.Thank_You_For_Playing_Demo( ( 176 - Code_8.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3 >> 1 )
				+ Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( 2 ),
				( 204 - Code_8.Thank_You_For_Playing_Demo_2 >> 1 )
				+ Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4( 2 ) );
		// The value steps every 120 ms. The abs below turns r % 136 into a 0..68 bounce, e.g. r =
		// 100 gives 32.
		r = Math.abs( ( int )System.currentTimeMillis() ) / 120;

		// bouncing text with a drop shadow
		int layer = 4;
		while ( --layer >= 0 )
		{
			// Layers draw at offsets 3 down to 0, so the bright red copy at offset 0 lands last,
			// on top of the darker shadow copies. The anchor 65 is HCENTER | BASELINE.
			This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor( layer == 0 ? 16711680 : 6684672 );
			This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.drawString( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9( 152 ),
					86 + layer, 66 + layer + Math.abs( r % 136 - 68 ), 65 );
		}
	}

	/** Run-length encodes data; runs become (94 + length, value), 96 ends the stream. */
	public final byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( byte[] data )
	{
		// Runs shrink the data and literals copy one for one, so the input length plus the
		// terminator is always enough.
		byte[] buffer = new byte[data.length + 1];
		int out = 0;
		int pos = 0;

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
	public final byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( byte[] data, int offset, int length )
	{
		// length must be the exact unpacked size; the caller passes Ms_2, the saved cell count.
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
	public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( DataOutputStream out,
			DataInputStream in ) throws Exception
	{
		if ( out != null )
		{
			out.writeByte( € );
			out.writeByte( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_8 );
			out.writeByte( 0 );
			out.writeByte( Ґ );
			out.writeByte( V );
			out.writeShort( Ms_2 );
			out.writeShort( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7 );
			out.writeByte( Thank_You_For_Playing_Demo );
			out.writeByte( Џ );
			out.writeInt( D );
			int count = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19.length;
			out.writeByte( count );

			int layer = 2;
			while ( --layer >= 0 )
			{
				int row = Thank_You_For_Playing_Demo;
				while ( --row >= 0 )
				{
					byte[] packed = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[layer][row] );
					out.writeShort( packed.length );
					out.write( packed );
					// count is not reset per row, so unit records follow only the first packed row
					// written; the reader consumes them in the same place.
					while ( --count >= 0 )
					{
						if ( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[count] != null )
						{
							// Any nonzero marker means a unit record follows; 0 means an empty
							// slot.
							out.writeByte( 2 );
							This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[count]
									.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( out, null );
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

		Thank_You_For_Playing_Demo();
		if ( in.readByte() != 0 )
			return false;

		Ґ = in.readByte();
		V = in.readByte();
		Ms_2 = in.readShort();
		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_7 = in.readShort();
		Thank_You_For_Playing_Demo = in.readByte();
		Џ = in.readByte();
		D = in.readInt();
		int count = in.readByte();
		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19 = new b[count];
		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5 = new byte[][][] { This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4 = new byte[Thank_You_For_Playing_Demo][],
				Thank_You_For_Playing_Demo_2 = new byte[Thank_You_For_Playing_Demo][] };
		// Map size comes back from the saved shift and cell count, e.g. V = 4 and Ms_2 = 256 give
		// 16 by 16.
		Code = 1 << V;
		Exceptions = Ms_2 / Code;

		int layer = 2;
		while ( --layer >= 0 )
		{
			int row = Thank_You_For_Playing_Demo;
			while ( --row >= 0 )
			{
				byte[] packed = new byte[in.readShort()];
				in.read( packed );
				This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5[layer][row] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( packed, 0, Ms_2 );
				while ( --count >= 0 )
				{
					if ( in.readByte() != 0 )
					{
						( This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[count] = new b() )
								.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com( null, in );
					}
				}
			}
		}

		Thank_You_For_Playing_Demo();
		// Reports a truncated or misaligned stream when the sentinel is not 14.
		return in.readByte() == 14;
	}
}
