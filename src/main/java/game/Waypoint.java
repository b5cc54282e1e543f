package game;

// A target of a skill as the skill's target list and the server messages
// carry it: x holds the unit id and y the unit kind (Creature.find(x, y)),
// plus the range the skill may roll against it.
public final class Waypoint {
    public short x;
    public byte y;
    public int rangeMin;
    public int rangeMax;

    public Waypoint(short unitId, byte kind) {
        this.x = unitId;
        this.y = kind;
    }

    public final void setRange(int min, int max) {
        this.rangeMin = min;
        this.rangeMax = max;
    }
}
