package game;

import game.com.silvershield.onepiece.GameImage;
import game.com.silvershield.onepiece.Images;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

// Image caches by kind. get(id, set, base) loads "/<base+id>.png" from the
// jar the first time and keeps the slot in the set; the slot's image stays
// null when there is no such resource.
public final class Sprites {
    /**
     * After clearStatics these are null, and get on them throws NullPointerException.
     */
    public static Hashtable cache;     // monster strips, base 1000
    public static Hashtable tiles;     // map tiles, base 0
    public static Hashtable kind3Set;  // base 3000
    public static Hashtable kind4Set;  // base 2000
    public static Hashtable kind5Set;  // base 6000
    public static Hashtable kind7Set;  // base 6500

    static {
        Static.regClass(19);
        initStatics();
    }

    public static void initStatics() {
        cache = new Hashtable();
        tiles = new Hashtable();
        kind3Set = new Hashtable();
        kind4Set = new Hashtable();
        kind5Set = new Hashtable();
        kind7Set = new Hashtable();
    }

    public static void clearStatics() {
        cache = null;
        tiles = null;
        kind3Set = null;
        kind4Set = null;
        kind5Set = null;
        kind7Set = null;
    }

    /**
     * A missing resource is cached as a slot with a null image, so it is looked up only once.
     */
    public static Sprite get(int id, Hashtable set, short base) {
        // id 5 with base 1000 loads "/1005.png". Different sets can reach the same file but cache
        // it apart.
        int key = base + id;
        Integer k = new Integer(key);
        Sprite slot = (Sprite) set.get(k);
        if (slot == null) {
            slot = new Sprite();
            try {
                slot.image = new GameImage(Image.createImage("/" + key + ".png"), key);
                // Only images that loaded are handed to Images.
                Images.put(slot.image);
            } catch (IOException e) {
                slot.image = null;
            }
            set.put(k, slot);
        }
        return slot;
    }
}
