import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class c
{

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
	public static Image[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9;
	public static Graphics[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10;
	public static e[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12;
	public static e This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13;

	public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));

	public int F;
	public int c;
	public static long This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18;
	public int Ґ;
	public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
	public byte[] S_2;
	public boolean C_3;

	/**
	 * Moves the unit at unitIdx along a path to (targetX, targetY), one step per tick. Returns
	 * false only when no path is found; otherwise it loops until movement ends and returns true.
	 */
	public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_12(final int unitIdx, int targetX, int targetY)
	{

		final b unit = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[unitIdx];
		// V == 0 selects free movement, where steps are recorded so they can be replayed when the
		// move ends; V of 2 or below keeps the follow flag set when the check at 103 fails.
		final boolean freeMove = unit.V == 0;
		final boolean keepFollowing = unit.V <= 2;
		final byte[] path = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
				unit.Thank_You_For_Playing_Demo_2, targetX, targetY, unit.Code);
		if (path != null)
		{
			this.I(this.Ґ);
			this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
					unit.Thank_You_For_Playing_Demo_2),
					this.Thank_You_For_Playing_Demo_3(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
					unit.Thank_You_For_Playing_Demo_2) + 8 - 32, 16, 32);
			int pathI = 0;
			boolean following = unit.I != 0;
			if (following)
			{
				if (this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
						unit.Thank_You_For_Playing_Demo_2))
				{
					this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit);
				}
				((f) this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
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
			// The loop exits only through the return at 181.
			while (true)
			{
				if (unit.I != 0 && (unit.Code != this.I
						|| this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
						unit.Thank_You_For_Playing_Demo_2)))
				{
					this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit);
				}
				// Ms_2 is set to 3 after every step, and a new step is taken only once it is back
				// at 0.
				if (unit.Ms_2 == 0)
				{
					stepped:
					{
						if (freeMove)
						{
							final boolean blocked = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, false);
							// Tiles are indexed as x + (y << V), so each row is 2^V entries wide.
							if (this.Thank_You_For_Playing_Demo_2[unit.Code][unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
									+ (unit.Thank_You_For_Playing_Demo_2 << V)] >= 0 && !blocked && pathI < path.length)
							{
								final byte stepBits = path[pathI];
								// Odd step bytes are checked against 7 and even ones against 5.
								if (unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3((stepBits & 1) == 0 ? 5 : 7))
								{
									// The position is saved before the step and the direction
									// after it, so each entry pairs a start tile with the
									// direction taken from it.
									undoX[pathI] = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
									undoY[pathI] = unit.Thank_You_For_Playing_Demo_2;
									unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(stepBits);
									unit.Ms_2 = 3;
									undoDir[pathI] = unit.Exceptions;
									// Leaving the block skips the end-of-move handling and
									// advances pathI at 183.
									break stepped;
								}
							}
						} else if (pathI < path.length)
						{
							final byte stepBits = path[pathI];
							if (unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3((stepBits & 1) == 0 ? 5 : 7))
							{
								if (this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_18(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
										unit.Thank_You_For_Playing_Demo_2, unit.Code, false))
								{
									// I == 0 means the unit was not yet following, so this runs
									// only the first time the check at 103 succeeds.
									if (unit.I == 0)
									{
										if (unit.Code == this.I
												&& !this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
												unit.Thank_You_For_Playing_Demo_2))
										{
											this.Ms();
										} else
										{
											this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit);
										}
									}
									following = true;
									unit.I = 1;
								} else if (!keepFollowing)
								{
									unit.I = 0;
								}
								unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(stepBits);
								unit.Ms_2 = 3;
								break stepped;
							}
						}

						// Movement has ended: replay the recorded steps so every visited tile is updated
						if (freeMove && --pathI >= 0)
						{
							final byte oldX = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
							final byte oldY = unit.Thank_You_For_Playing_Demo_2;
							final byte oldDirByte = unit.Exceptions;
							for (int i = 0; i <= pathI; ++i)
							{
								unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 = undoX[i];
								unit.Thank_You_For_Playing_Demo_2 = undoY[i];
								unit.Exceptions = undoDir[i];
								this.Thank_You_For_Playing_Demo(unit);
							}
							// Restore the real final position, which the replay overwrote.
							unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 = oldX;
							unit.Thank_You_For_Playing_Demo_2 = oldY;
							unit.Exceptions = oldDirByte;
							this.Thank_You_For_Playing_Demo(unit);
						}
						this.V(unitIdx);
						if (freeMove)
						{
							if (this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(targetX, targetY))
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
									targetX = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2
											+ (destX - unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2) * divisor / 16;
									targetY = unit.Thank_You_For_Playing_Demo_2
											+ (destY - unit.Thank_You_For_Playing_Demo_2) * divisor / 16;
									if (this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(targetX, targetY,
											unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
											unit.Thank_You_For_Playing_Demo_2, unit.Code))
									{
										break;
									}
								}
							}
							this.Exceptions(unitIdx);
							this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10(targetX, targetY);
							this.Ms();
						} else
						{
							this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
									unit.Thank_You_For_Playing_Demo_2),
									this.Thank_You_For_Playing_Demo_3(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
									unit.Thank_You_For_Playing_Demo_2) + 8 - 32, 16, 32);
						}
						return true;
					}
					++pathI;
				} else if (this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
						unit.Thank_You_For_Playing_Demo_2, unit.Code, 15) == 1)
				{
					this.Code(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2, unit.Thank_You_For_Playing_Demo_2,
							unit.Code);
					this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
							unit.Thank_You_For_Playing_Demo_2),
							this.Thank_You_For_Playing_Demo_3(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2,
							unit.Thank_You_For_Playing_Demo_2) + 8 - 32, 16, 32);
				} else
				{
					--unit.Ms_2;
				}
				if (following)
				{
					((f) this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
					following = unit.I != 0;
					redrawing = true;
				}
				// Once set, redrawing stays true, so Code(110) runs on every later tick.
				if (redrawing)
				{
					Code(110);
				}
			}
		}
		return false;
	}

	public final void F()
	{
		final b unit = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[this.Ґ];
		// Bit 3 of the terrain byte offsets x, bit 5 offsets y, and the low two bits are passed
		// on. For 0x29, both offsets are 1 and the low bits are 1.
		final byte terrain = this.S_2[unit.Exceptions];
		final byte savedX = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2;
		final byte savedY = unit.Thank_You_For_Playing_Demo_2;
		this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(savedX, savedY),
				this.Thank_You_For_Playing_Demo_3(savedX, savedY), this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[this.Ґ]);
		this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3,
				savedX + (terrain >>> 3 & 1), savedY + (terrain >>> 5 & 1), 32, 0, 3 & terrain);
	}

	public final void Exceptions(final int unitIdx)
	{
		final b unit = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[unitIdx];
		// Checks the 8 neighbouring tiles through b's offset tables, in order from index 7 down to
		// 0.
		for (int i = 8; --i >= 0; )
		{
			final int nx = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 + b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com[i];
			final int ny = unit.Thank_You_For_Playing_Demo_2 + b.Thank_You_For_Playing_Demo[i];
			final byte plane = unit.Code;
			if (!this.Thank_You_For_Playing_Demo_2(nx, ny) && this.Thank_You_For_Playing_Demo_2[plane][nx + (ny << V)] >= 0)
			{
				int msgTitle = -1;
				int msgMid = 101;
				boolean removeEntity = false;
				final byte entityOnTile = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[plane][nx + (ny << V)];

				// Negative tile values refer to an entity in the unit table
				if (entityOnTile < 0)
				{
					// The low 7 bits give the index into the unit table, so a byte of -126 (0x82)
					// refers to unit 2.
					final int targetIdx = entityOnTile & 0x7f;
					final b target = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[targetIdx];
					final byte state = target.V;
					// States 1 and -1 advance to 2 and -2. States -3 and -4 remove the entity,
					// keeping the default mid message 101.
					if (state == 1)
					{
						target.V = 2;
						msgTitle = 106;
						msgMid = 104;
					} else if (state == -1)
					{
						target.V = -2;
						msgTitle = 105;
						msgMid = 100;
					} else if (state == -3)
					{
						unit.Z = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2();
						unit.B = 0;
						msgTitle = 107;
						removeEntity = true;
					} else if (state == -4)
					{
						for (int j = 4; --j >= 0; )
						{
							final int val = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(j, (byte) 0);
							if (val > 0)
							{
								unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(j, this.Ms(val, 4));
							}
						}
						msgTitle = 141;
						removeEntity = true;
					}
					// msgTitle stays -1 when the state matched no case, and then no message is
					// shown.
					if (msgTitle >= 0)
					{
						this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(msgTitle),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(102),
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(msgMid));
					}
					if (removeEntity)
					{
						// The tile takes back the entity's D value, and the table slot is nulled,
						// so later lookups of that index get null.
						this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[plane][nx + (ny << V)] = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[targetIdx].D;
						this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[targetIdx] = null;
					}
				}
			}
		}
	}

	/**
	 * Offers a menu of the unit's filled slots. It returns true and stores the choice in unit.F
	 * only when the chosen index is below the slot count.
	 */
	public final boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_13(final b unit)
	{
		int charCount;
		// Counting stops at the first zero slot, so slots after a gap are never listed.
		for (charCount = 0; charCount < 4; ++charCount)
		{
			if (unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(charCount, (byte) 0) == 0)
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
				final int val = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(k, (byte) 0);
				// Text 79 is used when Ms(val, 0) exceeds unit.C, otherwise text 110.
				menuItems[k + 1] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(this.Ms(val, 0) > unit.C ? 79 : 110,
						val + 14);
				if (this.Ms(val, 4) > 0)
				{
					menuItems[k + 1] = menuItems[k + 1].concat(Thank_You_For_Playing_Demo(77,
									unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(k, (byte) 1))
							).concat(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(111));
				}
			}
			menuItems[0] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(63);
			menuItems[charCount + 1] = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(47);
			this.C_3 = true;
			final byte chosen = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(menuItems, charCount + 1, unit.F,
					174);
			if (chosen < charCount)
			{
				unit.F = chosen;
				return true;
			}
		} else
		{
			// With no filled slots, only message 58 is shown and the method returns false.
			this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(58),
					null, null);
		}
		return false;
	}

}
