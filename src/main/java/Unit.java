import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * All per-unit values are bytes, so coordinates and stats stay within -128..127 and wrap beyond
 * that.
 */
public final class Unit {
    public byte x;
    public byte y;
    public byte z;
    public byte unitKind;
    public byte actionPoints;
    public byte facing;
    public byte visible;
    public byte savedCell;
    public byte rank;
    public byte health;
    public byte stun;
    public byte stepFrames;
    public short nameCode;
    public short weapons;
    public int ammo;
    public byte selectedSlot;
    /**
     * Both tables are indexed by direction, using the same numbering as facing.
     */
    public static byte[] deltaX;
    public static byte[] deltaY;

    // mode 0 reads a 4-bit nibble of weapons, otherwise a byte of ammo
    public final int getSlot(int index, byte mode) {
        // For example, index 2 with mode 0 reads bits 8-11 of weapons.
        return mode == 0 ? (weapons >>> (index << 2)) & 15 : (ammo >>> (index << 3)) & 255;
    }

    /**
     * index picks byte 0..3 of ammo; index 1 covers bits 8-15.
     */
    public final void setAmmo(int index, int value) {
        // Clears the target byte before OR-ing the new value in; the value is not masked, so
        // anything above 255 spills into higher bytes.
        ammo &= (0xff << (index << 3)) ^ ~0;
        ammo |= (value << (index << 3));
    }

    /**
     * Rank 2 and nameCode 7 give 4 + 4 + 1 = 9; a negative nameCode makes the remainder negative.
     */
    public final int budget() {
        return 4 + (rank << 1) + (nameCode % 3);
    }

    // base values are packed one byte per kind into the long constant
    public final byte maxHealth() {
        // unitKind << 3 selects the byte. The low nibble of nameCode lowers the result, each rank
        // adds 9, and it is kept within 1..125.
        return (byte) Ms.clamp(1, (int) (6937865801944020033L >>> (unitKind << 3) & 255) - (nameCode & 15) + rank * 9, 125);
    }
    
    /**
     * Same packing as maxHealth, but the nameCode nibble adds and each rank adds 7; the floor is
     * 0.
     */
    public final byte maxActionPoints() {
        return (byte) Ms.clamp(0, (int) (7518839019356815422L >>> (unitKind << 3) & 255) + (nameCode & 15) + (rank * 7), 125);
    }

    /**
     * A negative direction picks a random facing. Health starts at its maximum; actionPoints start
     * at 0.
     */
    public Unit(int posX, int posY, int posZ, int direction, int kind) {
        x = (byte) posX;
        y = (byte) posY;
        z = (byte) posZ;
        if (direction < 0) {
            facing = (byte) Ms.randomInt(7);
        } else {
            facing = (byte) direction;
        }
        unitKind = (byte) kind;
        health = maxHealth();
    }

    public Unit() {
    }

    // reads from the input when given, otherwise writes to the output
    public final void readWrite(DataOutputStream out, DataInputStream in) throws Exception {
        // Record layout: a header byte, a byte holding facing, rank and selectedSlot, then x, y,
        // health and stun, a 10-byte extension only when unitKind is 0, and
        // finally savedCell.
        if (in != null) {
            visible = in.readByte();
            z = (byte) ((visible >>> 1) & 7);
            // The upper nibble stores unitKind + 8, so values -8..7 round-trip; for example,
            // nibble 8 decodes to unitKind 0.
            unitKind = (byte) (((visible >>> 4) & 15) - 8);
            // Only bit 0 of visible is kept, so any larger value is lost on a write/read cycle.
            visible = (byte) (visible & 1);
            // selectedSlot first holds the whole packed byte and only keeps its low two bits at
            // the end.
            selectedSlot = in.readByte();
            rank = (byte) ((selectedSlot >>> 2) & 7);
            facing = (byte) ((selectedSlot >>> 5) & 7);
            selectedSlot = (byte) (selectedSlot & 3);
            x = in.readByte();
            y = in.readByte();
            health = in.readByte();
            stun = in.readByte();
            // This condition must match the one in the write branch, or the stream falls out of
            // step.
            if (unitKind == 0) {
                actionPoints = in.readByte();
                nameCode = in.readShort();
                ammo = in.readInt();
                weapons = in.readShort();
            }

            savedCell = in.readByte();
            return;
        }

        // Packing is the inverse of the read: header bit 0 is visible, bits 1-3 are z and bits 4-7
        // are unitKind + 8; z above 7 or visible above 1 would spill into neighbouring bits.
        out.writeByte(((unitKind + 8) << 4) + (z << 1) + visible);
        // Packs facing into bits 5-7, rank into bits 2-4 and selectedSlot into bits 0-1, mirroring the
        // read.
        out.writeByte((((facing) << 5) + (rank << 2)) + selectedSlot);
        out.writeByte(this.x);
        out.writeByte(this.y);
        out.writeByte(health);
        out.writeByte(stun);
        if (unitKind == 0) {
            out.writeByte(actionPoints);
            out.writeShort(nameCode);
            out.writeInt(ammo);
            out.writeShort(weapons);
        }

        out.writeByte(savedCell);
    }

    /**
     * A null unit is inactive, and so is one whose stun has reached its health.
     */
    public static final boolean isActive(Unit other) {
        return other != null && other.health > other.stun;
    }

    /**
     * No bounds check is made; the caller must keep the new cell on the map.
     */
    public final void move(int direction) {
        // direction indexes deltaX and deltaY, which must hold at least direction + 1 entries.
        this.x = (byte) (this.x + deltaX[direction]);
        this.y = (byte) (this.y + deltaY[direction]);
        this.facing = (byte) direction;
    }

    /**
     * Spends amount from actionPoints only when enough is left; on failure nothing is deducted.
     */
    public final boolean spendPoints(int amount) {
        // Only units of kind 0 report the shortfall and mark the status line for redraw.
        if (this.actionPoints < amount) {
            if (unitKind == 0) {
                Game.statusDirty = true;
                if (Ms.randomInt(3) == 0) {
                    Game.setStatus(65536 + 42);
                } else {
                    Game.setStatus(65536 + 43);
                }
            }

            return false;
        } else {
            this.actionPoints = (byte) (this.actionPoints - amount);
            if (unitKind == 0) {
                Game.apDirty = true;
            }

            return true;
        }
    }

    // returns one of the eight directions (0..7) towards the target, or -1 for the own cell
    public final int directionTo(int targetX, int targetY) {
        // Axis results: +x gives 0, -y gives 2, -x gives 4, +y gives 6. For example, dx 3 and dy
        // -3 give turn 1 and slope 65536, which lies between the limits, so the result is 1.
        int base = 0;
        targetX -= x;
        targetY -= y;
        int turn;
        if (targetX <= 0) {
            if (targetX < 0) {
                base = 4;
                if (targetY <= 0) {
                    if (targetY < 0) {
                        turn = -1;
                    } else {
                        return 4;
                    }
                } else {
                    turn = 1;
                }
            } else if (targetY > 0) {
                return 6;
            } else {
                if (targetY < 0) {
                    return 2;
                } else {
                    return -1;
                }
            }
        } else if (targetY > 0) {
            turn = -1;
        } else if (targetY < 0) {
            turn = 1;
        } else {
            return 0;
        }

        // Slope |dy/dx| in 16.16 fixed point; 27145 is about tan(22.5°) × 65536 and 158217 about
        // tan(67.5°) × 65536, splitting the plane into 45° sectors.
        targetY <<= 16;
        // targetX is never 0 here, because every zero-dx case has already returned.
        targetY /= targetX;
        targetY = Math.abs(targetY);
        if (targetY < 27145) {
            return base;
        } else if (targetY > 158217) {
            // Masking with 7 wraps sector numbers, so base 0 with turn -1 gives direction 7.
            return ((base + (turn << 1)) & 7);
        } else {
            return ((base + turn) & 7);
        }
    }

    public final boolean isFacing(int targetX, int targetY) {
        targetX -= x;
        targetY -= y;
        int absX = Math.abs(targetX);
        int absY = Math.abs(targetY);
        // True when the target lies in the 90° or 45° sector the unit faces; a target on the own cell
        // always passes.
        return (facing == 0 && targetX >= 0 && absX >= absY) || (facing == 1 && targetX >= 0 && targetY <= 0) || (facing == 2 && targetY <= 0 && absX <= absY) || (facing == 3 && targetX <= 0 && targetY <= 0) || (facing == 4 && targetX <= 0 && absX >= absY) || (facing == 5 && targetX <= 0 && targetY >= 0) || (facing == 6 && targetY >= 0 && absX <= absY) || (facing == 7 && targetX >= 0 && targetY >= 0);
    }

    // flood fills from the goal, then walks back from the start along falling step values
    public static final byte[] findPath(byte[] map, int width, int height, int startX, int startY, int goalX, int goalY) {
        // The map must have a border of wall cells, since neighbours are read without bounds
        // checks; the start and goal cells are overwritten.
        int start = startX + startY * width;
        // Cells are indexed row by row, so cell (3, 2) on a width-10 map is 23.
        int goal = goalX + goalY * width;
        map[start] = -1;
        map[goal] = 1;
        // Two frontiers are swapped each step, so neither is allocated again.
        int[] current = new int[128];
        int[] next = new int[128];
        int currentCount = 1;
        current[0] = goal;
        // Step values are capped below 127 because 127 marks a wall in the byte map; a cell is
        // free while its value is 0 or less.
        for (int step = 2; step < 127; step++) {
            int nextCount = 0;
            int index = currentCount;
            while (--index >= 0) {
                int cell = current[index];
                found: {
                    int left = cell - 1;
                    // A cell is taken while its value is 0 or less. The start was set to -1 so it
                    // can be reached, and flooded cells hold a positive step value, so none is
                    // visited twice. Every flooded cell keeps its step value in the caller's map.
                    if (map[left] <= 0) {
                        next[nextCount++] = left;
                        map[left] = (byte) step;
                        if (left == start) {
                            break found;
                        }
                    }
                    int right = cell + 1;
                    if (map[right] <= 0) {
                        next[nextCount++] = right;
                        map[right] = (byte) step;
                        if (right == start) {
                            break found;
                        }
                    }
                    int up = cell - width;
                    if (map[up] <= 0) {
                        next[nextCount++] = up;
                        map[up] = (byte) step;
                        if (up == start) {
                            break found;
                        }
                    }
                    int down = cell + width;
                    if (map[down] <= 0) {
                        next[nextCount++] = down;
                        map[down] = (byte) step;
                        if (down == start) {
                            break found;
                        }
                    }
                    // The frontier arrays hold 128 entries and one cell can add up to four more,
                    // so expansion stops at 124.
                    if (nextCount > 124) {
                        break;
                    }
                    continue;
                }
                // Reached only through break found, when the start has just received the value
                // step.
                int length = 0;
                // The path can be no longer than the step count at which the start was reached.
                byte[] steps = new byte[step];
                // The offsets follow the numbering of directionTo: 0 is +x, 2 is -y, 4 is -x, 6 is
                // +y, and odd entries are diagonals.
                int[] offsets = {1, -width + 1, -width, -width - 1, -1, width - 1, width, width + 1};
                int pos = start;
                int remaining = step;
                // Each move goes to the neighbour with the lowest positive value, which leads back
                // down the flood to the goal, reached when the value 1 is hit.
                while (--remaining >= 0) {
                    int bestCell = -1;
                    int bestDir = -1;
                    int bestValue = 32767;
                    int dir = 8;
                    while (--dir >= 0) {
                        // For odd dir, dir - 1 and dir + 1 & 7 are the two orthogonal cells beside
                        // the diagonal; the mask turns 8 into 0.
                        int candidate = pos + offsets[dir];
                        byte value;
                        // diagonal steps are only taken when neither adjacent cell is a wall (127)
                        if ((value = map[candidate]) < bestValue && value > 0 && ((dir & 1) == 0
                                || map[pos + offsets[dir - 1]] != 127 && map[pos + offsets[dir + 1 & 7]] != 127)) {
                            bestValue = value;
                            bestCell = candidate;
                            bestDir = dir;
                        }
                    }
                    steps[length++] = (byte) bestDir;
                    pos = bestCell;
                    if (bestCell == goal) {
                        break;
                    }
                }
                byte[] path = new byte[length];
                System.arraycopy(steps, 0, path, 0, length);
                System.gc();
                return path;
            }
            // An empty frontier means the goal region is closed off from the start.
            if (nextCount == 0) {
                return null;
            }
            currentCount = nextCount;
            int[] swap = current;
            current = next;
            next = swap;
        }
        // The start was not reached within 125 expansions.
        return null;
    }
}
