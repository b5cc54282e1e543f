package com.silvershield.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

import unnamed.Game;

public class GameMidletTest {
    private DisplayAccess display;
    /**
     * A StringBuffer, since the appender and the handler may run on other threads.
     */
    private final StringBuffer thrown = new StringBuffer();

    /**
     * Every wait loop below is unbounded; the timeout ends a hung run.
     */
    @Test(timeout = 60000)
    public void startsPaintsTakesKeysAndExits() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false",
            "--usesystemclassloader", "com.silvershield.onepiece.GameMidlet"});
        // Five frames make sure the first screen is painted before pixels are read.
        waitUntilFrame(5);
        Image screen = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        assertTrue(screen.getWidth() > 0);
        // A pixel at the top middle serves as the background; the menu must change it.
        int background = pixel(screen, screen.getWidth() / 2, 2);

        // the left softkey opens the main menu, which paints over the world
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        press(-6);
        assertEquals(Game.mainMenu, Game.mainScreen);
        assertEquals(0, Game.mainMenu.tab);
        assertNotEquals(background, pixel(screen, screen.getWidth() / 2, 2));

        // its list pane, opened by a key, has its first row chosen: the bag pane
        press(((Canvas) display.getCurrent()).getKeyCode(Canvas.FIRE));
        assertEquals(1, Game.mainMenu.tab);

        // back (the right softkey) closes it
        press(-7);
        assertEquals(null, Game.mainScreen);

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
        // Binding and then closing gives a port with nothing listening, so the connection fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("game.host", "127.0.0.1");
        System.setProperty("game.port", "" + closed.getLocalPort());
        GameMidlet.connect();
        while (Game.overlayDialog == null) {
            Thread.sleep(50);
        }
        // Gives the frame loop time to show the dialog before keys arrive.
        Thread.sleep(500);
        assertTrue(Game.touchScreen);
        press(((Canvas) display.getCurrent()).getKeyCode(Canvas.RIGHT));
        assertTrue(Game.actions.exitButton.highlighted);
        // A bare keyPressed rather than press, which waits for frames that stop once the MIDlet
        // ends.
        display.keyPressed(((Canvas) display.getCurrent()).getKeyCode(Canvas.FIRE));
        // Null key states mark the emptied registry.
        while (Game.keyStates != null) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        assertEquals("", thrown.toString());
    }

    // The key goes in and out through MicroEmulator; then a few frames pass.
    private void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // Four frames past the current one let the key take effect.
        waitUntilFrame(Game.frameCount + 4);
    }

    private static void waitUntilFrame(int frame) throws InterruptedException {
        while (Game.frameCount < frame) {
            Thread.sleep(50);
        }
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
