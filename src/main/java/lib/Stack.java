package lib;

import java.util.Vector;

// Base of the class registries (game.Static, unnamed.Static): it keeps the
// Vector of registered class indexes and runs the static initialiser or the
// static clearer of each of them.
public abstract class Stack {
    private final Vector registry;

    public Stack(Vector registry) {
        this.registry = registry;
    }

    public abstract void cinitclones(int index);

    public abstract void clears(int index);

    // Re-runs the static initialiser of every registered class.
    public final void cinitclones() {
        for (int i = 0; i < registry.size(); i++) {
            cinitclones(((Integer) registry.elementAt(i)).intValue());
        }
    }

    // Clears the static state of every registered class.
    public final void clears() {
        for (int i = 0; i < registry.size(); i++) {
            clears(((Integer) registry.elementAt(i)).intValue());
        }
    }
}
