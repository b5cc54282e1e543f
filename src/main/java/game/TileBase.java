package game;

// A tile placed on the map: position, draw offset, the tile image id and
// its animation table and mode.
public class TileBase {
    public short posX;
    public short posY;
    public int width;
    public int height;
    public int[][] data;
    public byte type;
    public int offsetX;
    public int offsetY;
    public short tileId;
    public int animationMode;

    public TileBase(short x, short y, int width, int height, int[][] data, byte type) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.data = data;
        this.type = type;
    }
}
