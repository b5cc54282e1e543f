/*
 * Allocates a zero-filled rows-by-columns int grid; negative sizes throw.
 */
package unnamed;

// Array helpers.
public final class ArrayUtil {
    public static int[][] newIntGrid(int rows, int columns) {
        return new int[rows][columns];
    }
}
