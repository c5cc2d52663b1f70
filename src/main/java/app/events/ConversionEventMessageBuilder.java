/*
 * Builds a ConversionEventMessage by changing the message held in b through the message's
 * package-level accessors, with every mutator calling c() before it reads b. The two add methods
 * first check the list's f_2 flag a. When it is false, the list is swapped for the result of
 * calling a on it with twice its size, so a list of 3 passes 6, and the add lands in the
 * replacement.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.f_2;
import com.appbrain.d.t0_2;

public final class ConversionEventMessageBuilder extends N_2 {
    public ConversionEventMessageBuilder() {
        super(ConversionEventMessage.getDefaultInstance());
    }

    public final void addAdImpression(TrackingSettingsBuilder trackingSettingsBuilder) {
        c();
        ConversionEventMessage message = (ConversionEventMessage) this.b;
        // The other builder's result must be a BannerRequest, or the cast throws
        // ClassCastException.
        BannerRequest request = (BannerRequest) trackingSettingsBuilder.a();
        t0_2 adImpression = ConversionEventMessage.getAdImpression(message);
        if (!((f_2) adImpression).a) {
            ConversionEventMessage.setAdImpression(message, adImpression.a(adImpression.size() * 2));
        }
        ConversionEventMessage.getAdImpression(message).add(request);
    }

    public final void addConversionEvent(LogEvent value) {
        c();
        ConversionEventMessage message = (ConversionEventMessage) this.b;
        t0_2 conversionEvent = ConversionEventMessage.getConversionEvent(message);
        if (!((f_2) conversionEvent).a) {
            ConversionEventMessage.setConversionEvent(message, conversionEvent.a(conversionEvent.size() * 2));
        }
        ConversionEventMessage.getConversionEvent(message).add(value);
    }

    public final void setPhone(DeviceInfo info) {
        c();
        ConversionEventMessage message = (ConversionEventMessage) this.b;
        ConversionEventMessage.setPhone(message, info);
        // Bit 1 records that phone was set.
        ConversionEventMessage.setBitField0_(message, ConversionEventMessage.getBitField0_(message) | 1);
    }

    public final void setIsPresent() {
        c();
        ConversionEventMessage message = (ConversionEventMessage) this.b;
        // Bit 4 records isPresent, which this method can only set to true.
        ConversionEventMessage.setBitField0_(message, ConversionEventMessage.getBitField0_(message) | 4);
        ConversionEventMessage.setIsPresent(message, true);
    }
}
