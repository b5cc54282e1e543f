package game;

// The map as a grid of tile codes (0 free, 1 blocked, 2 free-alt), read by
// pixel position; -1 outside the map. Sizes in pixels from Config.tileSize.
public final class TileMap {
    public int columns;
    public int rows;
    public int width;
    public int height;
    public int[] tiles;
    // the tiles as they are drawn, in the same order
    public AnimatedTile[] cells;

    public TileMap(int columns, int rows, int[] tiles) {
        this.columns = columns;
        this.rows = rows;
        this.tiles = tiles;
        this.width = columns * Config.tileSize;
        this.height = rows * Config.tileSize;
        cells = new AnimatedTile[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            // Cell position from index: with 10 columns and tileSize 16, index 23 sits at (48,
            // 32).
            cells[i] = new AnimatedTile((short) (i % columns * Config.tileSize), (short) (i / columns * Config.tileSize), Config.tileSize, Config.tileSize, null, (byte) 0);
            cells[i].tileId = (short) tiles[i];
        }
    }

    public final boolean isReady() {
        return tiles != null;
    }

    // Index of the tile under (x, y), -1 outside.
    public final int tileIndexAt(int x, int y) {
        if (tiles == null || x < 0 || y < 0 || x >= width || y >= height) {
            return -1;
        }
        // Row-major: (40, 20) with tileSize 16 and 10 columns gives 1 * 10 + 2 = 12.
        return (y / Config.tileSize) * columns + x / Config.tileSize;
    }

    public final int tileAt(int x, int y) {
        int index = tileIndexAt(x, y);
        return index < 0 ? -1 : tiles[index];
    }

    private boolean isFree(int column, int row) {
        if (column < 0 || row < 0 || column >= columns || row >= rows) {
            return false;
        }
        int tile = tiles[row * columns + column];
        // Code 2 is walkable just like 0; anything else, -1 included, blocks.
        return tile == 0 || tile == 2;
    }

    // Shortest walk (4 directions, free tiles only) from tile (fromX, fromY)
    // to tile (toX, toY) of at most maxSteps steps; the steps after the start,
    // or null when there is none or nothing to walk.
    public final RouteNode[] findPath(int toX, int toY, int fromX, int fromY, int maxSteps, Creature walker) {
        // The goal must be free, but the start only has to lie inside the map.
        if (tiles == null || !isFree(toX, toY) || (toX == fromX && toY == fromY)
                || fromX < 0 || fromY < 0 || fromX >= columns || fromY >= rows) {
            return null;
        }
        int count = columns * rows;
        int[] from = new int[count];
        int[] depth = new int[count];
        for (int i = 0; i < count; i++) {
            // -2 marks an unvisited cell and -1 the start, which has no predecessor.
            from[i] = -2;
        }
        // Each cell is queued at most once, so count entries are enough.
        int[] queue = new int[count];
        int head = 0;
        int tail = 0;
        int start = fromY * columns + fromX;
        int goal = toY * columns + toX;
        from[start] = -1;
        queue[tail++] = start;
        // Breadth-first, so the first time the goal is reached is a shortest walk.
        while (head < tail && from[goal] == -2) {
            int cell = queue[head++];
            // Cells at depth maxSteps are not expanded, which caps the route at maxSteps steps.
            if (depth[cell] >= maxSteps) {
                continue;
            }
            int column = cell % columns;
            int row = cell / columns;
            for (int d = 0; d < 4; d++) {
                // Order is 0 left, 1 up, 2 right, 3 down; it decides which of equally short routes
                // wins.
                int c = column + (d == 0 ? -1 : d == 2 ? 1 : 0);
                int r = row + (d == 1 ? -1 : d == 3 ? 1 : 0);
                if (!isFree(c, r)) {
                    continue;
                }
                int next = r * columns + c;
                if (from[next] != -2) {
                    continue;
                }
                from[next] = cell;
                depth[next] = depth[cell] + 1;
                queue[tail++] = next;
            }
        }
        if (from[goal] == -2) {
            return null;
        }
        // One node per step, filled back to front by walking the predecessors from the goal.
        RouteNode[] route = new RouteNode[depth[goal]];
        int half = Config.tileSize / 2;
        for (int cell = goal; cell != start; cell = from[cell]) {
            // Nodes are tile centres in pixels.
            route[depth[cell] - 1] = new RouteNode((cell % columns) * Config.tileSize + half, (cell / columns) * Config.tileSize + half);
        }
        return route;
    }
}
