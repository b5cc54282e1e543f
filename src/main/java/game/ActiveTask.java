package game;

// The task currently offered to the player (accepted via Dialog action 11).
public final class ActiveTask {
    public static ActiveTask current;

    public int id;

    public ActiveTask(int id) {
        this.id = id;
    }
}
