/*
 * When run, calls p() on the service's d field and then b() on its b field, in that order.
 */
package app.ads;

import com.appbrain.a.s_2;

public final class FlushTask implements Runnable {
    public final s_2 service;

    public FlushTask(s_2 service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.d.p();
        service.b.b();
    }
}
