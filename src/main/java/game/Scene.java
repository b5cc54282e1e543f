package game;

// The current scene.
public final class Scene {
    public static SceneView current;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        current = null;
    }

    public static void clears() {
        current = null;
    }
}
