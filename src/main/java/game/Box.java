/*
 * Holds a rectangle and a per-tick step: set places it and picks its step and flip flag, and each
 * move shifts all four edges by that step and counts one tick.
 */
package game;

public final class Box {
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int stepX;
    private int stepY;
    public int ticks;
    public int delay;
    public boolean flipped = false;

    public final void set(int left, int top, int right, int bottom, int stepX, int stepY, boolean flipped) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.stepX = stepX;
        this.stepY = stepY;
        this.flipped = flipped;
    }

    public final void move() {
        this.left += this.stepX;
        this.right += this.stepX;
        this.top += this.stepY;
        this.bottom += this.stepY;
        ++this.ticks;
    }
}
