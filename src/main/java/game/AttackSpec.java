package game;

// An Event made from a skill id and the text it shows (an NPC's phrase).
public class AttackSpec extends Event {
    public String text;

    public AttackSpec(short id, String text) {
        this.npcId = id;
        this.text = text;
    }
}
