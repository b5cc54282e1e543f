package game;

// The scroll state of a clipped area: offset in [0, maxOffset], eased toward
// the target set by scrollTo, dragged by the pointer and flung on release.
public class ScrollBar {
    public int offset;
    public int maxOffset;
    public boolean dragging;

    private int x, y, width, height;
    private boolean vertical;
    private int target;
    private int lastPointer;
    private int velocity;

    public ScrollBar() {
        vertical = true;
    }

    public ScrollBar(int x, int y, int width, int height, int startX, int startY, int maxOffset, boolean vertical) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.vertical = vertical;
        this.maxOffset = maxOffset < 0 ? 0 : maxOffset;
        offset = clamp(vertical ? startY : startX);
        target = offset;
    }

    private int clamp(int value) {
        if (value > maxOffset) value = maxOffset;
        if (value < 0) value = 0;
        return value;
    }

    public final void scrollTo(int value) {
        velocity = 0;
        target = clamp(value);
    }

    // Per frame: fling, then ease offset halfway toward the target.
    public final void update() {
        if (dragging) return;
        if (velocity != 0) {
            target = clamp(target + velocity);
            velocity = velocity * 3 / 4;
        }
        if (offset != target) {
            int step = (target - offset) / 2;
            if (step == 0) step = target > offset ? 1 : -1;
            offset += step;
        }
    }

    // Drags the content while the pointer is held down inside the area.
    public final void handlePointer() {
        int pointer = vertical ? Engine.pointerY : Engine.pointerX;
        if (Engine.touchDown && !Engine.touchCancelled) {
            if (!dragging) {
                if (maxOffset > 0 && Engine.isPointerIn(x, y, width, height)) {
                    dragging = true;
                    lastPointer = pointer;
                    velocity = 0;
                }
            } else {
                int moved = pointer - lastPointer;
                lastPointer = pointer;
                offset = clamp(offset - moved);
                target = offset;
                velocity = -moved;
            }
        } else if (dragging) {
            dragging = false;
        }
    }

    public final void step() {
        handlePointer();
    }
}
