/*
 * Click handler that hands an interstitial off for display. It reports code 4 for the controller's
 * request id and marks the controller shown. It then builds a PlacementState from the controller's
 * options and request type, launches it on the host's activity, and finishes the controller.
 */
package app.ads;

import android.view.View;

public final class ShowClickListener implements View.OnClickListener {
    public final InterstitialController controller;

    public ShowClickListener(InterstitialController interstitialController) {
        this.controller = interstitialController;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InterstitialController interstitialController = this.controller;
        RequestCounter.report(interstitialController.getRequestId(), 4);
        interstitialController.shown = true;
        PlacementState placement = new PlacementState(interstitialController.options, interstitialController.requestType);
        // attempts carries the request id here, replacing its -1 default before the launch.
        placement.attempts = interstitialController.getRequestId();
        InterstitialLauncher.launch(interstitialController.host.getActivity(), placement);
        // Finishing comes after the launch, so the host's activity is still reachable when the
        // launch reads it.
        interstitialController.finish();
    }
}
