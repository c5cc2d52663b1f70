package org.renvotra.antinuisance.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.InCallService;
import android.telecom.Phone;
import android.telecom.PhoneAccountHandle;

import com.android.internal.telecom.IInCallAdapter;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.renvotra.antinuisance.activity.CallActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.call2.CallState;
import app.db.RecordStore;
import testsupport.AppHost;

/** The telephony side of a call: calls the system hands to the bound InCallService, and what the app asks of them. */
public final class CallHost {

    private CallHost() {
    }

    /** A fresh process: no loaded state, a new database, no tracked calls. */
    public static void freshProcess() {
        RecordStore.closeDatabase();
        CallState.setSettings(null);
        CallActivity.activeCalls.clear();
    }

    /** The system binds the app's InCallService (the app is the default dialer). */
    public static CallService bindCallService() {
        CallService service = Robolectric.buildService(CallService.class, new Intent(InCallService.SERVICE_INTERFACE)).create().get();
        service.onBind(new Intent(InCallService.SERVICE_INTERFACE));
        return service;
    }

    /** A call in the given state from the number (null: a hidden caller); the telecom commands the app sends go to commands. */
    public static Call call(String number, int state, final List<String> commands) {
        IInCallAdapter telecom = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    commands.add(method.getName());
                    return null;
                });
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, "tc@" + number), ClassParameter.from(InCallAdapter.class, new InCallAdapter(telecom)),
                ClassParameter.from(int.class, state), ClassParameter.from(String.class, AppHost.app().getPackageName()),
                ClassParameter.from(int.class, 35));
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName("com.android.phone", "Telephony"), "sim1");
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(state)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null)).setAccountHandle(sim).build());
        return call;
    }

    public static List<String> commands() {
        return new CopyOnWriteArrayList<>();
    }

    /** The system hands a ringing call to the bound service (its Phone lists the call, then onCallAdded). */
    public static List<String> ring(CallService service, String number) {
        List<String> commands = commands();
        Call call = call(number, Call.STATE_RINGING, commands);
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        ShadowLooper.idleMainLooper();
        return commands;
    }
}
