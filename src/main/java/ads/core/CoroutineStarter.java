/*
 * Implements a one-argument callable on top of u3.k_2 that does no work of its own. create returns
 * a fresh instance bound to the given continuation. invoke and invokeSuspend each call t3.b_2.f
 * and o3.l_2.b, then return o3.r_2.a.
 */
package ads.core;

import B3.l_2;

public final class CoroutineStarter extends u3.k_2 implements l_2 {
    public CoroutineStarter(s3.e_2 continuation) {
        super(1, continuation);
    }

    @Override
    public final s3.e_2 create(s3.e_2 continuation) {
        return new CoroutineStarter(continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        s3.e_2 continuation = (s3.e_2) obj;
        new CoroutineStarter(continuation);
        o3.r_2 unit = o3.r_2.a;
        t3.b_2.f();
        o3.l_2.b(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        t3.b_2.f();
        o3.l_2.b(obj);
        return o3.r_2.a;
    }
}
