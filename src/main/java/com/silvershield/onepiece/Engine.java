package com.silvershield.onepiece;

import unnamed.Static;

// The frame loop of the game over unnamed.Game (clock, input, screens, world).
public final class Engine {
    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
