package com.silvershield.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

import unnamed.Game;

public class GameMidletTest {
    private DisplayAccess display;

    @Test(timeout = 60000)
    public void startsPaintsAndTakesKeys() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false",
            "--usesystemclassloader", "com.silvershield.onepiece.GameMidlet"});
        waitUntilFrame(5);
        Image screen = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        assertTrue(screen.getWidth() > 0);
        int background = pixel(screen, screen.getWidth() / 2, 2);

        // the left softkey opens the main menu, which paints over the world
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        press(-6);
        assertEquals(Game.mainMenu, Game.mainScreen);
        assertEquals(0, Game.mainMenu.tab);
        assertNotEquals(background, pixel(screen, screen.getWidth() / 2, 2));

        // its list pane opens the bag pane
        press(((Canvas) display.getCurrent()).getKeyCode(Canvas.DOWN));
        press(((Canvas) display.getCurrent()).getKeyCode(Canvas.FIRE));
        assertEquals(1, Game.mainMenu.tab);

        // back (the right softkey) closes it
        press(-7);
        assertEquals(null, Game.mainScreen);
    }

    // The key goes in and out through MicroEmulator; then a few frames pass.
    private void press(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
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
