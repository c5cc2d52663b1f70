/*
 * Handles the install-referrer connection result. Response 0 asks InstallReferrerFetcher to read
 * details from the session, and response 3 logs a developer error. Every response then calls a()
 * on the session and counts down the fetcher's latch, which releases the wait in buildReport.
 */
package app.ads;

import android.content.Context;

import app.prefs.Logger;
import g0.a_2;
import g0.c_2;

public final class ReferrerCallback implements c_2 {
    public final Context context;
    public final a_2 referrerSession;
    public final InstallReferrerFetcher reportCollector;

    public ReferrerCallback(InstallReferrerFetcher installReferrerFetcher, Context context, a_2 referrerSession, long timestamp) {
        this.context = context;
        this.referrerSession = referrerSession;
        this.reportCollector = installReferrerFetcher;
    }

    @Override
    public final void a(int response) {
        if (response != 0) {
            if (response == 3) {
                Logger.warn("", new IllegalStateException("developer error"));
            }
        } else {
            try {
                this.reportCollector.fetch(this.context, this.referrerSession);
            } catch (Exception exception) {
                Logger.warn("handle_referrer_resp", exception);
            }
        }
        this.referrerSession.a();
        this.reportCollector.latch.countDown();
    }

    @Override
    public final void b() {
    }
}
