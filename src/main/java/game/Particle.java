package game;

// A dust puff left behind a walking monster: drawn with frame age / 2 of
// Effects.dustPuffs, mirrored by facing (2).
public final class Particle {
    public int x;
    public int y;
    /**
     * age / 2 picks the frame, so each puff frame lasts two ticks.
     */
    public int age;
    public int facing;

    public Particle(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
