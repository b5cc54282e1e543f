package game;

// A monster template from Monster.pool, as Monster.create passes it to the
// Actor constructor: id, frame-table kind (spriteId), name label (level),
// hit points, team (skills), strip image id (aiType) and moveType (1 flies).
public final class Template {
    public int id;
    public byte spriteId;
    public String level;
    public int maxHp;
    public int skills;
    public short aiType;
    public byte moveType;
}
