/*
 * Holds the scene on screen; registered as class 24 and reset to null on both init and clear.
 */
package game;

// The current scene.
public final class Scene {
    public static SceneView current;

    static {
        Static.regClass(24);
        initStatics();
    }

    public static void initStatics() {
        current = null;
    }

    public static void clearStatics() {
        current = null;
    }
}
