// Stand-in for the app maker's server (house promotions, promoted apps, lock-recovery mail), which can't be had
// here: like a server out of reach, every request ends in its failure callback.
package server;

public final class MakerServer {

    private MakerServer() {
    }

    /** Asks for a house promotion, the promoted apps or a recovery mail; the answer never comes. */
    public static void request(Runnable onFailure) {
        if (onFailure != null) {
            onFailure.run();
        }
    }
}
