package game;

// A map object tied to a unit (its mount or vehicle): owner id, position,
// the side it faces and how far the owner stands from it, and its skin.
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
}
