package game.com.silvershield.onepiece;

import javax.microedition.lcdui.Image;

// Sizes of an lcdui image (0 when there is none).
public final class ImageUtil {
    public static int getWidth(Image image) {
        return image == null ? 0 : image.getWidth();
    }

    public static int getHeight(Image image) {
        return image == null ? 0 : image.getHeight();
    }
}
