package game.com.silvershield.onepiece;

import javax.microedition.lcdui.Image;

// An image as the game keeps it: the lcdui image and the key it was loaded by.
public class GameImage {
    public Image image;
    public int key;
    public int width;
    public int height;

    public GameImage(Image image, int key) {
        this.image = image;
        this.key = key;
        this.width = image.getWidth();
        this.height = image.getHeight();
    }
}
