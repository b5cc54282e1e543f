package unnamed;

import com.silvershield.onepiece.GameImage;

// An image slot: the image loaded for one id, null when there is none.
public class Sprite {
    public GameImage image;
}
