/*
 * Runnable that only calls session.a(), so that call can be posted to run later.
 */
package app.ads;

public final class SessionStarter implements Runnable {
    public final com.appbrain.a.s_2 session;

    public SessionStarter(com.appbrain.a.s_2 session) {
        this.session = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.session.a();
    }
}
