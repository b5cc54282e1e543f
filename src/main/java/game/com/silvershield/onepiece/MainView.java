package game.com.silvershield.onepiece;

import game.Engine;
import game.Static;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

// The game's canvas: it sets the screen metrics, turns key and pointer events
// into Engine's input state and runs the frame loop (GameCore), about 20
// frames a second.
public class MainView extends GameCanvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;

    private Thread thread;
    private volatile boolean running;
    // set by destroyApp: the host's hide that follows empties the registry
    boolean ended;

    // keys and taps that arrived since the last frame
    private final boolean[] pressed = new boolean[16];
    private boolean tapPending, releasePending;

    static {
        Static.regClass(42);
        initStatics();
    }

    public static void initStatics() {
        // This sets a 240x320 default, which the constructor and sizeChanged replace with the
        // canvas's real size.
        setSize(240, 320);
    }

    public static void clearStatics() {
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
        centerY = 0;
    }

    // Writes the size to every screen metric class.
    public static void setSize(int w, int h) {
        // For 240x320 this gives centres 120 and 160 and popups at most 220 wide.
        screenWidth = w;
        screenHeight = h;
        centerX = w / 2;
        centerY = h / 2;
        ScreenInfo.width = w;
        ScreenInfo.height = h;
        ScreenInfo.centerX = w / 2;
        ScreenInfo.centerY = h / 2;
        ScreenSize.maxPopupWidth = w - 20;
        game.MessageBar.width = w;
    }

    public MainView() {
        // false keeps key events coming to keyPressed and the other key callbacks.
        super(false);
        // Full-screen mode is set before the size is read, so the metrics cover the whole display.
        setFullScreenMode(true);
        setSize(getWidth(), getHeight());
        Engine.smallScreen = getWidth() < 176;
        Engine.touchScreen = hasPointerEvents();
        Engine.lineHeight = GameFont.normal.getHeight();
        Assets.load();
    }

    public final void start() {
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    // Ends the loop and, unless called from it, waits for its last frame.
    public final void stop() {
        running = false;
        Thread loop = thread;
        thread = null;
        if (loop != null && loop != Thread.currentThread()) {
            try {
                loop.join(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public void run() {
        GameGraphics g = new GameGraphics(getGraphics());
        // Each frame takes its own work plus a 50 ms sleep, so there are at most 20 frames a
        // second.
        while (running) {
            beginFrame();
            GameCore.tick();
            GameCore.paint(g);
            flushGraphics();
            endFrame();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    // Hands the frame the keys and taps that arrived since the last one.
    private synchronized void beginFrame() {
        for (int i = 0; i < pressed.length; i++) {
            // Keys are ORed in so a key already set stays set. Events that arrive after this call
            // wait in pressed for the next frame.
            Engine.keyStates[i] |= pressed[i];
            pressed[i] = false;
        }
        Engine.tapped |= tapPending;
        Engine.touchReleased |= releasePending;
        tapPending = false;
        releasePending = false;
    }

    // A key press and the one-shot pointer events last one frame; a tap lasts
    // until the frame that gets its release.
    private synchronized void endFrame() {
        Engine.clearKeys();
        Engine.touchReleased = false;
        Engine.touchCancelled = false;
        // A tap stays set while the finger is down or its release is still pending, so every frame
        // of a long press sees it.
        if (!Engine.touchDown && !releasePending) {
            Engine.tapped = false;
        }
    }

    protected void sizeChanged(int w, int h) {
        setSize(w, h);
        Engine.smallScreen = w < 176;
    }

    protected void hideNotify() {
        // Input is dropped on hide so nothing stays held when the canvas comes back.
        Engine.touchDown = false;
        Engine.touchCancelled = true;
        Engine.clearKeys();
        if (ended) {
            new Static().clearStatics();
        }
    }

    private int keyIndex(int keyCode) {
        // Soft keys are matched by raw code first. getGameAction throws IllegalArgumentException
        // for codes it does not know, and those map to -1.
        if (keyCode == -6) {
            return 12;
        }
        if (keyCode == -7) {
            return 13;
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

    protected synchronized void keyPressed(int keyCode) {
        int key = keyIndex(keyCode);
        if (key >= 0) {
            // Indexes go up to 13, inside the 16-slot array.
            pressed[key] = true;
            Engine.usingKeys = true;
        }
    }

    // A held key keeps coming, like a press each time.
    protected void keyRepeated(int keyCode) {
        // Each repeat sets the key again, so a held arrow keeps restarting the one-tile walk.
        keyPressed(keyCode);
    }

    protected synchronized void pointerPressed(int x, int y) {
        Engine.pointerX = x;
        Engine.pointerY = y;
        Engine.touchDown = true;
        tapPending = true;
        Engine.usingKeys = false;
        // pointerMoved is reset here, and pointerDragged sets it only on a real change of
        // position.
        Engine.pointerMoved = false;
    }

    protected void pointerDragged(int x, int y) {
        if (x != Engine.pointerX || y != Engine.pointerY) {
            Engine.pointerMoved = true;
        }
        Engine.pointerX = x;
        Engine.pointerY = y;
    }

    protected synchronized void pointerReleased(int x, int y) {
        Engine.pointerX = x;
        Engine.pointerY = y;
        Engine.touchDown = false;
        releasePending = true;
    }
}
