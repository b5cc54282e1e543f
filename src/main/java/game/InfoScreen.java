package game;

// Whether the info screen is open.
public final class InfoScreen {
    public static boolean open;

    public static void setOpen(boolean open) {
        InfoScreen.open = open;
    }
}
