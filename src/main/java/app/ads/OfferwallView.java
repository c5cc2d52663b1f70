/*
 * An offerwall screen that shows a remote page in a WebView with a script bridge and a loading
 * overlay. createView reads InterstitialOptions and the request source from its arguments, picks
 * the server URL, starts a prefetch task, configures the WebView and stacks a centred spinner over
 * it. The page load runs at once when initOnce is initialized, or later through a
 * DeferredLoadTask, and the loaded flag stops it from running twice. buildSignedPayload turns a
 * message into a SHA-1-stamped, gzipped, Base64 form parameter.
 */
package app.ads;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.events.RequestType;
import app.net.PayloadSigner;
import app.net.SignatureScheme;
import app.prefs.BackgroundLoader;
import app.prefs.LazyValue;
import app.prefs.Logger;
import app.prefs.MainThread;
import app.prefs.PlatformSupport;
import app.prefs.PrefsFileStore;
import app.prefs.PrefsManager;
import app.prefs.PrefsWriteTask;
import app.prefs.DisplayUtil;
import app.prefs.ResourceStore;
import app.prefs.WebViewFactory;
import app.proto.SignedMessage;
import app.proto.SignedMessageBuilder;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public final class OfferwallView extends OfferwallBase {
    public static final PayloadSigner encoder = new PayloadSigner(new SignatureScheme());
    /**
     * The sources for which hasNoReturn answers true.
     */
    public static final Set finishingTypes = Collections.unmodifiableSet(new HashSet(
            Arrays.asList(RequestType.SKIPPED_INTERSTITIAL,
                    RequestType.DIRECT,
                    RequestType.USER_COMEBACK_INTERSTITIAL_EVENT,
                    RequestType.ACTIVITY_STARTED_INTERSTITIAL_EVENT)));
    public com.appbrain.a.s_2 bridge;
    public Bundle args;
    public final BuilderDispatcher dispatcher;
    /**
     * Wraps OfferwallInitTask; its initialized flag decides whether createView loads the page
     * directly or through a DeferredLoadTask.
     */
    public final LazyValue initOnce;
    /**
     * Set once LoadUrlTask has run, so neither load point in createView runs it a second time.
     */
    public boolean loaded = false;
    public LinearLayout loadingView;
    public InterstitialOptions options;
    public RequestType source;
    public WebView webView;
    public final ArrayList timings = null;
    public String url;

    public OfferwallView(Host host) {
        super(host);
        LazyValue initOnce = new LazyValue(new OfferwallInitTask(this));
        this.initOnce = initOnce;
        Math.random();
        Globals.shared.remoteConfig.getClass();
        Double.parseDouble(PrefsManager.instance.settingsStore.get().getString("log_offerwall_chance", "0.0"));
        boolean flag = SdkFlags.enabled;
        dispatcher = new BuilderDispatcher((ArrayList) null);
        recordTimestamp();
    }

    /**
     * The unsigned message bytes are hashed with SHA-1, and the first 8 digest bytes, read
     * big-endian, become the long signature. The signed message is then gzipped and Base64-encoded
     * with flags 11 (URL_SAFE, NO_WRAP and NO_PADDING) and prefixed with "data=". A builder that
     * already has a set signature throws IllegalArgumentException.
     */
    public static String buildSignedPayload(SignedMessageBuilder builder) {
        encoder.getClass();
        if (builder.hasSignatureField() && builder.isSignatureSet()) {
            throw new IllegalArgumentException("Already signed");
        }
        byte[][] portions = new byte[1][];
        portions[0] = ((SignedMessage) builder.build()).toByteArray();
        MessageDigest messageDigest;
        try {
            // Every Java platform must provide SHA-1, so this exception is wrapped rather than
            // handled.
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        for (byte[] portion : portions) {
            messageDigest.update(portion);
        }
        builder.setSignature(ByteBuffer.wrap(messageDigest.digest()).getLong());
        builder.markSigned();
        // Rebuilt after the signature is set, so the encoded bytes include it.
        byte[] data = ((SignedMessage) builder.build()).toByteArray();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            OutputStream gzipStream = new GZIPOutputStream(outputStream);
            gzipStream.write(data);
            gzipStream.flush();
            // close writes the gzip trailer, and the buffer is read only after that.
            gzipStream.close();
        } catch (Exception e) {
        }
        return "data=" + Base64.encodeToString(outputStream.toByteArray(), 11);
    }

    @Override
    public final View createView(Bundle arguments, Bundle savedState) {
        recordTimestamp();
        this.args = arguments;
        options = (InterstitialOptions) arguments.getSerializable("intlop");
        if (options == null) {
            Logger.logDebug("",
                    new IllegalStateException("Can't show offerwall without options"));
            return null;
        }
        // -1 is the default when "src" is absent; the resulting source picks the server below and
        // is checked by hasNoReturn.
        source = RequestType.forNumber(arguments.getInt("src", -1));
        // NO_PLAY_STORE sources load from the no-Play server and turn off bridge tracking; every
        // other source uses the offerwall server.
        if (source == RequestType.NO_PLAY_STORE) {
            url = ServerConfigs.noPlayServer.toString();
        } else {
            url = ServerConfigs.offerWallServer.toString();
        }
        OfferwallPrefetchTask task = new OfferwallPrefetchTask(this);
        // Runs on the shared background executor while the WebView is built here.
        BackgroundLoader.executor.execute(task);
        recordTimestamp();
        WebView createdWebView = WebViewFactory.create(context);
        webView = createdWebView;
        // WebViewFactory may return null, and then no view is created and nothing else is set up.
        if (createdWebView == null) {
            return null;
        }
        recordTimestamp();
        com.appbrain.a.s_2 createdBridge = new com.appbrain.a.s_2(host.getActivity(), true, new OfferwallCallbacks(this),
                options.adId);
        bridge = createdBridge;
        if (source == RequestType.NO_PLAY_STORE) {
            createdBridge.setNoTracking();
        }
        recordTimestamp();
        WebView webView0 = webView;
        Globals.shared.getClass();
        PrefsFileStore preferences = PrefsManager.instance.prefsStore.get();
        long currentTime = System.currentTimeMillis();
        // 0 means the cache has never been cleared.
        long lastClearTime = preferences.getLong("last_cache_clear", 0L);
        // The web cache is cleared at most once every three days
        if (lastClearTime != 0L && currentTime >= lastClearTime) {
            long CACHE_CLEAR_THRESHOLD = 259200000L;
            // Example: with the last clear at T and now at T plus 3 days plus 1 ms, the cache is
            // cleared and now is stored. At T plus 1 day, T is kept and nothing is written. A
            // first run stores now without clearing, and a clock earlier than the stored time
            // overwrites it with now.
            if (currentTime > lastClearTime + CACHE_CLEAR_THRESHOLD) {
                webView0.clearCache(true);
            } else {
                currentTime = lastClearTime;
            }
        }
        if (currentTime != lastClearTime) {
            // The map write is locked on the store. Only a caller that flips writePending from
            // false to true posts a PrefsWriteTask, 100 ms later on the main handler.
            synchronized (preferences) {
                preferences.longValues.put("last_cache_clear", currentTime);
            }
            preferences.saveCount.incrementAndGet();
            if (preferences.writePending.compareAndSet(false, true)) {
                Runnable writeTask = new PrefsWriteTask(preferences);
                MainThread.mainHandler.postDelayed(writeTask, 100L);
            }
        }
        WebViewFactory.setup(webView0);
        WebSettings settings = webView0.getSettings();
        settings.setSupportZoom(false);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        boolean blockImages = false;
        settings.setBlockNetworkImage(blockImages);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // The bridge is exposed to page scripts under the name adApi.
        webView.addJavascriptInterface(bridge, "adApi");
        webView.setWebChromeClient(new OfferwallChromeClient(this));
        // Transparent, so the layout behind shows until the page draws.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new OfferwallWebViewClient(this));
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        recordTimestamp();
        LinearLayout newLoadingView = new LinearLayout(context);
        loadingView = newLoadingView;
        recordTimestamp();
        // First load point, which runs only if initialization is already done; otherwise the
        // second block below defers the load.
        if (!loaded) {
            LoadUrlTask load = new LoadUrlTask(this);
            if (initOnce.initialized) {
                load.run();
                loaded = true;
            }
        }
        recordTimestamp();

        LinearLayout loadingView = this.loadingView;
        int paddingDp = DisplayUtil.dp(16.0F);
        GradientDrawable drawable = new GradientDrawable();
        // 0x88000000 is a translucent black rounded box behind the spinner, and -0x333334 is
        // opaque light grey 0xFFCCCCCC.
        drawable.setColor(-2013265920);
        drawable.setCornerRadius(paddingDp);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(-0x333334));
        TextView label = new TextView(context);
        label.setText(Strings.get(ResourceStore.getInstance().language, 25));
        label.setTextColor(-0x333334);
        label.setPadding(0, paddingDp, 0, 0);
        // 1 is vertical orientation and gravity 1 is CENTER_HORIZONTAL, so the label is stacked
        // under the spinner.
        loadingView.setOrientation(1);
        loadingView.setGravity(1);
        PlatformSupport.getInstance().applyBackground(loadingView, drawable);
        loadingView.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
        loadingView.addView(spinner, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loadingView.addView(label, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        recordTimestamp();

        View content = this.webView;
        LinearLayout overlay = this.loadingView;
        // The WebView fills the RelativeLayout and the loading box sits centred on top of it.
        RelativeLayout layout = new RelativeLayout(content.getContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (overlay != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(overlay, params);
        }

        // Second load point: if the page is still not loaded, load it now when initialized, or
        // hand LoadUrlTask to a DeferredLoadTask.
        if (!loaded) {
            LoadUrlTask load = new LoadUrlTask(this);
            if (initOnce.initialized) {
                load.run();
                loaded = true;
            } else {
                DeferredLoadTask wrapper = new DeferredLoadTask(this, load);
                wrapper.start(new Void[0]);
            }
        }

        recordTimestamp();
        return layout;
    }

    @Override
    public final String getName() {
        return "offerwall";
    }

    @Override
    public final boolean handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public final void disableScripts() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
    }

    @Override
    public final void release() {
        WebView webView = this.webView;
        PlatformSupport platform = PlatformSupport.getInstance();
        platform.configureWebView(webView);

        com.appbrain.a.s_2 bridge = this.bridge;
        if (bridge != null) {
            bridge.a();
        }
    }

    @Override
    public final void resume() {
        WebView webView = this.webView;
        PlatformSupport platform = PlatformSupport.getInstance();
        webView.onResume();
    }

    @Override
    public final boolean hasNoReturn() {
        // True when the source is one of the four finishingTypes; a null source gives false.
        RequestType source = this.source;
        return finishingTypes.contains(source);
    }

    /**
     * Appends the current elapsed-realtime time when the timings list exists.
     */
    public final void recordTimestamp() {
        ArrayList timings = this.timings;
        if (timings != null) {
            timings.add(Long.valueOf(SystemClock.elapsedRealtime()));
        }
    }
}
