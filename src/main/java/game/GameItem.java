package game;

// The inventory item as the inventory panes name it; all of it is in Choice.
public class GameItem extends Choice {
}
