/*
 * Maps a mechanism name to a DeviceAttestation. A null context, a null name or any name other than
 * the single one checked below gives null. A failure while constructing the attestation is logged
 * and also gives null.
 */
package ads.core;

import ads_mobile_sdk.DeviceAttestation;

import android.content.Context;
import android.util.Log;

/**
 * Creates a {@link DeviceAttestation} for a supported mechanism identifier, or returns null.
 */
public final class AttestationFactory {
    public static DeviceAttestation createAttestation(Context context, String mechanism) {
        if (mechanism == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        try {
            if ("FireTVFOSDAT".equals(mechanism)) {
                return new DeviceAttestation(context);
            }
            return null;
        } catch (Exception e) {
            Log.e("OMIDLIB", "Error creating attestation mechanism: " + mechanism, e);
            return null;
        }
    }
}
