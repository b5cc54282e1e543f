package game;

import game.com.silvershield.onepiece.ObjectList;

// The screens opened one over another (Engine.screenStack); pop closes the
// top one and makes the one under it current.
public class ScreenStack extends ObjectList {
    public void pop() {
        if (size() > 0) {
            removeAt(size() - 1);
        }
        Engine.currentScreen = size() > 0 ? (Screen) lastElement() : null;
    }
}
