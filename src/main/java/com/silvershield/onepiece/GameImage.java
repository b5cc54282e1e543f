package com.silvershield.onepiece;

import javax.microedition.lcdui.Image;

// An image as the game keeps it: the lcdui image, its size and its pixels
// (0xAARRGGBB, row by row).
public class GameImage {
    public Image nativeImage;
    public int[] data;
    public int width;
    public int height;

    public GameImage(Image image) {
        nativeImage = image;
        width = image.getWidth();
        height = image.getHeight();
        data = new int[width * height];
        image.getRGB(data, 0, width, 0, 0, width, height);
    }
}
