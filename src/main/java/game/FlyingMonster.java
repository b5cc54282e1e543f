package game;

// A monster whose template moves by air (moveType 1).
public class FlyingMonster extends Monster {
    public FlyingMonster(short id, int wanderRange, byte kind, String label, int x, int y, int hp, int originalTeam, Template template) {
        super(id, x, y);
        this.wanderRange = wanderRange;
        this.kind = kind;
        this.label = label;
        this.x = x;
        this.y = y;
        this.hp = hp;
        this.maxHp = hp;
        this.originalTeam = (byte) originalTeam;
        this.iconId = template.aiType;
        this.team = template.moveType;
    }
}
