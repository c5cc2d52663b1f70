/*
 * Gates entry to another activity behind a password, PIN or fingerprint check, and on success
 * records the unlock time, clears the holding flag and starts the activity class named in the
 * launch intent, passing the launch extras along through copyExtras. onCreate applies the theme
 * before super.onCreate, reads the lock type and recovery contacts, then sets up the views by lock
 * type. Fingerprint mode hides the text input and runs authentication between onResume and
 * onPause, while password and PIN modes go through verifyPassword. From the third wrong entry on,
 * the lock hint and, when both recovery contacts are stored, a recovery button appear.
 */
package org.renvotra.antinuisance.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.call2.CallState;
import app.call2.LabeledValue;
import app.dialog.RecoveryDialog;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.FingerprintAuthHelper;
import app.sms2.SmsAppUtils;
import exception.ValidationException;
import promo.Action;
import strings.StringDecoder;
import theme.ColorScheme;
import theme.LockType;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Date;

public class LockScreenActivity extends ThemedActivity {

    ImageView lockIcon;
    TextView titleView;
    EditText passwordInput;
    TextView errorView;
    Button submitButton;
    Button recoverButton;
    /**
     * Resolved in onCreate from a class name carried by the launch intent; unlockApp starts it.
     */
    Class targetActivity;
    /**
     * Created only in fingerprint mode and null otherwise, which is what onResume and onPause
     * check before starting or cancelling authentication.
     */
    FingerprintAuthHelper fingerprintHelper;
    LockType lockType;
    /**
     * Counts wrong entries for this activity instance and is never reset, so once it reaches 3
     * every further failure shows the hint again.
     */
    int failedAttempts;
    /**
     * Both are read from secure prefs in onCreate; the recovery button is offered only when both
     * are non-null.
     */
    String recoveryEmail;
    String recoveryPhone;

    // Carries the launch extras over to the intent of the activity opened after unlocking
    public static void copyExtras(Intent source, Intent destination) {
        // Boolean extras are always written, falling back to false, while the numeric and string
        // extras below are copied only when present.
        boolean isCall = source.getBooleanExtra(StringDecoder.decode(-404302716659705L), false);
        destination.putExtra(StringDecoder.decode(-404324191496185L), isCall);
        boolean isSms = source.getBooleanExtra(StringDecoder.decode(-404345666332665L), false);
        destination.putExtra(StringDecoder.decode(-404367141169145L), isSms);
        // -1 marks an absent numeric extra, so a launch intent without a call id leaves the
        // destination without that key.
        long callId = source.getLongExtra(StringDecoder.decode(-404388616005625L), -1L);
        if (callId != -1L) {
            destination.putExtra(StringDecoder.decode(-404414385809401L), callId);
        }
        long messageId = source.getLongExtra(StringDecoder.decode(-404440155613177L), -1L);
        if (messageId != -1L) {
            destination.putExtra(StringDecoder.decode(-404465925416953L), messageId);
        }
        long notificationId = source.getIntExtra(StringDecoder.decode(-404491695220729L), -1);
        if (notificationId != -1L) {
            destination.putExtra(StringDecoder.decode(-404517465024505L), notificationId);
        }
        long threadId = source.getLongExtra(StringDecoder.decode(-404543234828281L), -1L);
        if (threadId != -1L) {
            destination.putExtra(StringDecoder.decode(-404564709664761L), threadId);
        }
        long phoneTypeId = source.getLongExtra(StringDecoder.decode(-404586184501241L), -1L);
        if (phoneTypeId != -1L) {
            destination.putExtra(StringDecoder.decode(-404607659337721L), phoneTypeId);
        }
        // String and list extras are copied only when non-null, so absent ones stay absent in the
        // destination.
        String normalizedNumber = source.getStringExtra(StringDecoder.decode(-404629134174201L));
        if (normalizedNumber != null) {
            destination.putExtra(StringDecoder.decode(-404654903977977L), normalizedNumber);
        }
        String permission = source.getStringExtra(StringDecoder.decode(-404680673781753L));
        if (permission != null) {
            destination.putExtra(StringDecoder.decode(-404702148618233L), permission);
        }
        boolean outgoing = source.getBooleanExtra(StringDecoder.decode(-404723623454713L), false);
        destination.putExtra(StringDecoder.decode(-404736508356601L), outgoing);
        String smsBody = source.getStringExtra(StringDecoder.decode(-404749393258489L));
        if (smsBody != null) {
            destination.putExtra(StringDecoder.decode(-404861062408185L), smsBody);
        }
        ArrayList<String> uris = source.getStringArrayListExtra(StringDecoder.decode(-404972731557881L));
        if (uris != null) {
            destination.putStringArrayListExtra(StringDecoder.decode(-404989911427065L), uris);
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the layout already inflated
     * into the window.
     */
    void findViews() {
        lockIcon = findViewById(IdRes.lockIcon);
        titleView = findViewById(IdRes.lockTitle);
        passwordInput = findViewById(IdRes.passwordInput);
        errorView = findViewById(IdRes.passwordError);
        submitButton = findViewById(IdRes.submitButton);
        recoverButton = findViewById(IdRes.recoverButton);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme setup runs before super.onCreate so that setTheme is applied before the window and
        // its views are created.
        SmsAppUtils.initialize(this);
        // Picks the ThemeMode whose value matches the value stored in the settings.
        ThemeMode themeMode = (ThemeMode) AppUtils.findByValue(ThemeMode.values(), CallState.getSettings().themeValue);
        setTheme(themeMode.getThemeResId());
        applyThemeColors(themeMode);
        applyNavigationBarStyle(themeMode);
        lockType = CallState.getLockType();
        // Either contact may be missing, in which case recovery is never offered.
        recoveryEmail = SmsAppUtils.getSecurePrefs().getString((StringDecoder.decode(-404199637444601L)), null);
        recoveryPhone = SmsAppUtils.getSecurePrefs().getString((StringDecoder.decode(-404221112281081L)), null);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // disable the autofill, Android 8.0
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        setContentView(LayoutRes.lockScreenActivity);
        try {
            // On ClassNotFoundException the stack trace is printed and targetActivity keeps its
            // default null.
            targetActivity = Class.forName(getIntent().getStringExtra(StringDecoder.decode(-404242587117561L)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        findViews();
        // The current conversation's scheme takes priority, and the default scheme is used only
        // when it is null.
        ColorScheme scheme = CallState.getConversationScheme() != null ? CallState.getConversationScheme() : CallState.getDefaultScheme();
        // mutate() gives this view its own drawable state, so the color filter does not tint other
        // uses of the same drawable resource.
        lockIcon.getDrawable().mutate();
        lockIcon.getDrawable().setColorFilter(scheme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

        if ((LockType.PIN.equals(lockType))) {
            // PIN mode switches to a digit keyboard with masked input; password mode keeps the
            // input type set in the layout.
            passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }

        if (LockType.FINGERPRINT.equals(lockType)) {
            lockIcon.setImageResource(DrawableRes.ic_fingerprint_white_24dp);
            titleView.setText(StringRes.fingerprintPrompt);
            titleView.setTextAppearance(android.R.style.TextAppearance_Small);
            titleView.setTextSize(9);
            // tint stays null for themes other than DARK and BLACK, and the filter is then cleared
            // so the icon shows its own colors.
            Integer tint = null;
            if (ThemeMode.DARK.equals(themeMode)) {
                tint = ContextCompat.getColor(this, ColorRes.fingerprintTintDark);
            } else if (ThemeMode.BLACK.equals(themeMode)) {
                tint = ContextCompat.getColor(this, ColorRes.fingerprintTintBlack);
            }
            // setImageResource installed a new drawable, so it is mutated again before it is
            // tinted.
            lockIcon.getDrawable().mutate();
            if (tint != null) {
                lockIcon.getDrawable().setColorFilter(tint, PorterDuff.Mode.SRC_ATOP);
            } else {
                lockIcon.getDrawable().clearColorFilter();
            }
            Vibrator vibrator = (Vibrator) getSystemService(StringDecoder.decode(-404264061954041L));
            fingerprintHelper = new FingerprintAuthHelper(this);
            fingerprintHelper.setSuccessListener(new FingerprintAuthHelper.OnAuthSucceededListener() {
                @Override
                public void onAuthSucceeded() {
                    unlockApp();
                }
            });
            // Copied into a final local so the anonymous listener and its delayed Runnable can
            // read it.
            final Integer tintCopy = tint;
            fingerprintHelper.setFailureListener(new FingerprintAuthHelper.OnAuthFailedListener() {
                @Override
                public void onAuthFailed() {
                    // A failed scan flashes the icon in a fixed color, and 1800 ms later it is
                    // restored to the theme tint or to no filter.
                    lockIcon.getDrawable().setColorFilter(Color.parseColor(StringDecoder.decode(-430278678865913L)), PorterDuff.Mode.SRC_ATOP);
                    lockIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tintCopy != null) {
                                lockIcon.getDrawable().setColorFilter(tintCopy, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                lockIcon.getDrawable().clearColorFilter();
                            }
                        }
                    }, 1800L);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            // The pattern alternates off and on durations in ms (wait 180, vibrate
                            // 450, wait 180, vibrate 450), and a repeat index of -1 plays it once.
                            vibrator.vibrate(VibrationEffect.createWaveform(new long[]{180, 450, 180, 450}, -1));
                        } catch (Exception e) {
                            // ignore
                        }

                    } else {
                        // Before API 26 the older long[] overload plays the same pattern.
                        vibrator.vibrate(new long[]{180, 450, 180, 450}, -1);
                    }
                }
            });
            // Fingerprint mode takes no typed input, so the field and the submit button are
            // hidden.
            passwordInput.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key event or the IME Done action triggers verification;
                // returning false lets the editor's default handling go on.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    verifyPassword();
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPassword();
            }
        });
        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report carries the recovery email as its label and the recovery phone as its
                // value.
                LabeledValue devInfo = new LabeledValue();
                devInfo.label = recoveryEmail;
                devInfo.value = recoveryPhone;
                // The non-cancelable dialog stays up until sendReport runs one of the two
                // Runnables: the first also opens RecoveryDialog, the second only dismisses.
                final ProgressDialog reportingProgress = new ProgressDialog(LockScreenActivity.this);
                reportingProgress.setMessage(getString(StringRes.recoveryInProgress));
                reportingProgress.setCancelable(false);
                reportingProgress.show();
                SmsAppUtils.sendReport(devInfo, new Runnable() {
                    @Override
                    public void run() {
                        reportingProgress.dismiss();
                        new RecoveryDialog(recoveryPhone, lockType, LockScreenActivity.this).show();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        reportingProgress.dismiss();
                    }
                }, submitButton);
            }
        });
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    private void verifyPassword() {

        // Failures are signaled by throwing ValidationException with a message resource. The whole
        // check runs through AppUtils.runSafely.
        final Action action = new Action() {
            @Override
            public void run() {
                // Whitespace-only input counts as empty, but the untrimmed text is what gets
                // compared with the stored secret.
                String incomingPassword = passwordInput.getText().toString();
                if (incomingPassword == null || incomingPassword.trim().isEmpty()) {
                    throw new ValidationException(StringRes.passwordEmpty);
                }
                if (!AppUtils.checkPassword(incomingPassword, CallState.getLockSecret())) {
                    failedAttempts++;
                    // From the third failure on (attempts 3, 4, 5 and so on), the hint and
                    // recovery are offered, and the incorrect-password error is still thrown each
                    // time.
                    if (failedAttempts >= 3) {

                        if (CallState.getLockHint() != null) {

                            // Joins the localized label and the stored hint through a format
                            // string.
                            String message = String.format(StringDecoder.decode(-403186025162745L), getString(StringRes.failedAttemptsHint), CallState.getLockHint());
                            errorView.setText(message);
                            errorView.setVisibility(View.VISIBLE);
                        }

                        if (recoveryEmail != null && recoveryPhone != null) {
                            recoverButton.setVisibility(View.VISIBLE);
                        }
                    }
                    throw new ValidationException(StringRes.passwordIncorrect);
                } else {
                    unlockApp();
                }
            }
        };
        AppUtils.runSafely(action);
    }

    /**
     * Marks the unlock and clears the holding state before navigating, and finish() removes the
     * lock screen afterwards.
     */
    private void unlockApp() {
        CallState.setLastUnlock(new Date());
        CallState.setHolding(false);
        Intent activityIntent = new Intent(this, targetActivity);
        // NEW_TASK together with CLEAR_TASK makes the target the root of a fresh task, and
        // EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        copyExtras(getIntent(), activityIntent);
        startActivity(activityIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 12121000 with RESULT_OK is handled: a toast is shown,
        // MainActivity is started and finishAffinity closes this task's activities.
        if (requestCode == 12121000 && resultCode == RESULT_OK) {
            AppUtils.showSuccessToast(StringRes.passwordReset);
            startActivity(new Intent(this, MainActivity.class));
            finishAffinity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here and restarting in onResume limits authentication to the time the
        // activity is in the foreground.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthentication();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (fingerprintHelper != null) {
            fingerprintHelper.startAuthentication();
        }
    }
}
