package com.silvershield.onepiece;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.PacketHandler;
import unnamed.ServerConnection;
import unnamed.Static;

// The MIDlet: shows the game's canvas (MainView) and runs its frame loop,
// hands the game its display and lets the game open a URL.
public class GameMidlet extends MIDlet {
    private static GameMidlet instance;
    // how many times a GameMidlet started in this VM; not touched by the registry
    private static int starts;
    private MainView view;

    static {
        Static.regClass(41);
        initStatics();
    }

    public static void initStatics() {
    }

    public static void clearStatics() {
        instance = null;
    }

    public GameMidlet() {
        // connect, openUrl and quit all act on the last MIDlet constructed.
        instance = this;
    }

    // The first start of this MIDlet; a start after another run in the same VM
    // first re-runs the registered static initialisers.
    protected void startApp() {
        // view is null on the first start and after destroyApp. A resume after pauseApp keeps the
        // view and only restarts its loop.
        if (view == null) {
            // starts is read before the increment, so the first start skips the re-init; its class
            // loads have just run the initialisers.
            if (starts++ > 0) {
                new Static().initStatics();
            }
            view = new MainView();
            connect();
        }
        // The display is fetched and the view made current on every start, resumes included.
        Game.display = javax.microedition.lcdui.Display.getDisplay(this);
        Game.display.setCurrent(view);
        view.start();
    }

    // Connects to the server that the app properties (JAD) game-host and
    // game-port name, else the system properties game.host and game.port;
    // without both there is no connection.
    public static void connect() {
        // Each value is trimmed, and a blank value counts as missing.
        String host = setting("game-host", "game.host");
        String port = setting("game-port", "game.port");
        if (host == null || port == null) {
            return;
        }
        int number;
        try {
            // Example: " 8080 " trims to "8080". A port that is not a number means no connection.
            number = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return;
        }
        // A new handler is set before each connect.
        ServerConnection.handler = new PacketHandler();
        ServerConnection.getInstance().connect(host, number);
    }

    private static String setting(String appProperty, String systemProperty) {
        // Until the MIDlet is constructed only system properties count.
        String value = instance == null ? null : instance.getAppProperty(appProperty);
        if (value == null || value.trim().length() == 0) {
            value = System.getProperty(systemProperty);
        }
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    protected void pauseApp() {
        if (view != null) {
            view.stop();
        }
    }

    protected void destroyApp(boolean unconditional) {
        // With view null a second call does nothing, and a later startApp builds a new view.
        if (view != null) {
            view.stop();
            // Set before the host's hide, so that hideNotify clears the statics only after a
            // destroy.
            view.ended = true;
            view = null;
            ServerConnection.getInstance().disconnect();
        }
    }

    // Asks the phone to open the URL (browser); ignored when it cannot.
    public static void openUrl(String url) {
        if (instance == null || url == null) {
            return;
        }
        try {
            instance.platformRequest(url);
        } catch (ConnectionNotFoundException e) {
        }
    }

    // Ends the MIDlet off the frame loop, so that destroyApp waits for its last
    // frame; the host's hide that follows empties the registry, instance with it.
    public static void quit() {
        // The MIDlet is captured here because clearStatics later sets instance to null.
        final GameMidlet midlet = instance;
        if (midlet != null) {
            new Thread() {
                public void run() {
                    midlet.destroyApp(true);
                    midlet.notifyDestroyed();
                }
            }.start();
        }
    }
}
