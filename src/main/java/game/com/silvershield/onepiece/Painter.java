package game.com.silvershield.onepiece;

// A class of the original whose only trace here is its slot in the class
// registry (Static, slot 43); it holds no state in these files.
public class Painter {
    /**
     * Nothing to set or clear here; both hooks run without effect.
     */
    public static void initStatics() {
    }

    public static void clearStatics() {
    }
}
