/*
 * Decides whether a given set of interstitial settings is acceptable.
 */
package app.ads;

import app.events.InterstitialSettings;

public interface Filter {
  boolean accept(InterstitialSettings settings);
}
