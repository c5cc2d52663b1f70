/*
 * Abstract base joining BinderStub and BinderInterface; it passes null to BinderStub's
 * constructor.
 */
package ads.core;

public abstract class AbstractBinderStub extends BinderStub implements BinderInterface {
    public static final int DEFAULT_FLAGS = 0;

    protected AbstractBinderStub() {
        super(null);
    }
}
