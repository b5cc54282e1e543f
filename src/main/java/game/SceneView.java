package game;

// The scene on screen (Scene.current); refresh asks for it to be drawn anew.
public class SceneView {
    public void refresh() {
        Engine.needsRepaint = true;
    }
}
