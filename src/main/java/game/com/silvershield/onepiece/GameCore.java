/*
 * Runs the game's per-frame logic and drawing. tick stamps the clock, applies server messages,
 * ticks every unit, then gives input to only the topmost open layer: dialog, popup, menu, screen,
 * the menu key, or else the player's map input. It also feeds ticker lines from MessageBar.queue
 * into banner. paint centres the viewport on the player and draws the map, the map effects and the
 * units in map coordinates. It then draws the screen layers in screen coordinates with the dialog
 * last, and finally the ticker.
 */
package game.com.silvershield.onepiece;

import game.Config;
import game.Dialog;
import game.Engine;
import game.ItemSelector;
import game.MessageBar;
import game.ScrollBanner;
import game.Static;
import game.Texts;
import game.TileMap;
import game.Unit;
import game.Viewport;
import game.World;

// The frame loop's work over Engine: each frame advances the clock, ticks the
// units and the screen on top (dialog, popup, menu, current screen), then
// draws the map, the units, the screens and the ticker line.
public final class GameCore {
    // the ticker line being shown (MessageBar.queue holds the next ones)
    public static ScrollBanner banner;

    static {
        Static.regClass(40);
        initStatics();
    }

    public static void initStatics() {
        banner = null;
        // The queue is created here so that tick can read its size on the first frame.
        MessageBar.queue = new ObjectList();
    }

    public static void clearStatics() {
        banner = null;
        MessageBar.queue = null;
    }

    public static void tick() {
        Engine.currentTime = System.currentTimeMillis();
        Engine.frameCount++;
        // Server messages are applied before units move, so this frame's movement sees their
        // changes.
        game.ConnectionHandler.processMessages();
        for (int i = 0; i < World.units.size(); i++) {
            ((Unit) World.units.get(i)).tick();
        }
        // An if-else chain, so each frame only the first open layer reads keys and taps; for
        // example, an open dialog keeps the world from receiving input.
        if (Engine.dialog != null) {
            Dialog dialog = Engine.dialog;
            dialog.handleInput();
            dialog.handlePointer();
            dialog.update();
            dialog.tickToast();
        } else if (Engine.popup != null) {
            ItemSelector popup = (ItemSelector) Engine.popup;
            popup.handleInput();
            popup.handlePointer();
            popup.update();
        } else if (Engine.menu.active) {
            Engine.menu.update();
        } else if (Engine.currentScreen != null) {
            game.Screen screen = Engine.currentScreen;
            screen.handleInput();
            screen.handlePointer();
            screen.update();
        } else if (Engine.isKeyDown(12) || Engine.isTappedIn(0, ScreenInfo.height - Engine.barHeight, 60, Engine.barHeight)) {
            Engine.releaseKey(12);
            Engine.tapped = false;
            Engine.mainMenu.reset();
        } else {
            World.handleInput();
        }
        // Runs every frame, whether or not the menu is active.
        Engine.menu.animate();
        // A finished line is dropped and the oldest queued line starts in the same frame.
        if (banner == null || banner.finished) {
            banner = null;
            if (MessageBar.queue.size() > 0) {
                banner = (ScrollBanner) MessageBar.queue.get(0);
                MessageBar.queue.removeAt(0);
                banner.start(null);
            }
        } else if (Engine.currentScreen == null) {
            // the ticker's line is the screen's tab bar while a screen is open: it waits
            banner.advance();
        }
    }

    public static void paint(GameGraphics g) {
        g.reset();
        g.setColor(0);
        g.fillRect(0, 0, ScreenInfo.width, ScreenInfo.height);
        if (World.player != null) {
            // The player is kept at the screen's centre; the viewport may start at negative map
            // coordinates near the map's edges.
            Viewport.x = World.player.x - ScreenInfo.width / 2;
            Viewport.y = World.player.y - ScreenInfo.height / 2;
        }
        g.translate(-Viewport.x, -Viewport.y);
        drawMap(g, Engine.map);
        World.drawEffects(g);
        for (int i = 0; i < World.units.size(); i++) {
            ((Unit) World.units.get(i)).draw(g);
        }
        g.reset();
        // Without an open screen, the menu label is drawn at the bottom-left, over the spot where
        // a tap opens the main menu.
        if (Engine.currentScreen != null) {
            Engine.currentScreen.paint(g);
        } else {
            GameFont.plain.drawString(g, Texts.menuLabel, 2, ScreenInfo.height - Engine.lineHeight - 2, 0);
        }
        g.reset();
        if (Engine.menu.active) {
            Engine.menu.draw(g);
            g.reset();
        }
        if (Engine.popup != null) {
            ((ItemSelector) Engine.popup).render(g);
            g.reset();
        }
        if (Engine.dialog != null) {
            Engine.dialog.render(g);
            g.reset();
            Engine.dialog.paintToast(g);
        }
        // The ticker covers the top line, and its text scrolls from the right edge as offsetX
        // grows.
        if (banner != null && Engine.currentScreen == null) {
            g.setColor(0x000000);
            g.fillRect(0, 0, MessageBar.width, Engine.lineHeight + 2);
            banner.font.drawString(g, banner.text, MessageBar.width - banner.offsetX, 1, banner.style == 10 ? 2 : 0);
        }
    }

    // The tiles of the map that are on screen (the graphics is translated to the viewport).
    private static void drawMap(GameGraphics g, TileMap map) {
        if (map == null) {
            return;
        }
        int size = Config.tileSize;
        // With tiles of 16 pixels, Viewport.x 50 and a screen 240 wide, columns 3 to 18 are drawn;
        // the range is clamped to the map, so a viewport left of the map starts at column 0.
        int firstColumn = Math.max(0, Viewport.x / size);
        int firstRow = Math.max(0, Viewport.y / size);
        int lastColumn = Math.min(map.columns - 1, (Viewport.x + ScreenInfo.width) / size);
        int lastRow = Math.min(map.rows - 1, (Viewport.y + ScreenInfo.height) / size);
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                map.cells[row * map.columns + column].draw(g);
            }
        }
    }
}
