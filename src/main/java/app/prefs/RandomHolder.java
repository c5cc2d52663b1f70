/*
 * A single Random instance shared across the process, created when the class loads.
 */
package app.prefs;

import java.util.Random;

public abstract class RandomHolder {

    public final static Random RANDOM = new Random();
}
