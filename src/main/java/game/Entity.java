package game;

// The root of everything placed in the world: only the cached id of the
// image it was last drawn with.
public class Entity {
    public int imageId;
}
