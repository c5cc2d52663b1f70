/*
 * Builds five static TextConfig entries. Each comes from a draft holding a comma-separated default
 * host list, a value key, an optional path suffix with its own key, a maximum length and an
 * enabled flag. adServerApi is derived from adServer's finished fields, so adServer must be built
 * first in the static block.
 */
package app.ads;

import app.prefs.TextConfig;
import app.prefs.TextConfigDraft;

/**
 * Server base URLs to be used.
 *
 */
public abstract class ServerConfigs {
    public static final TextConfig sdkServer;
    public static final TextConfig adServer;
    public static final TextConfig adServerApi;
    public static final TextConfig offerWallServer;
    public static final TextConfig noPlayServer;

    static {
        // Only the sdk and ad server defaults list two hosts; the offer wall and no-play defaults
        // list one.
        TextConfigDraft sdkDraft =
                new TextConfigDraft("https://sdk.appbrain.com,https://sdk-b.apptornado.com");
        sdkDraft.valueKey = "pserver";
        sdkDraft.defaultSeparator = "/api/pb?action=";
        sdkDraft.separatorKey = "ppath";
        sdkDraft.maxLength = 8086;
        sdkDraft.enabled = true;
        sdkServer = new TextConfig(sdkDraft);

        TextConfigDraft adDraft = new TextConfigDraft(
                "https://applift-a.apptornado.com,https://applift-b.apptornado.com");
        adDraft.valueKey = "adserver";
        adDraft.enabled = true;
        adDraft.maxLength = 8092;
        adServer = new TextConfig(adDraft);

        // Same settings as adServer, with the API path added.
        TextConfigDraft apiDraft = new TextConfigDraft(adServer.defaultValue);
        apiDraft.maxLength = adServer.maxLength;
        apiDraft.enabled = adServer.enabled;
        apiDraft.valueKey = adServer.valueKey;
        apiDraft.fallback = adServer.fallback;
        apiDraft.defaultSeparator = "/api/pb?action=";
        apiDraft.separatorKey = "ppath";
        adServerApi = new TextConfig(apiDraft);

        // The offer wall and no-play entries share one host and one value key. They differ only in
        // path suffix and its key, and both leave fallback null.
        TextConfigDraft offerWallDraft = new TextConfigDraft("https://applift-a.apptornado.com");
        offerWallDraft.maxLength = 8092;
        offerWallDraft.enabled = true;
        offerWallDraft.valueKey = "owserver";
        offerWallDraft.fallback = null;
        offerWallDraft.defaultSeparator = "/offerwall/";
        offerWallDraft.separatorKey = "offer_url";
        offerWallServer = new TextConfig(offerWallDraft);

        TextConfigDraft noPlayDraft = new TextConfigDraft("https://applift-a.apptornado.com");
        noPlayDraft.maxLength = 8092;
        noPlayDraft.enabled = true;
        noPlayDraft.valueKey = "owserver";
        noPlayDraft.fallback = null;
        noPlayDraft.defaultSeparator = "/no-google-play";
        noPlayDraft.separatorKey = "noplaypath";
        noPlayServer = new TextConfig(noPlayDraft);
    }
}
