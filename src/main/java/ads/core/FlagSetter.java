package ads.core;

public interface FlagSetter {
    /**
     * Takes one boolean flag per call. The interface defines no meaning for the returned object.
     */
    o3.r_2 setExternalCallback(boolean z);
}
