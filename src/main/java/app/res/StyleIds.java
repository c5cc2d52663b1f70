/*
 * Holds two resource ids in public static fields that remain reassignable.
 */
package app.res;

public abstract class StyleIds {
    public static int firstId = 0x7f030031;
    public static int secondId = 0x7f030032;
}
