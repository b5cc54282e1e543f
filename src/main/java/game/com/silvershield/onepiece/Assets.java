package game.com.silvershield.onepiece;

import game.Component;
import game.Dialog;
import game.Effects;
import game.ListBase;
import game.SpriteFrames;
import game.Static;
import game.Unit;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// The fonts of panel titles and panel text, and the loading of the shared images.
public final class Assets {
    public static GameFont titleFont;
    public static GameFont bodyFont;

    static {
        Static.regClass(39);
        initStatics();
    }

    public static void initStatics() {
        titleFont = GameFont.bold;
        bodyFont = GameFont.plain;
    }

    public static void clearStatics() {
        titleFont = null;
        bodyFont = null;
    }

    // Fills the shared image slots from the jar once the device exists; a
    // missing resource leaves its image null.
    public static void load() {
        // This needs the device, so it is called from MainView's constructor. Component and Unit
        // share one shadow image object.
        Component.shadow = Unit.shadowImage = image("/shadow.png");
        Component.arrowImage = image("/arrow.png");
        Component.currencyIcon = image("/currency.png");
        Component.emptyCell = image("/empty.png");
        Component.statusIcons = new SpriteFrames(image("/status.png"), 6);
        Component.slotIcons = new SpriteFrames(image("/slots.png"), 10);
        game.Images.closeIcon = ListBase.closeIcon = image("/close.png");
        ListBase.icon = image("/action.png");
        Dialog.spinner = new SpriteFrames(image("/spinner.png"), 4);
        Effects.dustPuffs.image = image("/dust.png");
    }

    private static GameImage image(String name) {
        try {
            // Image.createImage throws IOException for a resource it cannot read, giving null
            // here; GameGraphics draws nothing for a null image.
            return new GameImage(Image.createImage(name), 0);
        } catch (IOException e) {
            return null;
        }
    }
}
