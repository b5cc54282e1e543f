package game.com.silvershield.onepiece;

import game.SocketClient;
import game.Static;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

// The MIDlet: shows the game's canvas (MainView) and lets the game open a URL
// or quit.
public class GameMidlet extends MIDlet {
    private static GameMidlet instance;
    // how many times a GameMidlet started in this VM; not touched by the registry
    private static int starts;
    private MainView view;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    public GameMidlet() {
        instance = this;
    }

    // The first start of this MIDlet; a start after another run in the same VM
    // first re-runs the registered static initialisers.
    protected void startApp() {
        if (view == null) {
            if (starts++ > 0) {
                new Static().cinitclones();
            }
            view = new MainView();
        }
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(view);
        view.start();
    }

    protected void pauseApp() {
        if (view != null) {
            view.stop();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (view != null) {
            view.stop();
            view = null;
            SocketClient.getInstance().disconnect();
            new Static().clears();
        }
    }

    // Asks the phone to open the URL (browser); ignored when it cannot.
    public static void openUrl(String url) {
        if (instance == null) {
            return;
        }
        try {
            instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }

    public static void quit() {
        if (instance != null) {
            instance.destroyApp(true);
            instance.notifyDestroyed();
        }
    }
}
