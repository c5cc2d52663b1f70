/*
 * Empty abstract layer above ActivityBase; all of its behavior comes from its ancestors.
 */
package app.prefs;

public abstract class AppActivityBase extends ActivityBase
{
}
