import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class b {
    public byte x;
    public byte y;
    public byte z;
    public byte lightLevel;
    public byte extraByte;
    public byte w;
    public byte depth;
    public byte type;
    public byte grandType;
    public byte shortLivedLen;
    public byte longLivedLen;
    public byte hitPoints;
    public short foeLen;
    public short instrId;
    public int waitTime;
    public byte wtf;
    public static byte[] deltaX;
    public static byte[] deltaY;

    // mode 0 reads a 4-bit nibble of instrId, otherwise a byte of waitTime
    public final int getStrValueOfSS(int index, byte mode) {
        // For example, index 2 with mode 0 reads bits 8-11 of instrId.
        return mode == 0 ? (instrId >>> (index << 2)) & 15 : (waitTime >>> (index << 3)) & 255;
    }

    public final void setStrValueOfSS(int index, int value) {
        // Clears the target byte before OR-ing the new value in; the value is not masked, so
        // anything above 255 spills into higher bytes.
        waitTime &= (0xff << (index << 3)) ^ ~0;
        waitTime |= (value << (index << 3));
    }

    public final int getLength() {
        return 4 + (grandType << 1) + (foeLen % 3);
    }

    // base values are packed one byte per kind into the long constant
    public final byte size() {
        return (byte) Ms.clamp(1, (int) (6937865801944020033L >>> (lightLevel << 3) & 255) - (foeLen & 15) + grandType * 9, 125);
    }
    
    public final byte weight() {
        return (byte) Ms.clamp(0, (int) (7518839019356815422L >>> (lightLevel << 3) & 255) + (foeLen & 15) + (grandType * 7), 125);
    }

    public b(int posX, int posY, int posZ, int direction, int kind) {
        x = (byte) posX;
        y = (byte) posY;
        z = (byte) posZ;
        if (direction < 0) {
            w = (byte) Ms.randomInt(7);
        } else {
            w = (byte) direction;
        }
        lightLevel = (byte) kind;
        shortLivedLen = size();
    }

    public b() {
    }

    // reads from the input when given, otherwise writes to the output
    public final void readWrite(DataOutputStream out, DataInputStream in) throws Exception {
        // Record layout: a header byte, a byte holding w, grandType and wtf, then x, y,
        // shortLivedLen and longLivedLen, a 10-byte extension only when lightLevel is 0, and
        // finally type.
        if (in != null) {
            depth = in.readByte();
            z = (byte) ((depth >>> 1) & 7);
            // The upper nibble stores lightLevel + 8, so values -8..7 round-trip; for example,
            // nibble 8 decodes to lightLevel 0.
            lightLevel = (byte) (((depth >>> 4) & 15) - 8);
            // Only bit 0 of depth is kept, so any larger depth is lost on a write/read cycle.
            depth = (byte) (depth & 1);
            wtf = in.readByte();
            grandType = (byte) ((wtf >>> 2) & 7);
            w = (byte) ((wtf >>> 5) & 7);
            wtf = (byte) (wtf & 3);
            x = in.readByte();
            y = in.readByte();
            shortLivedLen = in.readByte();
            longLivedLen = in.readByte();
            // This condition must match the one in the write branch, or the stream falls out of
            // step.
            if (lightLevel == 0) {
                extraByte = in.readByte();
                foeLen = in.readShort();
                waitTime = in.readInt();
                instrId = in.readShort();
            }

            type = in.readByte();
            return;
        }

        // Packing is the inverse of the read: header bit 0 is depth, bits 1-3 are z and bits 4-7
        // are lightLevel + 8; z above 7 or depth above 1 would spill into neighbouring bits.
        byte kindBits = (byte) ((lightLevel + 8) << 4);
        byte withZ = (byte) (((z) << 1) + kindBits);
        byte flag = (byte) depth;
        byte header = (byte) (withZ + flag);
        out.writeByte(header);
        // Packs w into bits 5-7, grandType into bits 2-4 and wtf into bits 0-1, mirroring the
        // read.
        out.writeByte((((w) << 5) + (grandType << 2)) + wtf);
        out.writeByte(this.x);
        out.writeByte(this.y);
        out.writeByte(shortLivedLen);
        out.writeByte(longLivedLen);
        if (lightLevel == 0) {
            out.writeByte(extraByte);
            out.writeShort(foeLen);
            out.writeInt(waitTime);
            out.writeShort(instrId);
        }

        out.writeByte(type);
    }

    public static final boolean isOrdered(b other) {
        return other != null && other.shortLivedLen > other.longLivedLen;
    }

    public final void move(int direction) {
        // direction indexes deltaX and deltaY, which must hold at least direction + 1 entries.
        this.x = (byte) (this.x + deltaX[direction]);
        this.y = (byte) (this.y + deltaY[direction]);
        this.w = (byte) direction;
    }

    /**
     * Spends amount from extraByte only when enough is left; on failure nothing is deducted.
     */
    public final boolean wasteting(int amount) {
        if (this.extraByte < amount) {
            if (lightLevel == 0) {
                c.statusDirty = true;
                if (Ms.randomInt(3) == 0) {
                    c.setStatus(65536 + 42);
                } else {
                    c.setStatus(65536 + 43);
                }
            }

            return false;
        } else {
            this.extraByte = (byte) (this.extraByte - amount);
            if (lightLevel == 0) {
                c.apDirty = true;
            }

            return true;
        }
    }

    // returns one of the eight directions (0..7) towards the target, or -1 for the own cell
    public final int getDirection(int targetX, int targetY) {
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

    public final boolean rightDirection(int targetX, int targetY) {
        targetX -= x;
        targetY -= y;
        int absX = Math.abs(targetX);
        int absY = Math.abs(targetY);
        // True when the target lies in the 90° or 45° sector facing w; a target on the own cell
        // always passes.
        return (w == 0 && targetX >= 0 && absX >= absY) || (w == 1 && targetX >= 0 && targetY <= 0) || (w == 2 && targetY <= 0 && absX <= absY) || (w == 3 && targetX <= 0 && targetY <= 0) || (w == 4 && targetX <= 0 && absX >= absY) || (w == 5 && targetX <= 0 && targetY >= 0) || (w == 6 && targetY >= 0 && absX <= absY) || (w == 7 && targetX >= 0 && targetY >= 0);
    }

    // flood fills from the goal, then walks back from the start along falling step values
    public static final byte[] findPath(byte[] map, int width, int height, int startX, int startY, int goalX, int goalY) {
        // The map must have a border of wall cells, since neighbours are read without bounds
        // checks; the start and goal cells are overwritten.
        int start = startX + startY * width;
        int goal = goalX + goalY * width;
        map[start] = -1;
        map[goal] = 1;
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
                int length = 0;
                // The path can be no longer than the step count at which the start was reached.
                byte[] steps = new byte[step];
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
        return null;
    }
}
