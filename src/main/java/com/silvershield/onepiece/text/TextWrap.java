package com.silvershield.onepiece.text;

import com.silvershield.onepiece.Font;

// Wraps body text (the body font, as ScrollText draws it).
public final class TextWrap {
    public static String[] wrap(String s, int width) {
        // Reads Font.plainFont at call time, so Font's statics must be in place.
        return Font.plainFont.wrapText(s, width);
    }
}
