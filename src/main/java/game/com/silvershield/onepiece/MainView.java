package game.com.silvershield.onepiece;

import game.Engine;
import game.Static;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

// The game's canvas: it sets the screen metrics, turns key and pointer events
// into Engine's input state and runs the frame loop (clock, frame counter,
// flush).
public class MainView extends GameCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;

    private Thread thread;
    private volatile boolean running;

    static {
        Static.regClass(42);
        cinitclone();
    }

    public static void cinitclone() {
        setSize(240, 320);
    }

    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
    }

    // Writes the size to every screen metric class.
    public static void setSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        centerX = w / 2;
        centerY = h / 2;
        ScreenInfo.width = w;
        ScreenInfo.height = h;
        ScreenInfo.centerX = w / 2;
        ScreenInfo.centerY = h / 2;
        ScreenSize.maxPopupWidth = w - 20;
    }

    public MainView() {
        super(false);
        setFullScreenMode(true);
        setSize(getWidth(), getHeight());
        Engine.smallScreen = getWidth() < 176;
        Engine.touchScreen = hasPointerEvents();
        Engine.lineHeight = GameFont.normal.getHeight();
    }

    public final void start() {
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void stop() {
        running = false;
        thread = null;
    }

    public void run() {
        GameGraphics g = new GameGraphics(getGraphics());
        while (running) {
            Engine.currentTime = System.currentTimeMillis();
            Engine.frameCount++;
            g.reset();
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            flushGraphics();
            endFrame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    // One-shot pointer events last one frame; a tap lasts until the release.
    private static void endFrame() {
        Engine.touchReleased = false;
        Engine.touchCancelled = false;
        if (!Engine.touchDown) {
            Engine.tapped = false;
        }
    }

    protected void sizeChanged(int w, int h) {
        setSize(w, h);
        Engine.smallScreen = w < 176;
    }

    protected void hideNotify() {
        Engine.touchDown = false;
        Engine.touchCancelled = true;
        Engine.clearKeys();
    }

    private int keyIndex(int keyCode) {
        if (keyCode == -6) {
            return 12;
        }
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        switch (action) {
            case Canvas.LEFT: return 0;
            case Canvas.UP: return 1;
            case Canvas.RIGHT: return 2;
            case Canvas.DOWN: return 3;
            case Canvas.FIRE: return 5;
        }
        return -1;
    }

    protected void keyPressed(int keyCode) {
        int k = keyIndex(keyCode);
        if (k >= 0) {
            Engine.keyStates[k] = true;
        }
    }

    protected void pointerPressed(int x, int y) {
        Engine.pointerX = x;
        Engine.pointerY = y;
        Engine.touchDown = true;
        Engine.tapped = true;
        Engine.pointerMoved = false;
    }

    protected void pointerDragged(int x, int y) {
        if (x != Engine.pointerX || y != Engine.pointerY) {
            Engine.pointerMoved = true;
        }
        Engine.pointerX = x;
        Engine.pointerY = y;
    }

    protected void pointerReleased(int x, int y) {
        Engine.pointerX = x;
        Engine.pointerY = y;
        Engine.touchDown = false;
        Engine.touchReleased = true;
    }
}
