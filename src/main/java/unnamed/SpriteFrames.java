/*
 * Draws one frame of an image cut into frameCount equal-width columns, wrapping the frame index.
 */
package unnamed;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;

// A horizontal strip of frameCount equal frames in one image.
public class SpriteFrames {
    public GameImage image;
    public int frameCount;

    public SpriteFrames(GameImage image, int frameCount) {
        this.image = image;
        this.frameCount = frameCount;
    }

    public void draw(int frame, int x, int y, int transform, int anchor, GameGraphics g) {
        // With a null image or no frames nothing is drawn, which also avoids dividing by zero
        // below.
        if (image == null || frameCount <= 0) {
            return;
        }
        // A 96 pixel image with 4 frames gives w 24, so frame 6 wraps to 2 and is read from x 48.
        int w = image.width / frameCount;
        g.drawRegion(image, (frame % frameCount) * w, 0, w, image.height, transform, x, y, anchor);
    }

    public void drawFrame(int frame, int x, int y, int transform, int anchor, GameGraphics g) {
        draw(frame, x, y, transform, anchor, g);
    }
}
