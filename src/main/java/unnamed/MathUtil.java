package unnamed;

import java.util.Random;

// Integer math for the game: random numbers, sin/cos in degrees scaled by
// 1000, atan2 in degrees, integer square root and token overlap.
public final class MathUtil {
    // sin of 0..90 degrees, times 1000
    private static final short[] SIN = { 0, 17, 35, 52, 70, 87, 105, 122, 139, 156, 174, 191, 208, 225, 242, 259,
            276, 292, 309, 326, 342, 358, 375, 391, 407, 423, 438, 454, 469, 485, 500, 515, 530, 545, 559, 574, 588,
            602, 616, 629, 643, 656, 669, 682, 695, 707, 719, 731, 743, 755, 766, 777, 788, 799, 809, 819, 829, 839,
            848, 857, 866, 875, 883, 891, 899, 906, 914, 921, 927, 934, 940, 946, 951, 956, 961, 966, 970, 974, 978,
            982, 985, 988, 990, 993, 995, 996, 998, 999, 999, 1000, 1000 };
    // half the side of the box overlaps tests around a token
    private static final int BOX = 12;

    private static Random random;

    static {
        Static.regClass(49);
        initStatics();
    }

    public static void initStatics() {
        // random() throws NullPointerException between clearStatics and the next initStatics.
        random = new Random();
    }

    public static void clearStatics() {
        random = null;
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    // In [0, n).
    public static int random(int n) {
        // An n of zero or less gives 0, so randomRange with max below min returns min.
        if (n <= 0) {
            return 0;
        }
        // Masking the sign bit keeps the remainder non-negative, so the result stays in [0, n)
        // even when nextInt returns a negative value.
        return (random.nextInt() & 0x7FFFFFFF) % n;
    }

    public static int randomBelow(int n) {
        return random(n);
    }

    // In [min, max].
    public static int randomRange(int min, int max) {
        return min + random(max - min + 1);
    }

    // In [-n, n].
    public static int randomSigned(int n) {
        // For example, n = 3 draws from random(7) and subtracts 3, which gives -3..3.
        return random((n << 1) + 1) - n;
    }

    // In [min, max] with a random sign.
    public static int randomSigned(int min, int max) {
        int value = randomRange(min, max);
        return random(2) == 0 ? value : -value;
    }

    public static int normalizeAngle(int angle) {
        // Java's % keeps the sign of the dividend, so -30 % 360 is -30 and becomes 330.
        angle %= 360;
        return angle < 0 ? angle + 360 : angle;
    }

    // sin of an angle in degrees, times 1000.
    public static int sin(int angle) {
        angle = normalizeAngle(angle);
        // The table covers only 0..90, so the other quadrants mirror it: sin(120) is SIN[60] = 866
        // and sin(200) is -SIN[20] = -342.
        if (angle <= 90) {
            return SIN[angle];
        }
        if (angle <= 180) {
            return SIN[180 - angle];
        }
        if (angle <= 270) {
            return -SIN[angle - 180];
        }
        return -SIN[360 - angle];
    }

    public static int cos(int angle) {
        // cos(0) is sin(90), which is 1000.
        return sin(angle + 90);
    }

    // The angle (0..359 degrees) of the vector (dx, dy): cos(a) ~ dx, sin(a) ~ dy.
    public static int atan2(int dx, int dy) {
        // The values are long because SIN[...] * x can pass the int range once a coordinate
        // exceeds about two million.
        long x = abs(dx);
        long y = abs(dy);
        if (x == 0 && y == 0) {
            return 0;
        }
        // first angle of 0..90 where sin(a)*x >= cos(a)*y
        int lo = 0;
        int hi = 90;
        while (lo < hi) {
            int mid = (lo + hi) >> 1;
            // This tests tan(mid) >= y/x by cross-multiplying, so no division happens and x = 0
            // needs no special case.
            if (SIN[mid] * x >= SIN[90 - mid] * y) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }
        // Steps back one degree when lo - 1 is closer to the true angle than lo. For example, dx =
        // dy settles on 45.
        if (lo > 0 && SIN[lo] * x - SIN[90 - lo] * y > SIN[90 - lo + 1] * y - SIN[lo - 1] * x) {
            lo--;
        }
        int angle;
        // A negative dy mirrors the angle below the x axis, and a negative dx mirrors it across
        // the y axis.
        if (dx >= 0) {
            angle = dy >= 0 ? lo : 360 - lo;
        } else {
            angle = dy >= 0 ? 180 - lo : 180 + lo;
        }
        // This turns the 360 - 0 case into 0.
        return normalizeAngle(angle);
    }

    // Integer square root (floor); 0 for negative values.
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int x = value;
        // The first guess is ceil(value / 2), and Newton steps only shrink it until they stop. For
        // example, sqrt(10) goes 10, 5, 3 and returns 3.
        int y = (x >>> 1) + (x & 1);
        while (y < x) {
            x = y;
            // The unsigned shift halves the sum correctly even if the sum passes
            // Integer.MAX_VALUE.
            y = (x + value / x) >>> 1;
        }
        return x;
    }

    // True when the boxes around the two tokens overlap.
    public static boolean overlaps(Token a, Token b) {
        if (a == null || b == null) {
            return false;
        }
        // Centres must be closer than 24 on both axes; exactly 24 apart does not count as an
        // overlap.
        return abs(a.x - b.x) < (BOX << 1) && abs(a.y - b.y) < (BOX << 1);
    }
}
