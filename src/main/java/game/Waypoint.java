package game;

// A target of a skill as the skill's target list and the server messages
// carry it: the unit id and kind (Creature.find(unitId, kind)), plus the
// range the skill may roll against it.
public final class Waypoint {
    public short unitId;
    public byte kind;
    public int rangeMin;
    public int rangeMax;

    public Waypoint(short unitId, byte kind) {
        this.unitId = unitId;
        this.kind = kind;
    }

    /**
     * Both ends are replaced together; a new Waypoint has both at 0 until this is called.
     */
    public final void setRange(int min, int max) {
        this.rangeMin = min;
        this.rangeMax = max;
    }
}
