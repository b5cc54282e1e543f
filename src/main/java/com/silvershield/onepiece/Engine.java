/*
 * Runs one frame of game logic and one frame of drawing over the shared state in unnamed.Game and
 * World. tick stamps the clock, applies server messages and ticks units and effects. It then gives
 * input to only the topmost layer: a dialog, else the top ui widget, the active menu, the main
 * screen, or the world. paint draws back to front: map, effects and units in world coordinates,
 * then screens, menu, widgets, dialogs and the ticker line in screen coordinates. The ticker Toast
 * is shared by both and taken from MessageBar.queue one at a time.
 */
package com.silvershield.onepiece;

import unnamed.Effect;
import unnamed.Game;
import unnamed.Map;
import unnamed.MessageBar;
import unnamed.Popup;
import unnamed.PopupPanel;
import unnamed.Settings;
import unnamed.Static;
import unnamed.TextIds;
import unnamed.Toast;
import unnamed.Unit;
import unnamed.Widget;
import unnamed.World;

// The frame loop's work over unnamed.Game: each frame advances the clock,
// ticks the units and the screen on top (dialog, popup, menu, current screen),
// then draws the map, the units, the screens and the ticker line.
public final class Engine {
    // the ticker line being shown (MessageBar.queue holds the next ones)
    public static Toast toast;

    static {
        Static.regClass(40);
        initStatics();
    }

    public static void initStatics() {
        toast = null;
        // Each init makes a fresh queue and clearStatics nulls it, so tick needs initStatics to
        // have run since the last clearStatics.
        MessageBar.queue = new ObjectList();
    }

    public static void clearStatics() {
        toast = null;
        MessageBar.queue = null;
    }

    public static void tick() {
        // Read once per frame, so every unit and effect in this tick sees the same time.
        Game.currentTime = System.currentTimeMillis();
        Game.frameCount++;
        // Server messages are applied before units tick, so this frame's units already act on
        // them.
        unnamed.PacketHandler.processMessages();

        // a unit that is removed leaves the list while it ticks
        for (int i = World.entities.size() - 1; i >= 0; i--) {
            // Walking down from the end and rechecking the size keeps i valid when a tick removes
            // units. For example, with 5 units, if unit 4 removes itself and unit 3, the size
            // becomes 3 and i=3 is skipped.
            if (i < World.entities.size()) {
                ((Unit) World.entities.get(i)).tick();
            }
        }
        // Updating and removing in one backward pass means removeAt(i) never shifts an effect that
        // is still to be visited.
        for (int i = World.effects.size() - 1; i >= 0; i--) {
            Effect effect = (Effect) World.effects.get(i);
            effect.update();
            if (effect.finished) {
                World.effects.removeAt(i);
            }
        }
        if (Game.activeInput != null) {
            Game.activeInput.update();
        }
        // Only one layer gets input per frame. The overlay dialog beats the main dialog, and
        // either dialog beats the ui stack, the menu, the main screen and the world.
        if (Game.overlayDialog != null || Game.mainDialog != null) {
            PopupPanel dialog = Game.overlayDialog != null ? Game.overlayDialog : Game.mainDialog;
            dialog.update();
            dialog.tickToast();
        } else if (Game.ui.size() > 0) {
            ((Widget) Game.ui.lastElement()).update();
        } else if (Game.activeMenu.active) {
            Game.activeMenu.update();
        } else if (Game.mainScreen != null) {
            Popup screen = Game.mainScreen;
            screen.handleInput();
            screen.handlePointer();
            screen.update();
            screen.tick();
        } else if (Game.isKeyDown(12) || Game.isPointerPressedIn(0, ScreenMetrics.height - Game.barHeight, 60, Game.barHeight)) {
            Game.releaseKey(12);
            Game.pointerPressed = false;
            Game.mainMenu.reset();
        } else World.handleInput();
        // Runs whether or not the menu took input this frame, so its animation keeps moving.
        Game.activeMenu.animate();
        // A finished toast is dropped and the front of the queue, if any, becomes the next one, so
        // toasts show one at a time in arrival order.
        if (toast == null || toast.done) {
            toast = null;
            if (MessageBar.queue.size() > 0) {
                toast = (Toast) MessageBar.queue.get(0);
                MessageBar.queue.removeAt(0);
                toast.layout(null);
            }
        } else if (Game.mainScreen == null) {
            // the ticker's line is the screen's title bar while a screen is open: it waits
            toast.update();
        }
    }

    public static void paint(GameGraphics g) {
        g.reset();
        g.setColor(0);
        g.fillRect(0, 0, ScreenMetrics.width, ScreenMetrics.height);
        if (World.hero != null) {
            // The view is centred on the hero; without a hero it keeps its last position.
            World.viewX = World.hero.posX - ScreenMetrics.width / 2;
            World.viewY = World.hero.posY - ScreenMetrics.height / 2;
        }
        // Map, effects and units are drawn in world coordinates; the reset after them returns to
        // screen coordinates for the UI.
        g.translate(-World.viewX, -World.viewY);
        drawMap(g, Game.map);
        World.drawEffects(g);
        for (int i = 0; i < World.entities.size(); i++) {
            ((Unit) World.entities.get(i)).draw(g);
        }
        for (int i = 0; i < World.effects.size(); i++) {
            ((Effect) World.effects.get(i)).draw(g);
        }
        g.reset();
        if (Game.mainScreen != null) {
            Game.mainScreen.paint(g);
        } else {
            GameFont.normal.drawString(g, TextIds.menuLabel, 2, ScreenMetrics.height - Game.lineHeight - 2, 0);
        }
        g.reset();
        if (Game.activeMenu.active) {
            Game.activeMenu.render(g);
            g.reset();
        }
        // Only the top widget of the ui stack is drawn, with the paint method chosen by its
        // runtime type.
        if (Game.ui.size() > 0) {
            Widget top = (Widget) Game.ui.lastElement();
            if (top instanceof PopupPanel) {
                ((PopupPanel) top).paint(g);
            } else if (top instanceof Popup) {
                ((Popup) top).paint(g);
            } else {
                top.render(g);
            }
            g.reset();
        }
        if (Game.mainDialog != null) {
            Game.mainDialog.paint(g);
            g.reset();
        }
        // The overlay is painted after the main dialog so it lies on top, and its toast is painted
        // last.
        if (Game.overlayDialog != null) {
            Game.overlayDialog.paint(g);
            g.reset();
            Game.overlayDialog.paintToast(g);
        }
        // The ticker is hidden while a screen is open, as tick then stops updating it. The text is
        // placed at MessageBar.width minus toast.x, left-aligned, or centred for style 10.
        if (toast != null && Game.mainScreen == null) {
            g.setColor(0x000000);
            g.fillRect(0, 0, MessageBar.width, Game.lineHeight + 2);
            toast.font.drawString(g, toast.text, MessageBar.width - toast.x, 1, toast.style == 10 ? 2 : 0);
        }
    }

    // The tiles of the map that are on screen (the graphics is translated to the view).
    private static void drawMap(GameGraphics g, Map map) {
        // With no map or tiles, only paint's black background is left.
        if (map == null || map.tiles == null) {
            return;
        }
        int size = Settings.tileSize;
        // The visible tile range is clamped to the map. For example, with 16-pixel tiles, viewX
        // -40 and width 240, columns run from max(0,-2)=0 to 200/16=12, capped at columns-1.
        int firstColumn = Math.max(0, World.viewX / size);
        int firstRow = Math.max(0, World.viewY / size);
        int lastColumn = Math.min(map.columns - 1, (World.viewX + ScreenMetrics.width) / size);
        int lastRow = Math.min(map.rows - 1, (World.viewY + ScreenMetrics.height) / size);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                // Cells are stored row by row, columns per row.
                map.cells[row * map.columns + column].draw(g);
            }
        }
    }
}
