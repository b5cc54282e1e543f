package game;

// A monster template from Monster.pool, as Monster.create passes it to the
// Actor constructor: id, frame-table kind, name label, hit points, team,
// strip image id (iconId) and moveType (1 flies).
public final class Template {
    public int id;
    /**
     * Stored as a byte, so kind runs from -128 to 127.
     */
    public byte kind;
    public String label;
    public int maxHp;
    public int team;
    public short iconId;
    public byte moveType;
}
