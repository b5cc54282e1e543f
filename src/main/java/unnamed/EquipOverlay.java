package unnamed;

import java.util.Hashtable;

import com.silvershield.onepiece.GameGraphics;
import com.silvershield.onepiece.GameImage;

// The mark of an equipment effect drawn at the top-left of an item cell, by
// effect id (images 7000 + id, cached).
public class EquipOverlay {
	private static Hashtable overlays = new Hashtable();
	private static Hashtable images = new Hashtable();

	public GameImage image;

	public EquipOverlay(GameImage image) {
		this.image = image;
	}

	public static EquipOverlay forId(int id) {
		Integer key = new Integer(id);
		EquipOverlay overlay = (EquipOverlay) overlays.get(key);
		if (overlay == null) {
			Sprite sprite = SpriteBank.get((short) id, images, (short) 7000);
			overlay = new EquipOverlay(sprite != null ? sprite.image : null);
			overlays.put(key, overlay);
		}
		return overlay;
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
