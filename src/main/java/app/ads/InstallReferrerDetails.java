/*
 * Immutable holder for an install referrer string and two timestamps, with a toString that quotes
 * the referrer in single quotes.
 */
package app.ads;

public final class InstallReferrerDetails {
    public final String installReferrer;
    public final int referrerClickTimestamp;
    public final int installBeginTimestamp;

    public InstallReferrerDetails(String referrer, long clickTimestamp, long installTimestamp) {
        installReferrer = referrer;
        // Both timestamps are narrowed from long to int, which keeps only their low 32 bits.
        referrerClickTimestamp = (int) clickTimestamp;
        installBeginTimestamp = (int) installTimestamp;
    }

    @Override
    public final String toString() {
        return "InstallReferrerDetails{" +
                "installReferrer='" + installReferrer + '\'' +
                ", referrerClickTimestamp=" + referrerClickTimestamp +
                ", installBeginTimestamp=" + installBeginTimestamp +
                '}';
    }
}
