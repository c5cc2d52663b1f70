/*
 * Declares a setter for an external-callback flag that returns Kotlin Unit.
 */
package ads.core;

public interface FlagSetter {
    kotlin.Unit setExternalCallback(boolean z);
}
