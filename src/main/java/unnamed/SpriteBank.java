package unnamed;

import com.silvershield.onepiece.GameImage;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// Image caches by kind. get(id, set, base) loads "/<base+id>.png" from the
// jar the first time and keeps the slot in the set; the slot's image stays
// null when there is no such resource.
public final class SpriteBank {
    public static Hashtable defaultSet;    // map tiles, base 0
    public static Hashtable type3Sprites;  // base 3000
    public static Hashtable type4Sprites;  // base 2000
    public static Hashtable type5Sprites;  // base 6000
    public static Hashtable type7Sprites;  // base 6500

    static {
        Static.regClass(19);
        initStatics();
    }

    public static void initStatics() {
        defaultSet = new Hashtable();
        type3Sprites = new Hashtable();
        type4Sprites = new Hashtable();
        type5Sprites = new Hashtable();
        type7Sprites = new Hashtable();
    }

    public static void clearStatics() {
        defaultSet = null;
        type3Sprites = null;
        type4Sprites = null;
        type5Sprites = null;
        type7Sprites = null;
    }

    public static Sprite get(short id, Hashtable set, short base) {
        // Key and file name are both base + id, so within one set id 5 at base 1000 and id 1005 at
        // base 0 share one slot.
        Integer key = new Integer(base + id);
        Sprite slot = (Sprite) set.get(key);
        if (slot == null) {
            slot = new Sprite();
            try {
                slot.image = new GameImage(Image.createImage("/" + (base + id) + ".png"));
            } catch (IOException e) {
                slot.image = null;
            }
            // The slot is stored even when loading failed, so a missing resource is tried only
            // once and later calls get the slot with a null image.
            set.put(key, slot);
        }
        return slot;
    }

    public static Sprite lookup(short id, Hashtable set, short base) {
        return get(id, set, base);
    }
}
