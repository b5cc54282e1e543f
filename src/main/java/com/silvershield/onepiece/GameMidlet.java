package com.silvershield.onepiece;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.Static;

// The MIDlet: hands the game its display and lets the game open a URL.
public class GameMidlet extends MIDlet {
    private static GameMidlet instance;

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

    protected void startApp() {
        Game.display = javax.microedition.lcdui.Display.getDisplay(this);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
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
}
