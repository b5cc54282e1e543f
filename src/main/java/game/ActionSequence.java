package game;

import game.com.silvershield.onepiece.ObjectList;

// A unit's running action: the event it performs and its targets; next()
// steps through the targets and returns -1 when the action is over.
public final class ActionSequence {
    public Event event;
    public Creature owner;
    public ObjectList targets;
    private int step;

    public ActionSequence(Event event, Creature owner, ObjectList targets) {
        this.event = event;
        this.owner = owner;
        this.targets = targets;
    }

    /**
     * Returns each index once and then -1 for good; null targets end at once. Example: two targets
     * give 0, 1, -1.
     */
    public final int next() {
        if (targets == null || step >= targets.size()) {
            return -1;
        }
        return step++;
    }
}
