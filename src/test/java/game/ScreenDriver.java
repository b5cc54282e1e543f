/*
 * Runs the game's screens in tests with no visible display. install registers a microemu J2SE
 * device once so lcdui fonts and images work, and reset rebuilds static state at 240 x 320 before
 * each test. Input helpers write Engine's key and pointer fields, then call frame, which runs one
 * GameCore tick and clears the one-frame flags. Because of that, each press is seen by a single
 * tick. sent and lastSent read the SocketClient's outgoing queue, so requests can be checked
 * without a server.
 */
package game;

import game.com.silvershield.onepiece.GameCore;
import game.com.silvershield.onepiece.GameFont;
import game.com.silvershield.onepiece.MainView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

// Test support for the screens: a device for lcdui's fonts, fresh static
// state, and GameCore's frame fed with keys and taps the way MainView does.
final class ScreenDriver {
    /**
     * The context supplies a display component with no UI, J2SE input, display and fonts, and
     * resources from the class path. platformRequest turns every request down by returning false.
     */
    static void install() throws Exception {
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent dc = new NoUiDisplayComponent();
            final InputMethod im = new J2SEInputMethod();
            final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) { return getClass().getResourceAsStream(n); }
            public boolean platformRequest(String u) { return false; }
        };
        DeviceFactory.setDevice(DeviceImpl.create(context, ScreenDriver.class.getClassLoader(),
            DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
    }

    /**
     * initStatics comes first, and the lines after it set size, touch mode and line height on the
     * fresh state. The line height is read from a font, so install must already have run.
     */
    static void reset(boolean touch) {
        new Static().initStatics();
        MainView.setSize(240, 320);
        Engine.touchScreen = touch;
        Engine.lineHeight = GameFont.normal.getHeight();
        Inbox.messages.clear();
        GameData.inventory.clear();
        MessageBar.queue.clear();
        sent().clear();
    }

    /**
     * Keys and touchReleased are cleared after the tick so a press or release counts once. tapped
     * is kept while touchDown holds, so a drag's press stays set until its release frame.
     */
    static void frame() {
        GameCore.tick();
        Engine.clearKeys();
        Engine.touchReleased = false;
        if (!Engine.touchDown) {
            Engine.tapped = false;
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    static void key(int key) {
        Engine.keyStates[key] = true;
        frame();
    }

    // A press and its release inside one frame.
    static void tap(int x, int y) {
        // touchDown is never set here, so frame clears tapped afterwards and the next tick sees no
        // press.
        Engine.pointerX = x;
        Engine.pointerY = y;
        Engine.pointerMoved = false;
        Engine.tapped = true;
        Engine.touchReleased = true;
        frame();
    }

    // Press at (x, y), move by dy a frame for the given frames, release.
    static void drag(int x, int y, int dy, int moves) {
        // One press frame, then one frame per move with pointerMoved set, then a release frame.
        // For example, drag(x, y, -40, 12) takes 14 frames and releases 480 pixels above y.
        Engine.pointerX = x;
        Engine.pointerY = y;
        Engine.pointerMoved = false;
        Engine.touchDown = true;
        Engine.tapped = true;
        frame();
        for (int i = 0; i < moves; i++) {
            Engine.pointerY += dy;
            Engine.pointerMoved = true;
            frame();
        }
        Engine.touchDown = false;
        Engine.touchReleased = true;
        frame();
    }

    // The requests queued for the server.
    static Vector sent() {
        // The queue field is read by reflection and its live Vector is returned, so clear() on it
        // empties the client's own queue.
        try {
            Field queue = SocketClient.class.getDeclaredField("queue");
            queue.setAccessible(true);
            return ((MessageQueue) queue.get(SocketClient.getInstance())).messages;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Vector.lastElement throws NoSuchElementException when nothing is queued.
     */
    static Message lastSent() {
        return (Message) sent().lastElement();
    }
}
