/*
 * Builds rectangular int grids; newIntGrid only forwards to create2D, and every cell starts at
 * zero.
 */
package game;

// Array helpers.
public final class ArrayUtil {
    public static int[][] create2D(int rows, int columns) {
        return new int[rows][columns];
    }

    public static int[][] newIntGrid(int rows, int columns) {
        return create2D(rows, columns);
    }
}
