/*
 * Returns value1 + value2 - value3 + value4 with int wraparound, so combine(1, 2, 3, 4) gives 4.
 */
package ads.core;

/** Helper for arithmetic operations. */
public abstract class ArithmeticHelper {
    public static int combine(int value1, int value2, int value3, int value4) {return value1 + value2 - value3 + value4;}


    }
