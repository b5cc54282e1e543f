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

    public abstract void initStatics(int index);

    public abstract void clearStatics(int index);

    // Re-runs the static initialiser of every registered class.
    public final void initStatics() {
        // Runs in the order the indexes were added. Every element must be an Integer, or the cast
        // throws ClassCastException.
        for (int i = 0; i < registry.size(); i++) {
            initStatics(((Integer) registry.elementAt(i)).intValue());
        }
    }

    // Clears the static state of every registered class.
    public final void clearStatics() {
        // Same order as initStatics; each index goes to the clearer that the subclass maps it to.
        for (int i = 0; i < registry.size(); i++) {
            clearStatics(((Integer) registry.elementAt(i)).intValue());
        }
    }
}
