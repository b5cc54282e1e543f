package com.silvershield.onepiece;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.Game;
import unnamed.Static;

// The game's canvas: it sets the screen metrics, turns key and pointer events
// into Game's input state and runs the frame loop (Engine), about 20 frames
// a second.
public class MainView extends GameCanvas implements Runnable {
    private Thread thread;
    private volatile boolean running;
    // set by destroyApp: the host's hide that follows empties the registry
    boolean ended;

    // keys and taps that arrived since the last frame
    private final boolean[] pressed = new boolean[16];
    private boolean tapPending, releasePending;

    public MainView() {
        // false: key events still reach keyPressed rather than being suppressed in favour of
        // getKeyStates.
        super(false);
        setFullScreenMode(true);
        // The metrics are set before Assets.load and before anything draws. lineHeight needs
        // GameFont's statics in place.
        ScreenMetrics.setSize(getWidth(), getHeight());
        // A screen under 176 px wide counts as small.
        Game.smallScreen = getWidth() < 176;
        Game.touchScreen = hasPointerEvents();
        Game.lineHeight = GameFont.normal.getHeight();
        Assets.load();
    }

    public final void start() {
        // Calling start while the loop runs does nothing.
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    // Ends the loop and, unless called from it, waits for its last frame.
    public final void stop() {
        // running is volatile, so the loop sees this on its next check.
        running = false;
        Thread loop = thread;
        thread = null;
        // The loop thread cannot join itself. join waits at most 1 s, so the loop may still be
        // finishing a frame after this returns.
        if (loop != null && loop != Thread.currentThread()) {
            try {
                loop.join(1000);
            } catch (InterruptedException e) {
            }
        }
    }

    public void run() {
        // One wrapper over the canvas's off-screen graphics serves the whole loop.
        GameGraphics g = new GameGraphics(getGraphics());
        while (running) {
            beginFrame();
            Engine.tick();
            Engine.paint(g);
            // The frame is shown before endFrame clears the input.
            flushGraphics();
            endFrame();
            try {
                // Sleeping 50 ms on top of the frame's own work gives at most 20 frames a second.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    // Hands the frame the keys and taps that arrived since the last one.
    private synchronized void beginFrame() {
        // This runs under the same lock as the key and pointer handlers, so a press arriving
        // mid-copy is not lost. It ORs into Game's state, so a key already set stays set.
        for (int i = 0; i < pressed.length; i++) {
            Game.keyStates[i] |= pressed[i];
            pressed[i] = false;
        }
        Game.pointerPressed |= tapPending;
        Game.touchUp |= releasePending;
        tapPending = false;
        releasePending = false;
    }

    // A key press and the one-shot pointer events last one frame; a tap lasts
    // until the frame that gets its release.
    private synchronized void endFrame() {
        Game.resetInput();
        Game.touchUp = false;
        Game.touchCancel = false;
        // A tap pressed and released between two frames gives one frame with both pointerPressed
        // and touchUp set.
        if (!Game.touchDown && !releasePending) {
            Game.pointerPressed = false;
        }
    }

    protected void sizeChanged(int w, int h) {
        ScreenMetrics.setSize(w, h);
        Game.smallScreen = w < 176;
    }

    protected void hideNotify() {
        Game.touchDown = false;
        Game.touchCancel = true;
        // Hiding drops held touches and keys, so nothing is still pressed on return.
        Game.resetInput();
        // Only a hide after destroyApp clears the statics; any other hide keeps them.
        if (ended) {
            new Static().clearStatics();
        }
    }

    private int keyIndex(int keyCode) {
        // Raw codes -6 and -7 take indices 12 and 13. Every other key goes through its game
        // action, and actions with no index here are ignored.
        if (keyCode == -6) {
            return 12;
        }
        if (keyCode == -7) {
            return 13;
        }
        int action;
        try {
            // getGameAction throws for an invalid key code; such a key is ignored.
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
            pressed[key] = true;
            // A key press switches the game to key control; a tap switches it back.
            Game.usingKeys = true;
        }
    }

    // A held key keeps coming, like a press each time.
    protected void keyRepeated(int keyCode) {
        // keyPressed takes the lock itself.
        keyPressed(keyCode);
    }

    protected synchronized void pointerPressed(int x, int y) {
        Game.pointerX = x;
        Game.pointerY = y;
        Game.touchDown = true;
        tapPending = true;
        Game.usingKeys = false;
        // A new press starts with no drag.
        Game.dragging = false;
    }

    protected void pointerDragged(int x, int y) {
        // Only a real move counts as a drag; events at the same point do not.
        if (x != Game.pointerX || y != Game.pointerY) {
            Game.dragging = true;
        }
        Game.pointerX = x;
        Game.pointerY = y;
    }

    protected synchronized void pointerReleased(int x, int y) {
        Game.pointerX = x;
        Game.pointerY = y;
        Game.touchDown = false;
        releasePending = true;
    }
}
