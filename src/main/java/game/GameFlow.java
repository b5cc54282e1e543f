package game;

// The scripted flow of the game (tutorial steps): advance moves to the next
// step.
public final class GameFlow {
    public static int step;

    public static void advance(boolean skip) {
        step++;
    }
}
