package unnamed;

// A tile placed on the map: position, size, draw offset, the tile image id
// and its animation table, type and state.
public class Tile {
    public short posX;
    public short posY;
    public int width;
    public int height;
    public int[][] data;
    public byte type;
    public int offsetX;
    public int offsetY;
    public short spriteId;
    public int animState;

    static {
        Static.regClass(13);
        initStatics();
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
    }

    /**
     * x and y are stored as short; offsets, spriteId and animState stay 0 until set.
     */
    public Tile(short x, short y, int width, int height, int[][] data, byte type) {
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        this.data = data;
        this.type = type;
    }
}
