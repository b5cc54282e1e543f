package game;

// The strip of dust puffs drawn under walking monsters; its image is set
// when the resources are loaded.
public final class Effects {
    /**
     * Created when the class loads, so the field is never null; only its image is empty until
     * loading.
     */
    public static SpriteFrames dustPuffs = new SpriteFrames(null, 3);
}
