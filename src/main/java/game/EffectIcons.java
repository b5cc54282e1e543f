package game;

import java.util.Hashtable;

// The effect marks by item effect type, loaded as images 7000 + type.
public final class EffectIcons {
    private static Hashtable icons = new Hashtable();
    private static Hashtable images = new Hashtable();

    public static EffectIcon get(int type) {
        Integer k = new Integer(type);
        EffectIcon icon = (EffectIcon) icons.get(k);
        if (icon == null) {
            icon = new EffectIcon(Sprites.get(type, images, (short) 7000).image);
            icons.put(k, icon);
        }
        return icon;
    }
}
