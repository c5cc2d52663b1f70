package theme;

import java.util.Locale;

import org.renvotra.antinuisance.R;

/** Delivery status reported by the network for a sent message. value() is the name in lower case. */
public enum NetworkType implements Tag {
    DELIVERED(R.string.network_delivered), FORWARDED(R.string.network_forwarded), REJECTED(R.string.network_rejected),
    UNREACHABLE(R.string.network_unreachable), UNDELIVERABLE(R.string.network_undeliverable),
    FAILED(R.string.network_failed), OTHER(R.string.network_other);

    private final int labelRes;

    NetworkType(int labelRes) {
        this.labelRes = labelRes;
    }

    public String value() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** String resource naming the status. */
    public int label() {
        return labelRes;
    }
}
