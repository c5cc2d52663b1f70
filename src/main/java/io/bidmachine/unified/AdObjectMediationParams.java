/*
 * Wraps a key-value map of network settings and reads entries back as typed values. Every typed
 * getter first resolves the raw entry through getObjectOrNull, which substitutes the caller's
 * default for an absent key. It then hands both that object and the same default to the
 * DataConverter, so all conversion is left to the converter. The map can be filled with put and
 * emptied with clear between reads.
 */
package io.bidmachine.unified;

import io.bidmachine.utils.data.DataConverter;
import io.bidmachine.utils.data.SmartDataConverter;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of {@link UnifiedMediationParams}, which provide
 * wrap {@link Map<String, Object>} with smart parameter cast
 * that provide simply way to handle network configuration
 */
public class AdObjectMediationParams implements UnifiedMediationParams {

    private final Map<String, Object> params;
    private final DataConverter dataConverter;

    public AdObjectMediationParams() {
        // Defaults to an empty HashMap and a SmartDataConverter.
        this(new HashMap<String, Object>(), new SmartDataConverter());
    }

    public AdObjectMediationParams(Map<String, Object> params, DataConverter dataConverter) {
        // The given map is kept by reference, so later changes made by the caller show through the
        // getters.
        this.params = params;
        this.dataConverter = dataConverter;
    }

    public void clear() {
        params.clear();
    }

    @Override
    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public Map<String, Object> getData() {
        // Returns the internal map itself, so edits to it change what the getters read.
        return params;
    }

    @Override
    public Object getObjectOrNull(String keyPrefix, Object defaultValue) {
        // Presence is tested with containsKey, so a key stored with a null value yields null, not
        // the default.
        if (contains(keyPrefix)) {
            return params.get(keyPrefix);
        } else {
            return defaultValue;
        }
    }

    @Override
    public String getStringOrNull(String keyPrefix, String defaultValue) {
        return dataConverter.toStringOrNull(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public Float getFloatOrNull(String keyPrefix, Float defaultValue) {
        return dataConverter.toFloatOrNull(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public Integer getIntegerOrNull(String keyPrefix, Integer defaultValue) {
        return dataConverter.toIntegerOrNull(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public Double getDoubleOrNull(String keyPrefix, Double defaultValue) {
        return dataConverter.toDoubleOrNull(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public Boolean getBooleanOrNull(String keyPrefix, Boolean defaultValue) {
        return dataConverter.toBooleanOrNull(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public boolean getBoolean(String keyPrefix, boolean defaultValue) {
        // The primitive default is boxed to reach getObjectOrNull; when the key is absent the
        // converter sees that boxed default as its input.
        return dataConverter.toBoolean(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public int getInteger(String keyPrefix, int defaultValue) {
        return dataConverter.toInteger(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public float getFloat(String keyPrefix, float defaultValue) {
        return dataConverter.toFloat(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public double getDouble(String keyPrefix, double defaultValue) {
        return dataConverter.toDouble(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    @Override
    public <T> T getOrNull(String keyPrefix, T defaultValue) throws Exception {
        // Declared to throw Exception, so callers must handle whatever the converter raises.
        return dataConverter.toOrNull(getObjectOrNull(keyPrefix, defaultValue), defaultValue);
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }
}
