/*
 * Runnable that passes count to j on target's d, unless n() is true and count does not exceed l(),
 * in which case nothing is called.
 */
package app.ads;

public final class ValueSetTask implements Runnable {
    public final int count;
    public final com.appbrain.a.s_2 target;

    public ValueSetTask(com.appbrain.a.s_2 target, int count) {
        this.count = count;
        this.target = target;
    }

    @Override
    public final void run() {
        if (this.target.d.n() && this.count <= this.target.d.l()) {
            return;
        }
        this.target.d.j(this.count);
    }
}
