package game;

// The image slot under the name tiles and item icons use.
public class ItemIcon extends Sprite {
}
