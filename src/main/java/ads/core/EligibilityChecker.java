package ads.core;

import ads_mobile_sdk.jl2;

/** A generic interface for services that check for eligibility. */
public interface EligibilityChecker {
    /**
     * Checks if the given object is eligible.
     *
     * @param param The object to check.
     * @return true if eligible.
     */
    boolean isEligible(jl2 param);

    /**
     * Checks if the given object is blocked.
     *
     * @param param The object to check.
     * @return true if blocked.
     */
    boolean isBlocked(jl2 param);
}
