/*
 * Final BaseHandler subclass that adds no members and inherits everything unchanged.
 */
package ads.core;

public final class DefaultErrorHandler extends BaseHandler {
}
