/*
 * Holds one shared ConstantsTable instance that is created when the class loads.
 */
package ads.core;

public abstract class SharedConstants {
    public static final ConstantsTable INSTANCE = new ConstantsTable();
}
