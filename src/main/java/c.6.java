import javax.microedition.lcdui.Graphics;

/** Map view and unit action handling. */
public final class c {
	public d This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com;
	/** Graphics context the map is drawn on. */
	public Graphics This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3;
	/** Number of map layers. */
	public static int Thank_You_For_Playing_Demo;
	/** Map width. */
	public static int Code;
	/** Map height. */
	public static int Exceptions;
	/** Row shift: cells are indexed as x + (y << V). */
	public static int V;
	/** Cells per layer; negative values hold a unit index in the low 7 bits. */
	public byte[][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4;
	public byte[][] Thank_You_For_Playing_Demo_2;
	public byte[][][] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5;
	/** Terrain flags per tile type. */
	public byte[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6 = new byte[96];
	public byte[] Thank_You_For_Playing_Demo_3 = new byte[96];
	public int I;
	public int Z;
	public int B;
	public static Graphics[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10;
	public static Graphics Thank_You_For_Playing_Demo_4;
	public static e[] Code_2;
	public static e Thank_You_For_Playing_Demo_6;
	public byte[] Exceptions_2 = new byte[96];
	/** Blast pattern: pairs of (source entry, packed x/y offset). */
	public byte[] Z_2;
	public static Object This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14 = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_9(13));
	public boolean This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15;
	public int D = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(250406509);
	/** Effect colors. */
	public static int[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16 = new int[7];
	public static boolean I_3;
	public int c;
	/** Index of the current unit. */
	public int Ґ;
	/** Units. */
	public b[] This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19;
	/** Type of the running action. */
	public int Є;
	/** Animation tick of the running action; negative while the shot is travelling. */
	public int Ї;
	public int а;
	/** Particle coordinates: x in [0..9], y in [10..19]. */
	public int[] Thank_You_For_Playing_Demo_10;
	/** Step target found by This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15. */
	public byte Thank_You_For_Playing_Demo_11;
	public byte Code_6;
	public byte Exceptions_4;
	public int д;
	public int е;
	public int BII;
	public int BIII;
	public int abs;
	public int max;
	public int min;
	public int close;
	public static int drawImage;
	public static int drawLine;


	/** Lets the current unit act on the given position. */
	public final void Thank_You_For_Playing_Demo(int cursorX, int cursorY, int layer) {
		b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[Ґ];
		// Sampled before the cost is paid at 135, so later changes to unit.V during the action do
		// not affect it.
		boolean  replenish = unit.V == 0;
		byte unitIndex = (byte) unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(cursorX, cursorY);
		if(unitIndex < 0) return;
		int type = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.F, (byte)0);
		if(type == 9) { 
			Thank_You_For_Playing_Demo_4(36);
			return;
		}

		// Type 7 acts twice
		int iterations = type == 7 ? 2 : 1;
		while (--iterations >= 0) { 
			int targetX = cursorX, targetY = cursorY;
			Є = type;
			// A negative value marks the shot as travelling until it stops.
			Ї = -1;
			int range = Ms(type, 3);
			// The high nibble of param 3 is the attack type, and its low three bits are the blast
			// radius code used at impact.
			int attackType = ((range >>> 4) & 0xF);
			// True unless the target cell holds a live unit
			boolean isEmpty = Thank_You_For_Playing_Demo_2(cursorX, cursorY)
					|| This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer][cursorX + (cursorY << V)] >= 0
					|| This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer][cursorX + (cursorY << V)] & 0x7f].V < 0;
			// The isEmpty clauses depend on short-circuit order: the map bounds are checked before
			// the cell is read, and the unit table is indexed only for negative cells.
			if(attackType == 1){   // melee: adjacent unit on the same layer only
				if(Math.abs(cursorX - unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2) > 1 || Math.abs(cursorY - unit.Thank_You_For_Playing_Demo_2) > 1 || layer != unit.Code) {
					Thank_You_For_Playing_Demo_4(65580);
					return;
				}
				if(isEmpty) {
					Thank_You_For_Playing_Demo_4(65581);
					return;
				}
			}
			else {
				if(attackType > 0 && !This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, cursorX, cursorY, attackType)) {
					targetX = drawImage;
					targetY = drawLine;
				}
				
				// Far shots may stray sideways
				int dist = (int)Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com((long)((targetX - unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2) * (targetX - unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2) + (targetY - unit.Thank_You_For_Playing_Demo_2) * (targetY - unit.Thank_You_For_Playing_Demo_2)));
				if(dist > 4) {
					// The threshold is Ms(type, 6) + 2 * (unit.S - dist); for example 50, 10 and 8
					// give 58.
					if ((This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(100) > Ms(type, 6) + ((unit.S - dist) << 1))) {
						int s = 1;
						 if(dist > 12) {
							s = 2;
						 }
						 if(dist > 20) {
							 s = 3;
						}
						int spread = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(s) + 1;
						if(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(2)==0) spread = -spread;
						// Adding 2 turns one of eight directions by a quarter; & 7 wraps 6 to 0
						// and 7 to 1, so the shot drifts sideways.
						int dir = (unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(targetX, targetY) + 2) & 7;
						targetX += b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com[dir] * spread; 
						targetY += b.Thank_You_For_Playing_Demo[dir] * spread; 
					}
				}
			}

			int queued = unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.F, (byte)1);
			if(Ms(type, 4) > 0  && queued == 0) {
				if(unit.V == 0) {
					Thank_You_For_Playing_Demo_4(65577);
				}
				return;
			}
			if(!unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3(Ms(type, 0))) { 
				return;
			}
			I_3 = true;

			// The count is decremented only after the cost was accepted.
			if(queued > 0) unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.F, queued - 1);

			if(I != unit.Code) {
				if(Thank_You_For_Playing_Demo != 2)	I = unit.Code;
				else Thank_You_For_Playing_Demo(true);
				this.Ms();
			}
			if(unit.Exceptions != unitIndex) {
				unit.Exceptions = unitIndex;
				if(replenish) { 
					Thank_You_For_Playing_Demo(unit);
					This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, false);
				}
				this.Ms();
			}

			if(attackType != 1) {
				int slide = 6;
				if(isEmpty) {
					slide = Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(7);
				} 
				if(attackType > 0) slide = 0;
				// The seventh argument packs the slide in the low 4 bits and the layer difference
				// from bit 4 up. Slide 6 one layer above the unit gives 22.
				this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2, unit.Thank_You_For_Playing_Demo_2, targetX, targetY, unit.Code, 7, slide + ((layer - unit.Code) << 4), attackType != 0 ? 8 : 0);
			} else {			
				// Melee starts and ends at the target cell, so no flight is shown.
				this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(targetX, targetY, targetX, targetY, unit.Code, 7, 7, 0);
			}

			// The low nibble is used while flying, and 212 switches to the high nibble after
			// impact. It is passed once as tip + 5 and then cleared.
			int tip = (Ms(type, 9) & 0xf);
			while(true) {   // animation loop
				if(Ї < 0) {  // shot still travelling
					if(attackType != 1) {
						this.Z(+3);
					}
					// The flight ends when the shot leaves the map or its layer is out of range.
					if(Thank_You_For_Playing_Demo_2(BIII, abs) || max >= Thank_You_For_Playing_Demo) {
						break;
					}
					int select = 0;
					int layer2 = 1;

					// The shot crosses layers here. On a two-layer map it goes on only if the
					// higher layer's cell is 0; otherwise it stops.
					if(max != min) {
						if(Thank_You_For_Playing_Demo == 2
						&& This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[Math.max(max, min)][BIII + (abs << V)] == 0) {
							Thank_You_For_Playing_Demo(true);
							this.Ms();
						}
						else {
							select = 1;
						}
					}
					if(select == 0) {
						byte occupier = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[max][BIII + (abs << V)];
						// A unit cell stops the shot unless it is the acting unit, or its Z is not
						// positive and this is not melee. A terrain cell stops it unless flag 0x20
						// is set and BII reaches -Exceptions_2[tile] or 5.
						if(occupier < 0) {
							if((occupier & 0x7f) != Ґ
							&& (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[occupier & 0x7f].Z > 0 || attackType == 1)) {
								select = 1;
								layer2 = 0;
							}
						}
						else if((select = (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[occupier] & 0x20) != 0
								&& (BII >= -Exceptions_2[occupier] || BII >= 5) ? 0 : 1) != 0
								&& (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[occupier] & 0xf) == 6
								&& (type == 2 || type == 3 || type == 7)) {
							// Reached when a type 2, 3 or 7 shot stops on terrain with low nibble
							// 6. The action becomes type 8, and iterations = -1 ends the outer
							// loop after this pass.
							type = 8;
							Є = 8;
							iterations = -1;
						}
					}
					if(select != 0) {
						if(layer2 != 0) this.Z(-3);						
						а = 0;
						Ї = 0;
						Thank_You_For_Playing_Demo_10 = null;
						tip = (this.Ms(type, 9) >>> 4) & 0xF;
					}
					if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(BIII, abs)) {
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
						Z += BIII - this.Code_2(width, height);
						B += abs - this.Exceptions(width, height);
						if (Thank_You_For_Playing_Demo(8)) 
						This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(BIII, abs, unit.Code, true);
						this.Ms();
					}

					this.Code(0x40);
				} else if(Ї >= 127) {   // effect animation finished
					// The effect repeats until the count in the high nibble of param 7 is reached;
					// otherwise 284 restarts it.
					if (++а >= (Ms(type, 7)>>>4)) {
						if (type == 10) {
							close = 0;
						}
						if(attackType == 1) {
							Thank_You_For_Playing_Demo_6(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[I][targetX + (targetY << V)] & 0x7f, type, 100);
						} else {
							// Byte k of the constant is the blast cell count minus one for radius code k
							int maxDamage;
							byte[] hit;
							// Precedence is (code & 7) * 8 first, then >>>, then & 255, so byte k
							// of the constant is picked. Codes 0, 1, 2, 3, 4 and 6 give 1, 9, 21,
							// 37, 57 and 121 cells; codes 5 and 7 give 1.
							hit = new byte[maxDamage = 1 + (int)(0x0078003824140800L >>> (Ms(type, 3) & 7) * 8 & 255)];
							// Entry 0 is the centre and seeds the spread; without it no cell could
							// be hit.
							hit[0] = 1;
							int exploded = 0;
							// Each i reads two bytes of Z_2, so Z_2 must hold at least 2 *
							// maxDamage bytes. The first byte is an earlier entry index; the
							// second packs the x offset in the low nibble and the y offset in the
							// high nibble, both sign-extended to -8..7.
							for(int i = 0; i < maxDamage; i++) {
								// A cell is hit only if the cell it spreads from was hit
								if (hit[Z_2[exploded++]] != 0 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(BIII
										+ ((byte)(Z_2[exploded] << 4 & 0xf0) >> 4), abs + ((byte)(Z_2[exploded] & 0xf0) >> 4),
										max, type,
										Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(25)
										+ (i <= 8 ? 75 : i <= 20 ? 60 : 40), maxDamage > 1 ? -1 : Ґ)) {
									// The damage bonus of 75, 60 or 40 changes at i 8 and 20,
									// matching the 9- and 21-cell patterns. Single-cell blasts
									// pass the acting unit index instead of -1.
									hit[i] = 1;
								}
								exploded++;
							}
							if(replenish && type != 10) {
								This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(unit, false);
							}
						}
						this.Ms();
						break;
					}
					Ї = 0;
				}

				((f)this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com).Exceptions();
				if(tip > 0) {
					f.V(tip + 6 - 1);
					tip = 0;
				}
			}
		}
		if (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(cursorX, cursorY)) {
			I();
			return;
		}
		This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_10(cursorX, cursorY);
	}

	/** Draws and animates the running action. */
	public final void D() {
		// Isometric projection: screen x follows д - е and screen y follows half of д + е.
		int drawX = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(BIII, abs) + (д - е) + 8;
		int drawY = Thank_You_For_Playing_Demo_3(BIII, abs) + (д + е >> 1);

		if (Ї < 0) {  // shot still travelling
			int param = Ms(Є, 10);
			int previewSize = param >>> 4;
			int previewStep = param & 15;
			if (previewSize > 0 && !Thank_You_For_Playing_Demo_2(BIII, abs)
					&& this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[max][BIII + (abs << V)] != 0) {
				This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.setColor(0);
				This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3.fillRect(drawX - (previewSize>>1), drawY - 3, previewSize, (previewSize>>1) + 1);
			}
			Code_2[11].This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(drawX - 2, drawY - BII - 5, previewStep);
			this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, BIII, abs, 32, 0, д - е < 0 ? 1 : 2);
			return;
		}
		// Ї stops at 127. Setting it to 126 ends the effect on the next tick, and the main loop
		// then applies the result.
		if (++Ї >= 127) {
			return;
		}
		int colors = Ms(Є, 8);
		int color1 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16[colors & 0xf];
		int color2 = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_16[colors >>> 4];

		// The low nibble of param 7 is 0 for nothing, 1 to 3 for rays, and above 3 for the
		// particle count. The particle count may not exceed 10, because the y values start at
		// index 10.
		int width = Ms(Є, 7) & 0xf;
		if (width <= 3) {		// rays
			if(width > 0) {
				int i = 2;
				while (--i >= 0) {
					e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.setColor(i == 0 ? color2 : color1);
					int j = 8;
					while (--j >= 0) {
						// Width 1 draws the even directions 6, 4, 2 and 0.
						if(width==1) j--;
						int distance = Ї * 2;
						if((j&1) != 0) 
						distance = (distance + 1) * 2 / 3;
						int x1 = b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com[j] * distance + drawX + i;
						int y1 = b.Thank_You_For_Playing_Demo[j] * distance + drawY + i - BII - 2;
						e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.drawLine(x1, y1, x1 - b.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com[j] * 2, y1 - b.Thank_You_For_Playing_Demo[j] * 2);
						// Width 2 draws the odd directions 7, 5, 3 and 1; width 3 draws all eight.
						if(width==2) j--;
					}
				}
			}
		}
		else {  // particles
			// The first frame only allocates the array; later frames first redraw the previous
			// points smaller.
			if(Thank_You_For_Playing_Demo_10 == null) {
				f.Thank_You_For_Playing_Demo(true, 0x200);
				Thank_You_For_Playing_Demo_10 = new int[20];
			} else {
				int i = width;
				while (--i >= 0) {
					e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.setColor(color1);
					e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.fillArc(Thank_You_For_Playing_Demo_10[i], Thank_You_For_Playing_Demo_10[i + 10], 5, 5, 0, 360);
				}
			}
			int size = (width << 1) + 8;
			int i = width;
			while (--i >= 0) {
				int x1, y1;
				// Random point in the upper half of a circle
				do {
					x1 = size - Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(size << 1);
					y1 = -Ms.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4(size);
				} while (x1 * x1 + y1 * y1 > size * size);

				int px, py;
				Thank_You_For_Playing_Demo_10[i] = px = x1 + (This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_5(BIII, abs) + 8);
				Thank_You_For_Playing_Demo_10[i + 10] = py = y1 + Thank_You_For_Playing_Demo_3(BIII, abs);
				e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.setColor(color1);
				e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.fillArc(px - 3, py - 7, 7, 7, 0, 360);
				e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.setColor(color2);
				e.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com.fillArc(px - 2, py - 6, 4, 4, 0, 360);
			}
		}

		if(width <= 3) {
			this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, BIII, abs, 48, 2, 7);
			this.Code(0x40);
			// Rays end after width + 3 ticks and particles after 16.
			if(Ї >= width + 3) {
				Ї = 126;
				return;
			}
		} else {
			this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com(This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3, BIII + 1, abs + 1, 40, 1, 7);
			this.Code(0x80);
			if(Ї >= 16) Ї = 126;
		}
	}

/** Returns the masked terrain flags of a tile; outside the map or under a unit 0xa0 is masked. */
public final int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(int cursorX, int cursorY, int cursorLayer, int parmask) {
	byte tile;
	if (!Thank_You_For_Playing_Demo_2(cursorX, cursorY)
			&& (tile = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[cursorLayer][cursorX + (cursorY << V)]) >= 0) {
		return this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_6[tile] & parmask;
	}
	return 0xa0 & parmask;
}



/** Finds a layer change from (x,y,layer): 1 up, 2 down, negated if the target cell is not free, 0 for none. */
public final int This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15(int x, int y, int layer) {
	int step = 0;
	int what = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(x, y, layer, 15);
	// Low nibble 5 means up in place and 4 means down in place. A 2 to the west or a 3 to the
	// north steps up two cells back.
	if(what == 5) {
		layer++;
		step = 1;
	} else if(what == 4) {
		layer--;
		step = 2;
	} else if(x > 1 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(x - 1, y, layer, 15) == 2){
		layer++;
		x -= 2;
		step = 1;
	} else if(y > 1 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(x, y - 1, layer, 15) == 3){
		layer++;
		y -= 2;
		step = 1;
	}
	else if(layer > 0){
		layer--;
		if(x < Code - 2 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(x + 1, y, layer, 15) == 2) {
			x += 2;
			step = 2;
		} else if(y < Exceptions - 2 && This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_14(x, y + 1, layer, 15) == 3) {
			y += 2;
			step = 2;
		}
	}
	// Steps off the layer range are dropped before the target is stored.
	if(layer < 0 || layer >= Thank_You_For_Playing_Demo) step = 0;
	if(step != 0) {
		this.Thank_You_For_Playing_Demo_11 = (byte) x;
		this.Code_6 = (byte) y;
		this.Exceptions_4 = (byte) layer;
		if(this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_4[layer][x + (y << V)] <= 0) return -step;
	}
	return step;
}


/** Moves a unit to the neighbouring layer if it stands on a layer change. */
public final void Ms(int index) {
	b unit = This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_19[index];
	I(index);
	int step;
	// Only a positive step moves the unit; 0 and blocked targets show message 65574.
	if((step = this.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_15(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2, unit.Thank_You_For_Playing_Demo_2, unit.Code)) > 0) {
		// If the cost of 10 is refused, the unit stays and no message is shown.
		if(unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_3(10)) {
			unit.This_Demo_is_Property_of_WWW_PolarTigers_Dot_Com_2 = this.Thank_You_For_Playing_Demo_11;
			unit.Thank_You_For_Playing_Demo_2 = this.Code_6;
			unit.Code = this.Exceptions_4;
		}
	} else {
		Thank_You_For_Playing_Demo_4(65574);
	}
	V(index);
}


}
