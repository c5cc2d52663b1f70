/*
 * Turns a Gson JSON object into a vf3 fill configuration. It returns null when the object is null
 * or when its fill definition maps to no usable pm0 constant. Each optional field falls back to a
 * default when absent: fill definition 0, retention 0 ms, callback delay 50 ms, nofills before
 * throttle 0, and post-throttle nofills null.
 */
package ads.core;

import ads_mobile_sdk.pm0;
import ads_mobile_sdk.vf3;

import com.google.gson.m_2;

public abstract class FillConfigParser {

    public static vf3 parseFillConfig(m_2 config) {
        Integer noPostThrottleCount = null;
        if (config == null) {
            return null;
        }
        com.google.gson.j_2 fillDefinition = config.K("fill_definition");
        int defaultNofills = 0;
        // A missing fill_definition becomes 0, and that value still goes through the lookup below.
        int fillValue = fillDefinition != null ? fillDefinition.s() : 0;
        pm0.b.getClass();
        pm0[] values = pm0.values();
        int length = values.length;
        int index = 0;
        pm0 match;
        // Scans pm0's constants in order for the first one whose field a equals the fill value; if
        // none matches, match stays null and is then mapped to INVALID.
        while (true) {
            if (index >= length) {
                match = null;
                break;
            }
            match = values[index];
            if (match.a == fillValue) {
                break;
            }
            index++;
        }
        pm0 fillType = match == null ? pm0.INVALID : match;
        // Both an unmatched value and a matched constant that is INVALID reject the whole config.
        if (fillType == pm0.INVALID) {
            return null;
        }
        com.google.gson.j_2 retentionElement = config.K("nofill_retention_time_ms");
        long retentionMillis = retentionElement != null ? retentionElement.w() : 0L;
        com.google.gson.j_2 delayElement = config.K("callback_delay_ms");
        long delayMillis = delayElement != null ? delayElement.w() : 50L;
        com.google.gson.j_2 nofillsElement = config.K("nofills_before_throttle");
        int nofills = nofillsElement != null ? nofillsElement.s() : defaultNofills;
        com.google.gson.j_2 postThrottleElement = config.K("post_throttle_nofills_before_throttle");
        Integer postThrottleNofills = postThrottleElement != null ? Integer.valueOf(postThrottleElement.s()) : noPostThrottleCount;
        M3.a_2.a_3 durationCompanion = M3.a_2.b;
        M3.d_2 unit = M3.d_2.MILLISECONDS;
        // Both millisecond counts are converted with the MILLISECONDS unit, so a missing
        // callback_delay_ms gives a 50 ms delay.
        long retention = M3.c_2.s(retentionMillis, unit);
        long delay = M3.c_2.s(delayMillis, unit);
        return new vf3(nofills, postThrottleNofills, retention, delay, fillType);
    }
}
