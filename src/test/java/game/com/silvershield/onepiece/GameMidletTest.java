package game.com.silvershield.onepiece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import game.Engine;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;

public class GameMidletTest {
    @Test
    public void startsPaintsAndTakesKeys() throws Exception {
        org.microemu.app.Headless.main(new String[] {"--logCallLocation", "false",
            "--usesystemclassloader", "game.com.silvershield.onepiece.GameMidlet"});
        waitFor(50);
        while (Engine.frameCount < 5) {
            waitFor(50);
        }
        Image screen = (Image) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        assertTrue(screen.getWidth() > 0);
        int background = pixel(screen, screen.getWidth() / 2, 2);

        // the left softkey opens the main menu, which paints over the world
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(-6);
        display.keyReleased(-6);
        int frame = Engine.frameCount;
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
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    private static void waitFor(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
