package unnamed;

// The panel of the selected target: shown or not, and whom it shows.
public class TargetPanel {
    public boolean visible;
    public Unit target;
}
