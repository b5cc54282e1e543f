package unnamed;

// The layer shown over the game screen; while it is visible the panes under
// it take no input and draw no info.
public class MenuOverlay {
    public boolean visible;
}
