/*
 * Holds one shared FrequencyCap built with its no-argument constructor.
 */
package app.ads;

public abstract class AppDefaults {
    public static final FrequencyCap DEFAULTS = new FrequencyCap();
}
