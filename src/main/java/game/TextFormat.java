/*
 * Builds the signed digit string, then inserts a comma before each remaining group of three
 * digits.
 */
package game;

// Number formatting for the dialogs: thousands separated by commas.
public final class TextFormat {
    public static String formatValue(int value) {
        // Widening to long before negating makes Integer.MIN_VALUE give 2147483648 instead of
        // overflowing.
        String digits = String.valueOf(value < 0 ? -(long) value : (long) value);
        StringBuffer out = new StringBuffer();
        if (value < 0) {
            out.append('-');
        }
        for (int i = 0; i < digits.length(); i++) {
            // For "1234567", commas go before indexes 1 and 4, which gives "1,234,567".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append(',');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
