package unnamed;

// A class of the original whose only trace here is its slot in the class
// registry (Static); it holds no state in these files.
public final class Animation {
    /**
     * Nothing to set or clear here; both hooks run without effect.
     */
    public static void initStatics() {
    }

    public static void clearStatics() {
    }
}
