package game.com.silvershield.onepiece;

import java.util.Hashtable;

// The loaded images by key; lookup gives the colour at the middle of one
// (0 when the key is unknown).
public final class Images {
    public static Hashtable loaded = new Hashtable();

    public static void put(GameImage image) {
        loaded.put(new Integer(image.key), image);
    }

    public static int lookup(int key) {
        GameImage image = (GameImage) loaded.get(new Integer(key));
        if (image == null || image.image == null) {
            return 0;
        }
        int[] rgb = new int[1];
        image.image.getRGB(rgb, 0, 1, image.width / 2, image.height / 2, 1, 1);
        return rgb[0];
    }
}
