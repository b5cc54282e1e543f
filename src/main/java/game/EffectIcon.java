package game;

import game.com.silvershield.onepiece.GameGraphics;
import game.com.silvershield.onepiece.GameImage;

// The mark of an item effect, drawn at the top-left of an item cell.
public class EffectIcon {
    public GameImage image;

    public EffectIcon(GameImage image) {
        this.image = image;
    }

    public void draw(GameGraphics g, int x, int y, int size) {
        if (image == null) {
            return;
        }
        int w = image.width < size ? image.width : size;
        int h = image.height < size ? image.height : size;
        g.drawRegion(image, 0, 0, w, h, 0, x, y, 0);
    }
}
