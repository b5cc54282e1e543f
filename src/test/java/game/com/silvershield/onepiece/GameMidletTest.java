/*
 * Starts the MIDlet in a headless emulator and drives it like a user, then checks Engine's static
 * state and the pixels of the device display. Every wait is counted in Engine.frameCount, so each
 * check happens a set number of frames after its key event. The run follows one fixed order: open
 * the main menu, close it, fail a connection, then choose Exit from the dialog that appears.
 * Before the connection fails, a logger appender and a default uncaught-exception handler are
 * installed, and both feed `thrown`, which must still be empty once the MIDlet has ended.
 */
package game.com.silvershield.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import game.Engine;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.log.Logger;
import org.microemu.log.LoggerAppender;
import org.microemu.log.LoggingEvent;

public class GameMidletTest {
    /**
     * Collects the throwable of each logged event that carries one and each uncaught exception,
     * but only from the moment those hooks are installed partway through the test.
     */
    private final StringBuffer thrown = new StringBuffer();

    @Test(timeout = 60000)
    public void startsPaintsTakesKeysAndExits() throws Exception {
        // The MIDlet is named by its class, so it runs from the test classpath with no packaged
        // suite.
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false",
            "--usesystemclassloader", "game.com.silvershield.onepiece.GameMidlet"});
        waitFor(50);
        // The frame counter only rises while the frame loop runs, so reaching five frames means
        // the first screen has been painted before any pixel is read.
        while (Engine.frameCount < 5) {
            waitFor(50);
        }
        Image screen = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        assertTrue(screen.getWidth() > 0);
        // Samples one pixel at the top centre of the world view to compare after the menu opens.
        int background = pixel(screen, screen.getWidth() / 2, 2);

        // the left softkey opens the main menu, which paints over the world
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(-6);
        display.keyReleased(-6);
        int frame = Engine.frameCount;
        // Waits a set number of frames rather than a set time, so the check follows the key by
        // five frames however slow the machine is.
        while (Engine.frameCount < frame + 5) {
            waitFor(50);
        }
        assertEquals(Engine.mainMenu, Engine.currentScreen);
        assertNotEquals(background, pixel(screen, screen.getWidth() / 2, 2));

        // back (the right softkey) closes it
        display.keyPressed(-7);
        display.keyReleased(-7);
        frame = Engine.frameCount;
        while (Engine.frameCount < frame + 5) {
            waitFor(50);
        }
        assertEquals(null, Engine.currentScreen);

        // a failed connection offers Retry and Exit; on this phone with a pointer
        // Right and fire choose Exit, which ends the MIDlet and empties the
        // registry with nothing thrown, by the host or the frame loop
        Logger.addAppender(new LoggerAppender() {
            public void append(LoggingEvent event) {
                if (event.getThrowable() != null) thrown.append(event.getThrowable());
            }
        });
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                thrown.append(e);
            }
        });
        // Binding to port 0 and closing again gives a port number with nothing listening, so the
        // connection attempt is refused at once.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", "" + closed.getLocalPort());
        GameMidlet.connect();
        while (Engine.dialog == null) {
            waitFor(50);
        }
        waitFor(500);
        assertTrue(Engine.touchScreen);
        // Game-action key codes depend on the device, so they are taken from the current Canvas.
        Canvas canvas = (Canvas) display.getCurrent();
        display.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        display.keyReleased(canvas.getKeyCode(Canvas.RIGHT));
        frame = Engine.frameCount;
        while (Engine.frameCount < frame + 5) {
            waitFor(50);
        }
        assertTrue(Engine.commands.exitCommand.highlighted);
        display.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        // The MIDlet is taken as ended once Engine.keyStates goes null; this loop has no limit of
        // its own, so only the 60-second timeout ends it if Exit never runs.
        while (Engine.keyStates != null) {
            waitFor(50);
        }
        // The pause lets late exceptions from the host or the frame loop reach `thrown` before it
        // is checked.
        waitFor(500);
        assertEquals("", thrown.toString());
    }

    /**
     * Reads a single ARGB pixel by asking getRGB for a 1 x 1 region.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
