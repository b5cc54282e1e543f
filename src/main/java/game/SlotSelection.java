package game;

// The inventory entry waiting for confirmation in a dialog (pendingSlot)
// and the id the inventory has selected.
public final class SlotSelection {
    public static SlotSelection pendingSlot;
    public static int selectedId = -1;

    public int id;

    // The entry with this id has been dealt with: it is no longer pending.
    public final void consume(short id) {
        if (pendingSlot == this && this.id == id) {
            pendingSlot = null;
        }
    }
}
