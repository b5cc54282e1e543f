package unnamed;

// Game under the name some callers use.
public class GameCanvas extends Game {
}
