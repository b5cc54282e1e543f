package game;

// One step of a route found on the tile map: the centre of a tile, in map
// pixels.
public final class RouteNode {
    public int x;
    public int y;

    public RouteNode(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
