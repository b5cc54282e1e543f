package game;

// The inventory pane's selection state (Engine.inventoryPanel): whether a
// slot is being chosen and the entry picked for it.
public class InventoryPanel {
    public boolean active;
    public Object selectedEntry;
}
