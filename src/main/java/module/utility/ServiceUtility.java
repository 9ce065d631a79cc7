/*
 * Static helpers for random numbers, null values and building a form string by hand.
 */
package module.utility;

import java.util.Random;

/** Small helpers of the payment screens. */
public class ServiceUtility {

    /** A random number from min to max, both included. */
    public static int randInt(int min, int max) {
        // Example: randInt(5, 9) draws nextInt(5), which gives 0 to 4, and adds 5. If min is above
        // max, nextInt throws.
        return new Random().nextInt(max - min + 1) + min;
    }

    /** The object itself, or "" for null. */
    public static Object chkNull(Object o) {
        return o == null ? "" : o;
    }

    /** "key=value&", the pair as the payment form joins it. */
    public static String addToPostParams(String key, String value) {
        return key + Constants.PARAMETER_EQUALS + value + Constants.PARAMETER_SEP;
    }
}
