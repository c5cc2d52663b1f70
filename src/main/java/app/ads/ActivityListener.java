/*
 * Bridges activity callbacks to a host. On show, it reports status 4 for the host's listener id,
 * marks the host launched, shows the placement on the host's activity and closes the host. Close
 * only closes the host, and cancel only reports.
 */
package app.ads;

public final class ActivityListener implements ActivityCallback {
    public final ActivityHost host;

    public ActivityListener(ActivityHost host) {
        this.host = host;
    }

    @Override
    public final void onShow() {
        ActivityHost host = this.host;
        RequestCounter.report(host.getListenerId(), 4);
        host.launched = true;
        PlacementState state = new PlacementState(host.placementKey, host.placementInfo);
        state.attempts = host.getListenerId();
        AdUtil.showPlacement(host.activityHolder.getActivity(), state);
        host.close();
    }

    @Override
    public final void onClose() {
        host.close();
    }

    @Override
    public final void onCancel() {
        RequestCounter.report(host.getListenerId(), 4);
    }
}
