package unnamed;

import java.util.Random;

/** The frame clock, counted up once a frame, and the random numbers. */
public final class Ticker {

    public static int time = 0;
    private static Random random = new Random();

    /** True on every n-th frame of the clock. */
    public static boolean every(int n) {
        return time % n == 0;
    }

    /** A number from 0 to n - 1. */
    public static int random(int n) {
        return random.nextInt(n);
    }
}
