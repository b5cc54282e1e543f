package game;

// One condition of an InfoData: type 1 or 2 are counted as current/target.
public final class Requirement {
    public int type;
    public String name = "";
    public int current;
    public int target;
}
