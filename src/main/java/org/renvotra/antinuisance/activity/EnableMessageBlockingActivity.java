/*
 * Turns on the message-blocking flag in the shared settings and saves it through
 * BlockingSettingsRepository. On the dialog path, the save happens only after confirmation,
 * followed by a request to become the default SMS app; cancelling finishes with nothing changed.
 */
package org.renvotra.antinuisance.activity;

import app.db.BlockingSettingsRepository;

import app.call2.CallState;

import strings.StringDecoder;

import app.resources.StringRes;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import promo.Action;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;

/**
 * Asks for confirmation and then turns on message blocking. Nothing is shown unless
 * needsRoleRequest is true; otherwise blocking is turned on at once and the screen closes.
 */
public class EnableMessageBlockingActivity extends BaseActivity {
    /**
     * Left empty because no layout is set and no views are bound.
     */
    @Override
    void initViews() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SmsAppUtils.needsRoleRequest()) {
            Action cancelAction = new Action() {
                @Override
                public void run() {
                    finish();
                }
            };

            Action confirmAction = new Action() {
                @Override
                public void run() {
                    // The flag is set and saved before the default-SMS request, so it is stored
                    // even if that request is declined.
                    CallState.getSettings().messageBlockingEnabled = true;
                    BlockingSettingsRepository.getInstance().save(CallState.getSettings());
                    // Records the current default SMS package under a fixed key. This runs before
                    // requestDefaultSmsApp, so the value saved is the app that was default before
                    // the request.
                    PreferenceManager.getDefaultSharedPreferences(EnableMessageBlockingActivity.this).edit().putString(StringDecoder.decode(-430652341020665L), Telephony.Sms.getDefaultSmsPackage(CallState.getAppContext())).apply();
                    SmsAppUtils.requestDefaultSmsApp(EnableMessageBlockingActivity.this);
                    finish();
                }
            };

            AppUtils.createDialog(StringRes.enable_message_blocking_prompt, StringRes.enable_message_blocking_confirm, confirmAction, cancelAction, this);
        } else {
            // On this path no dialog appears and no default SMS package is recorded; only the flag
            // is set and saved.
            CallState.getSettings().messageBlockingEnabled = true;
            BlockingSettingsRepository.getInstance().save(CallState.getSettings());
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
