package com.silvershield.onepiece;

import javax.microedition.lcdui.Image;

// Facts about images: the height of an lcdui image, the colour of a pixel array.
public final class ImageUtil {
    public static int getHeight(Image image) {
        return image == null ? 0 : image.getHeight();
    }

    // The colour of the picture: the middle pixel, or the first opaque one
    // after it when that is transparent (0 when there is none).
    public static int getColor(int[] data) {
        if (data == null || data.length == 0) {
            return 0;
        }
        for (int i = 0; i < data.length; i++) {
            int pixel = data[(data.length / 2 + i) % data.length];
            if ((pixel >>> 24) != 0) {
                return pixel;
            }
        }
        return 0;
    }
}
