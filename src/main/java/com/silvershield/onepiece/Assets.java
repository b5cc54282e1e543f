package com.silvershield.onepiece;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import unnamed.PopupPanel;
import unnamed.Projectile;
import unnamed.Pane;
import unnamed.Sprite;
import unnamed.SpriteFrames;
import unnamed.Static;
import unnamed.Unit;
import unnamed.Widget;

// The fonts of panel text and panel headings, and the loading of the shared images.
public final class Assets {
    /**
     * Holds the same object as Font.plainFont, not a copy: replacing Font.plainFont later does not
     * change this until initStatics runs again.
     */
    public static Font textFont;
    public static Font headerFont;

    static {
        // Slot 39 in the Static registry. initStatics runs right after it, so both fonts are set
        // as soon as the class loads.
        Static.regClass(39);
        initStatics();
    }

    public static void initStatics() {
        textFont = Font.plainFont;
        headerFont = GameFont.bold;
    }

    public static void clearStatics() {
        textFont = null;
        headerFont = null;
    }

    // Fills the shared image slots from the jar once the device exists; a
    // missing resource leaves its image null.
    public static void load() {
        // One image fills both shadow slots.
        Widget.shadowImage = Unit.unitShadow = image("/shadow.png");
        Widget.cursorImage = image("/arrow.png");
        Widget.currencyIcon = image("/currency.png");
        Widget.emptyCellImage = image("/empty.png");
        Widget.statusFrames = new SpriteFrames(image("/status.png"), 6);
        Widget.slotFrames = new SpriteFrames(image("/slots.png"), 10);
        Pane.closeIcon = image("/close.png");
        Pane.confirmIcon = Pane.actionIcon = image("/action.png");
        PopupPanel.spinnerFrames = PopupPanel.spriteSheet = new SpriteFrames(image("/spinner.png"), 4);
        // Must come after the currency icon is loaded, because the projectile's image is that
        // icon.
        Projectile.icon = new Sprite();
        Projectile.icon.image = Widget.currencyIcon;
    }

    private static GameImage image(String name) {
        try {
            return new GameImage(Image.createImage(name));
        } catch (IOException e) {
            // A missing or unreadable resource gives null. GameGraphics.drawImage and drawRegion
            // draw nothing for a null image.
            return null;
        }
    }
}
