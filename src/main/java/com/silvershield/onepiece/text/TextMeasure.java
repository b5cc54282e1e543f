package com.silvershield.onepiece.text;

import com.silvershield.onepiece.GameFont;

// The width of a menu label (the bold font).
public final class TextMeasure {
    public static int stringWidth(String s) {
        return GameFont.bold.stringWidth(s);
    }
}
