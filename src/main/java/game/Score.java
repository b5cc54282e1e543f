package game;

// The current attack combo: its sequence number and step.
public final class Score {
    public static int currentSequence;
    public static int sequenceStep;

    /**
     * Puts the combo back into the same zero state initStatics creates.
     */
    public static void clearStatics() {
        currentSequence = 0;
        sequenceStep = 0;
    }

    static {
        Static.regClass(8);
        initStatics();
    }

    public static void initStatics() {
        currentSequence = 0;
        sequenceStep = 0;
    }
}
