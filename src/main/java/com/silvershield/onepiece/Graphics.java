package com.silvershield.onepiece;

// GameGraphics under its short name.
public class Graphics extends GameGraphics {
    public Graphics(javax.microedition.lcdui.Graphics g) {
        super(g);
    }
}
