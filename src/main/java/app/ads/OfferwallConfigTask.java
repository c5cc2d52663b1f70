/*
 * Fetches settings from the server in the background and applies any returned pref to the shared
 * globals. parseResponse sends the stored SuggestionRequest, parses the bytes as PrefsSettings and
 * returns null on any failure. applyResponse then ignores results that are null or carry no pref.
 */
package app.ads;

import app.events.PrefsSettings;
import app.events.SuggestionRequest;
import app.net.ServerApi;
import app.prefs.BackgroundLoader;

public final class OfferwallConfigTask extends BackgroundLoader {
    public final SuggestionRequest request;

    public OfferwallConfigTask(SuggestionRequest suggestionRequest) {
        request = suggestionRequest;
    }

    @Override
    public final Object parseResponse(Object[] params) {
        Void[] _unused = (Void[]) params;
        try {
            ServerApi provider = AdRequestProvider.getInstance();
            SuggestionRequest request = this.request;
            provider.getClass();
            com.appbrain.d.j0_2 parser = PrefsSettings.parser();
            // A null body from fetch becomes a null message, which applyResponse skips.
            byte[] data = provider.fetch(request, "ai");
            com.appbrain.d.W_2 message;
            if (data == null) {
                message = null;
            } else {
                com.appbrain.d.S_2 typedParser = (com.appbrain.d.S_2) parser;
                typedParser.getClass();
                com.appbrain.d.k_2 registry = com.appbrain.d.S_2.b;
                int length = data.length;
                message = com.appbrain.d.W_2.g(typedParser.a, data, length, registry);
                // A parsed message that fails the W_2.l check throws, and the catch below turns
                // that into null.
                if (message != null && !com.appbrain.d.W_2.l(message, true)) {
                    Throwable failure = new com.appbrain.d.m_2();
                    throw new com.appbrain.d.E0_2(failure.getMessage());
                }
            }
            return (PrefsSettings) message;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    public final void applyResponse(Object result) {
        PrefsSettings response = (PrefsSettings) result;
        if (response == null || !response.hasPref()) {
            return;
        }
        Globals.shared.applyServerUpdate(response.getPref());
    }
}
