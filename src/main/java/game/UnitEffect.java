package game;

import game.com.silvershield.onepiece.GameGraphics;

// A map object tied to a unit (its boat): owner id, position, the side it
// faces and how far the owner stands from it, and its skin (hull colour).
public final class UnitEffect {
    public int ownerId;
    public int x;
    public int y;
    public int offset;
    public int direction;
    public boolean active = true;
    public int skinId;
    public int skinColor;

    public UnitEffect(short ownerId, int x, int y, int offset, byte direction) {
        this.ownerId = ownerId;
        this.x = x;
        this.y = y;
        this.offset = offset;
        this.direction = direction;
    }

    public final void moveBy(int dx, int dy) {
        this.x += dx;
        this.y += dy;
    }

    public final void setSkin(int skinId, int skinColor) {
        this.skinId = skinId;
        this.skinColor = skinColor;
    }

    // A hull with a sail, centred on (x, y).
    public final void draw(GameGraphics g) {
        g.setColor(skinColor != 0 ? skinColor : 0x8B5A2B);
        g.fillRoundRect(x - 26, y - 8, 52, 14, 10, 10);
        g.setColor(0x5A3A1A);
        g.fillRect(x - 1, y - 34, 2, 28);
        g.setColor(0xF0F0E0);
        g.fillRect(direction == 2 ? x + 1 : x - 15, y - 32, 14, 18);
    }
}
