package game;

// The layer shown over the game screen (Engine.overlay); while it is visible
// the panes under it take no input.
public class Overlay {
    public boolean visible;
}
