/*
 * Holds one resource id in a public static field that stays reassignable.
 */
package app.res;

public abstract class ItemIds {
    public static int itemId = 0x7f0c0008;
}
