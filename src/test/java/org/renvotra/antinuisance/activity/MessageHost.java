package org.renvotra.antinuisance.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import testsupport.FirstRun;

/** Shared setup of the messaging tests. */
public final class MessageHost {

    private MessageHost() {
    }

    /** testsupport.FirstRun, on a phone that can send SMS. */
    @SuppressWarnings("unchecked")
    public static Application start() throws Exception {
        Application app = FirstRun.start();
        // A phone that can send SMS (the platform's SmsManager refuses without this feature).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // The phone's SMS service ("isms"), which Robolectric does not register: SmsManager.getDefault() asks it
        // for the preferred subscription (divideMessage); it answers the platform's defaults (subscription 0).
        Class<?> isms = Class.forName("com.android.internal.telephony.ISms");
        Binder binder = new Binder();
        Object service = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[]{isms}, (proxy, method, args) ->
                method.getName().equals("asBinder") ? binder : method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        ShadowServiceManager.addBinderService("isms", (Class<? extends IInterface>) isms, (IInterface) service);
        // The platform's SmsManager is one object for the whole run: forget the previous test's messages.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastSentMultimediaMessageParams();
        shadowOf(SmsManager.getDefault()).clearLastDownloadedMultimediaMessageParams();
        return app;
    }

    /** The text of the last toast (AppUtils.showToastMessage shows it in its own layout). */
    public static String toastText() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }
}
