/*
 * Runnable that handles a click within a session. When owner.b() returns true, it calls owner.a(),
 * logs the url, label and extra through ClickLogger, and increments the "ow_click" count. Either
 * way, it then calls owner.b.c() and passes a ClickResult carrying that flag, the click data and
 * the code to ClickHandler, together with the title.
 */
package app.ads;

public final class ClickTask implements Runnable {
    public final String title;
    public final String url;
    public final com.appbrain.a.s_2 owner;
    public final int code;
    public final String label;
    public final String extra;

    public ClickTask(com.appbrain.a.s_2 session, String str, String str2, String str3, String str4, int i) {
        this.title = str;
        this.url = str2;
        this.label = str3;
        this.extra = str4;
        this.code = i;
        this.owner = session;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The flag is captured once, so the ClickResult reports the value from before owner.a()
        // ran.
        boolean pending = this.owner.b();
        if (pending) {
            this.owner.a();
            ClickLogger.instance.log(this.url, this.label, this.extra);
            RemoteSettings.incrementCount("ow_click");
        }
        this.owner.b.c();
        ClickHandler.handle(this.owner.a, this.title, new ClickResult(pending, this.url, this.label, this.extra, this.code));
    }
}
