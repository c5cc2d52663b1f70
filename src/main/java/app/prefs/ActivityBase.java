/*
 * Empty abstract layer over the WebView base that adds no members.
 */
package app.prefs;

public abstract class ActivityBase extends WebViewActivityBase
{
}
