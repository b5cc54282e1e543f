package game;

// The image slot under the name monster sprite strips use.
public class SpriteSlot extends ItemIcon {
}
