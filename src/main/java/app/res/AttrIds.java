/*
 * Holds one resource id in a public static field that stays reassignable.
 */
package app.res;

public abstract class AttrIds {
    public static int attrId = 0x7f010025;
}
