package game;

// An Event made from a skill id and the text it shows (an NPC's phrase),
// which reaches as far as a unit can talk.
public class AttackSpec extends Event {
    public String text;

    public AttackSpec(short id, String text) {
        this.skillId = id;
        this.text = text;
        // The range is always the chat range, whatever the skill id.
        this.range = Rules.chatRange;
    }
}
