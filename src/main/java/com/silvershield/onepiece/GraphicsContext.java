package com.silvershield.onepiece;

// GameGraphics under the name the world's drawing uses.
public class GraphicsContext extends GameGraphics {
    public GraphicsContext(javax.microedition.lcdui.Graphics g) {
        super(g);
    }
}
