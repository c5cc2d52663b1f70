/*
 * A duration picker that turns on do-not-disturb. On confirm, the checked option becomes a number
 * of minutes: 30, 60 or 120, -1 for until turned off, or a checked custom value. The state is then
 * marked active and a notification is shown. A positive duration schedules an alarm for
 * DoNotDisturbModeStopperReceiver and stores the end time in preferences. The -1 case stores a
 * boolean flag instead and shows the notification with no end date. Back, cancel and a successful
 * confirm all leave through showInterstitialOrFinish.
 */
package org.renvotra.antinuisance.activity;

import adapter.ListSpinnerAdapter;

import app.call2.CallState;

import strings.StringDecoder;

import resources.Layouts;
import app.resources.StringRes;
import resources.ViewIds;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import exception.ValidationException;
import filter.PhoneNumberInputFilter;

import promo.Action;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.renvotra.antinuisance.receiver.DoNotDisturbModeStopperReceiver;

public class DoNotDisturbModeDurationActivity extends BaseActivity {
    RadioButton thirtyMinutesOption, sixtyMinutesOption, twoHoursOption, untilTurnedOffOption, customOption;
    LinearLayout customPanel;
    EditText customValueInput;
    Spinner unitSpinner;
    View confirmButton, cancelButton;

    NotificationManager notificationManager;

    /**
     * Back goes through the same exit path as cancel, leaving the result unset.
     */
    @Override
    public void onBackPressed() {
        showInterstitialOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_do_not_disturb_mode_duration);

        // Must run before the setup below, since the spinner, radio buttons and buttons used there
        // are bound here.
        initViews();

        notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(-419837613369337L));

        // Hours come first and minutes second. The unit is later recognized by comparing the
        // selected item with these same localized strings.
        List<String> units = new ArrayList();
        units.add(getString(StringRes.unit_hours));
        units.add(getString(StringRes.unit_minutes));
        unitSpinner.setAdapter(new ListSpinnerAdapter(units, this));

        thirtyMinutesOption.setText(getString(StringRes.duration_minutes, 30));
        sixtyMinutesOption.setText(getString(StringRes.duration_hour, 1));
        twoHoursOption.setText(getString(StringRes.duration_hours, 2));

        customValueInput.setFilters(new InputFilter[]{
                new PhoneNumberInputFilter()
        });

        refreshAdsAndHeight();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                runAction(new Action() {
                    @Override
                    public void run() {
                        // Stays 0 only when no option is checked, a case that throws before any
                        // state changes.
                        int minutes = 0;

                        if (thirtyMinutesOption.isChecked())
                            minutes = 30;
                        else
                            if (sixtyMinutesOption.isChecked())
                                minutes = 60;
                            else
                                if (twoHoursOption.isChecked())
                                    minutes = 120;
                                else
                                    if (untilTurnedOffOption.isChecked())
                                        minutes = -1;
                                    else
                                        if (customOption.isChecked()) {
                                            // Any ValidationException here leaves run() before
                                            // setDndActive, so a rejected input changes no state.
                                            if (customValueInput.getText().toString().length() == 0)
                                                throw new ValidationException(StringRes.enter_duration);
                                            try {
                                                minutes = Integer.parseInt(customValueInput.getText().toString());
                                                // The raw number is checked before the unit is
                                                // applied. Values from 0 to 1440 pass here; a
                                                // negative value throws at once.
                                                if (minutes < 0 || minutes > 24 * 60)
                                                    throw new ValidationException(StringRes.invalid_duration);
                                                String unitString = unitSpinner.getSelectedItem().toString();
                                                // Hours are turned into minutes. A unit matching
                                                // neither string makes minutes 0, which then fails
                                                // with the enter-duration message.
                                                if (unitString.equals(getString(StringRes.unit_hours)))
                                                    minutes *= 60;
                                                else
                                                    if (!unitString.equals(getString(StringRes.unit_minutes)))
                                                        minutes = 0;

                                                // An input of 0 in either unit, or an unknown unit,
                                                // ends here.
                                                if (minutes == 0)
                                                    throw new ValidationException(StringRes.enter_duration);

                                                // Catches values that grow past a day when converted
                                                // from hours. Example: 25 passes the first check,
                                                // and 25 × 60 = 1500 > 1440 is rejected, while 24 ×
                                                // 60 = 1440 is accepted.
                                                if (minutes > 24 * 60) {
                                                    throw new ValidationException(StringRes.invalid_duration);
                                                }
                                            } catch (NumberFormatException e) {
                                                // Text that can't be parsed, or is too large for
                                                // int, ends up as an invalid-duration message.
                                                throw new ValidationException(StringRes.invalid_duration);
                                            }
                                        } else
                                            throw new ValidationException(StringRes.select_duration);

                        CallState.setDndActive(true);


                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DoNotDisturbModeDurationActivity.this).edit();

                        Date until = null;
                        // Only positive durations get an alarm. The -1 of "until turned off" takes
                        // the else branch and stores a boolean flag.
                        if (minutes > 0) {
                            // The 1l keeps the product in long. Example: 90 minutes gives now +
                            // 5,400,000 ms.
                            long alarm = System.currentTimeMillis() + minutes * (1l * 1000 * 60);
                            AppUtils.createAlarm(alarm, DoNotDisturbModeStopperReceiver.class);
                            Calendar c = Calendar.getInstance();
                            c.add(Calendar.MINUTE, minutes - 1);
                            // The alarm's end time is stored, and the same value becomes the date
                            // shown in the notification.
                            editor.putLong(StringDecoder.decode(-433164896888825L), alarm).apply();

                            until = new Date(alarm);

                        } else
                            editor.putBoolean(StringDecoder.decode(-433194961659897L), true).apply();

                        // until is null in the indefinite case, so the notification is shown
                        // without an end time.
                        SmsAppUtils.showDoNotDisturbNotification(until);

                        setResult(RESULT_OK);
                        showInterstitialOrFinish();
                    }
                });
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showInterstitialOrFinish();
            }
        });

        // Shows the custom panel and moves focus to its field when the custom option is checked,
        // and hides the panel otherwise.
        customOption.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (customOption.isChecked()) {
                    customPanel.setVisibility(View.VISIBLE);
                    customValueInput.requestFocus();
                } else
                    customPanel.setVisibility(View.GONE);
            }
        });

        // Hidden at start, so it appears only after the custom option is checked.
        customPanel.setVisibility(View.GONE);
    }


    @Override
    void initViews() {
        confirmButton = findViewById(ViewIds.confirm_button);
        cancelButton = findViewById(ViewIds.cancel_button);
        thirtyMinutesOption = findViewById(ViewIds.thirty_minutes_option);
        sixtyMinutesOption = findViewById(ViewIds.sixty_minutes_option);
        twoHoursOption = findViewById(ViewIds.two_hours_option);
        untilTurnedOffOption = findViewById(ViewIds.until_turned_off_option);
        customOption = findViewById(ViewIds.custom_option);
        customPanel = findViewById(ViewIds.custom_panel);
        customValueInput = findViewById(ViewIds.custom_value_input);
        unitSpinner = findViewById(ViewIds.unit_spinner);
        adContainer = findViewById(ViewIds.ad_container);
    }
}
