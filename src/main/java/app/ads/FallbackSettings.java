/*
 * Adds nothing to BaseSettings; it is a distinct final subtype of it.
 */
package app.ads;

public final class FallbackSettings extends BaseSettings {
}
