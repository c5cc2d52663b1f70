package ads.core;

import C3.l_2;

/** A {@link Resolver} that always returns {@code null}. */
public final class NoOpResolver implements Resolver {
    @Override
    public final ResolvedEntry resolve(String name) {
        l_2.e(name, "name");
        return null;
    }
}
