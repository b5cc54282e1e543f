package game;

// The image slot as Sprites.get returns it (loot and item pictures use this
// name); it is every other image slot type too.
public class SpriteFrame extends SpriteSlot {
}
