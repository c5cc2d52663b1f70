/*
 * Guides the user through taking the dialer and SMS roles and granting runtime permissions. It
 * then prepares the app's database and opens the screen whose class name came in the launching
 * intent. The dialer button starts the chain: it either asks for the dialer role or goes straight
 * to the SMS role prompt, and a granted SMS role leads to requestMissingPermissions. That method
 * repeats system permission prompts through onRequestPermissionsResult until every listed
 * permission is held. Database setup runs on SmsAppUtils' executor behind a non-cancelable
 * progress dialog, and the hand-off to the next screen is posted back to the UI thread.
 */
package org.renvotra.antinuisance.activity;

import app.call2.CallState;
import app.db.BlockingSettingsRepository;
import app.db.RecordStore;
import app.dialog.MessageDialog;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import model.AppSettings;
import strings.StringDecoder;
import theme.ThemeMode;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteFullException;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionsScreenActivity extends ThemedActivity  {

	/**
	 * Static so the static initDatabaseThen can use it; it logs database setup failures other than
	 * SecurityException.
	 */
	private static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-405535372273657L));

	Button dialerButton;
	/**
	 * Loaded from preferences in onCreate; when true, the dialer button skips the dialer role
	 * request and goes straight to the SMS step.
	 */
	boolean dialerPromptShown;
	/**
	 * Loaded from preferences in onCreate; when true, promptSmsRoleThenPermissions skips the SMS
	 * role dialog even if SmsAppUtils reports the role is still needed.
	 */
	boolean smsPromptShown;
	/**
	 * Used by the dialer button to read the current default dialer package before the role is
	 * requested.
	 */
	TelecomManager telecomManager;
	SharedPreferences prefs;
	/**
	 * Resolved in onCreate from a class name passed in the intent; if the class cannot be found it
	 * stays null and is still handed to openNextActivity.
	 */
	Class targetClass;

    /**
     * Requests the listed permissions that are not granted yet; once all of them are granted,
     * initializes the database and opens the target screen.
     */
	private void requestMissingPermissions() {
		// Only permissions still denied are collected, so the system prompt never lists one the
		// app already holds.
		List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : CallState.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            // Request code 0; the answer arrives in onRequestPermissionsResult, which calls this
            // method again. The return makes setup wait until the user has answered.
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 0);
			return;
        }

        // All permissions are already granted — no system prompts, proceed to DB init immediately.
        if (!prefs.getBoolean(StringDecoder.decode(-405114465478649L), false) && SmsAppUtils.isDefaultSmsApp()) {
            // initDatabaseThen shows its own progress dialog, also syncs SIM messages and records
            // completion in preferences, which the path below does not.
            initDatabaseThen(new Runnable() {
                @Override
                public void run() {
                    openNextActivity(PermissionsScreenActivity.this, targetClass);
                }
            }, PermissionsScreenActivity.this);
            return;
        }

        // All permissions are already granted — show progress and initialize the DB before proceeding.
        final ProgressDialog initProgress = new ProgressDialog(PermissionsScreenActivity.this);
        initProgress.setMessage(getString(StringRes.progress_message));
        initProgress.setCancelable(false);
        initProgress.show();

        // The root view is captured here on the UI thread so the worker can post back to it when
        // it finishes.
        final View rootView = getWindow().getDecorView().getRootView();
        SmsAppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The database is opened before the scheduled-event import, contact sync and
                    // rule and block-list reloads that follow.
                    RecordStore.openDatabase(PermissionsScreenActivity.this);
                    SmsAppUtils.importScheduledEvents();
                    SmsAppUtils.syncBlockedContacts();
                    SmsAppUtils.reloadBlockRules();
                    SmsAppUtils.reloadBlockList();
                    // startActivity and finish must run on the main thread, so the hand-off is
                    // posted instead of called from the worker.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            continueToNextScreen();
                        }
                    });
                } finally {
                    // Runs whether setup succeeded or threw; the checks keep dismiss from being
                    // called on a finishing or destroyed activity, whose window is going away.
                    if (initProgress.isShowing() && !isFinishing() && !isDestroyed()) {
                        initProgress.dismiss();
                    }
                }
            }
        });
    }
	
	/**
	 * Explains the SMS role in a dialog and, when the dialog closes, starts the system role
	 * request; the answer returns in onActivityResult under SMS_ROLE_REQUEST. When the role is not
	 * needed or the prompt flag is already set, it goes directly to the permission requests.
	 */
	private void promptSmsRoleThenPermissions() {
        CallState.setAppContext(getApplicationContext());
		if (!smsPromptShown && SmsAppUtils.needsRoleRequest()) {
			Dialog dialog = new MessageDialog(StringRes.sms_role_title, StringRes.sms_role_message, PermissionsScreenActivity.this);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Remember the current default SMS app before requesting the role
					prefs.edit().putString(StringDecoder.decode(-427242136987641L), Telephony.Sms.getDefaultSmsPackage(PermissionsScreenActivity.this)).apply();
					// The role request starts only after the dialog is dismissed, so the
					// explanation is always seen first; the previous default package was saved
					// just above.
					SmsAppUtils.requestDefaultSmsApp(PermissionsScreenActivity.this);
				}
			});
			dialog.show();
		} else {
			requestMissingPermissions();
		}
	}

    /**
     * Used by the worker in requestMissingPermissions; it always forwards the stored targetClass.
     */
    private void continueToNextScreen() {
        openNextActivity(PermissionsScreenActivity.this, targetClass);
    }

    /**
     * Static so initDatabaseThen's callback can call it for any activity. It drops one entry from
     * CallState's shared permission list, clears the pending flag, starts the target in a fresh
     * task and finishes the given activity.
     */
    private static void openNextActivity(Activity permissionActivity, Class targetActivity) {
        PreferenceManager.getDefaultSharedPreferences(permissionActivity);
        // Removing this entry changes the list that requestMissingPermissions and
        // onRequestPermissionsResult walk, so later checks no longer require it.
        CallState.getRequiredPermissions().remove(StringDecoder.decode(-405166005086201L));
        CallState.setPermissionsPending(false);
        Intent activityIntent = new Intent(permissionActivity, targetActivity);
        // NEW_TASK with CLEAR_TASK replaces the existing task, so Back from the target cannot
        // return to this screen; EXCLUDE_FROM_RECENTS keeps that task out of the recents list.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A boolean extra on the incoming intent is passed on as true; when it is absent the
        // default false applies and nothing is added.
        if (permissionActivity.getIntent().getBooleanExtra(StringDecoder.decode(-405286264170489L), false)) {
            activityIntent.putExtra(StringDecoder.decode(-405307739006969L), true);
        }
        permissionActivity.startActivity(activityIntent);
        permissionActivity.finish();
    }

    /**
     * Opens the database on a background thread behind a progress dialog and then runs
     * {@code onSuccess} on the UI thread; does nothing once initialization has been recorded.
     * On failure the database files are deleted, an error is shown and the process exits.
     */
    public static void initDatabaseThen(final Runnable onSuccess, final Activity activity) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A set flag means a previous run already finished the whole sequence and wrote the flag
        // with commit below.
        if (prefs.getBoolean(StringDecoder.decode(-405140235282425L), false)) {
            return;
        }
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(activity.getString(StringRes.progress_message));
        progress.setCancelable(false);
        progress.show();
        final View rootView = activity.getWindow().getDecorView().getRootView();
        SmsAppUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RecordStore.openDatabase(activity);
                    SmsAppUtils.importScheduledEvents();
                    SmsAppUtils.syncBlockedContacts();
                    SmsAppUtils.reloadBlockRules();
                    SmsAppUtils.reloadBlockList();
                    // This step is the one the worker in requestMissingPermissions does not
                    // perform.
                    SmsAppUtils.syncSimMessages();
                    // commit writes synchronously on the worker, so the flag is stored before
                    // onSuccess is posted.
                    prefs.edit().putBoolean(StringDecoder.decode(-433237911332857L), true).commit();
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess.run();
                        }
                    });
                } catch (Exception e) {
                    // On any failure the open database is closed first, then its file and a second
                    // file named from the same path plus a suffix are deleted.
                    RecordStore.closeDatabase();
                    File db = activity.getDatabasePath(StringDecoder.decode(-433263681136633L));
                    db.delete();
                    new File(db.getAbsolutePath() + StringDecoder.decode(-433349580482553L)).delete();
                    // Message choice: a generic database error by default, storage-full when
                    // SQLiteFullException is the exception or its direct cause, and a security
                    // message for SecurityException, which is also the only case not logged. For
                    // example, an exception whose cause is SQLiteFullException gives the
                    // storage-full message and is logged.
                    int messageRes = StringRes.database_error;
                    if (e instanceof SQLiteFullException
                            || e.getCause() instanceof SQLiteFullException) {
                        messageRes = StringRes.storage_full_error;
                    }
                    if (e instanceof SecurityException) {
                        messageRes = StringRes.security_error;
                    } else {
                        log.error(StringDecoder.decode(-433388235188217L), e);
                    }
                    // A final copy is needed because the anonymous Runnable below cannot capture
                    // the reassigned local.
                    final int errorMsgRes = messageRes;
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.showMessage(errorMsgRes);
                            activity.finish();
                            // The process exits 1800 ms after the message is shown, leaving time
                            // to read it; the delay is posted on the root view captured before the
                            // work started.
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   System.exit(0);
                                }
                            }, 1800);
                        }
                    });
                } finally {
                    // Same guard as in requestMissingPermissions; the dialog is closed on success
                    // and on failure.
                    if (progress.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                        progress.dismiss();
                    }
                }
            }
        });
    }

    void findViews() {
		dialerButton = (Button)findViewById(IdRes.dialer_button);		
	}
	
	/**
	 * Handles two results: the SMS role request and the dialer role request (code 1600000). A
	 * cancel or failure in either does nothing, so the user can tap the dialer button again.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SmsAppUtils.SMS_ROLE_REQUEST) {
	        if (resultCode == Activity.RESULT_OK) {
	        	// With the SMS role granted, a preference flag is set, the database is opened and
	        	// the stored settings are marked as having permissions before the permission
	        	// prompts start.
	        	prefs.edit().putBoolean(StringDecoder.decode(-405329213843449L), true).apply();
	        	RecordStore.openDatabase(PermissionsScreenActivity.this);
                List<AppSettings> appSettings = BlockingSettingsRepository.getInstance().query(null);
                // Takes the first settings row, so the query must return at least one.
                AppSettings settings = appSettings.iterator().next();
                settings.permissionsGranted = true;
                BlockingSettingsRepository.getInstance().save(settings);
	        	requestMissingPermissions();
	        }
        }
        if (requestCode == 1600000) {
	        if (resultCode == Activity.RESULT_OK) {
	        	// On a granted dialer role, a flag and the current time are saved, then the SMS
	        	// step follows.
	        	prefs.edit().putBoolean(StringDecoder.decode(-405354983647225L), true).apply();
	        	prefs.edit().putLong(StringDecoder.decode(-405380753451001L), System.currentTimeMillis()).apply();
	        	promptSmsRoleThenPermissions();
	        }
        }
	}
	
	@Override
    public void onBackPressed() {
        // Does the same permission-list and pending-flag cleanup as openNextActivity, but leaves
        // without opening the target screen.
        CallState.getRequiredPermissions().remove(StringDecoder.decode(-405415113189369L));
        CallState.setPermissionsPending(false);
        super.onBackPressed();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        ThemeMode themeMode;
        // 0x20 is Configuration.UI_MODE_NIGHT_YES; every other night-mode value, including
        // undefined, picks the light theme.
        if ((getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) != 0x20) {
			themeMode = ThemeMode.LIGHT;
		} else {
            themeMode = ThemeMode.DARK;
        }
        // The theme is set before super.onCreate and setContentView so the window and inflated
        // views use it.
        setTheme(themeMode.getStyleRes());
        applyThemeColors(themeMode);
        applyNavigationBarStyle(themeMode);
        CallState.setAppContext(getApplicationContext());
        CallState.setThemeMode(themeMode);
	    super.onCreate(savedInstanceState);
	    setContentView(LayoutRes.permissions_screen);
        telecomManager = (TelecomManager) getSystemService(StringDecoder.decode(-405007091296249L));
        try {
            targetClass = Class.forName(getIntent().getStringExtra(StringDecoder.decode(-405041451034617L)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        findViews();
	    prefs = PreferenceManager.getDefaultSharedPreferences(this);
        dialerPromptShown = prefs.getBoolean(StringDecoder.decode(-405062925871097L), false);
        smsPromptShown = prefs.getBoolean(StringDecoder.decode(-405088695674873L), false);
	    // If this app is already the default dialer or the prompt flag is set, the click moves to
	    // the SMS step. Otherwise the current default dialer package is added to a stored set and
	    // the dialer role is requested.
	    dialerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                int sdkInt = Build.VERSION.SDK_INT;
				if (SmsAppUtils.isDefaultDialer(PermissionsScreenActivity.this) || dialerPromptShown) {
					promptSmsRoleThenPermissions();
				} else {
                    // The stored set is copied because a set returned by getStringSet must not be
                    // modified; the copy is written back after the current dialer is added.
                    Set<String> alreadyTaken = new HashSet<String>(prefs.getStringSet(StringDecoder.decode(-411672880539641L), new HashSet<String>()));
                    alreadyTaken.add(telecomManager.getDefaultDialerPackage());
                    prefs.edit().putStringSet(StringDecoder.decode(-411702945310713L), alreadyTaken).apply();
                    // On Android Q and later the request goes through RoleManager, and only if the
                    // role is available and not yet held; otherwise the click does nothing more.
                    // Older versions save the current dialer package and send an intent carrying
                    // this app's package name. Both use code 1600000.
                    if (sdkInt >= Build.VERSION_CODES.Q) {
                        RoleManager roleManager = getSystemService(RoleManager.class);
                        if (roleManager.isRoleAvailable(StringDecoder.decode(-411733010081785L))) {
                            if (!roleManager.isRoleHeld(StringDecoder.decode(-411836089296889L))) {
                                Intent dialerPickIntent = roleManager.createRequestRoleIntent(StringDecoder.decode(-411939168511993L));
                                PermissionsScreenActivity.this.startActivityForResult(dialerPickIntent, 1600000);
                            }
                        }
                    } else {
                        prefs.edit().putString(StringDecoder.decode(-412042247727097L), telecomManager.getDefaultDialerPackage()).apply();
                        Intent dialerIntent = new Intent(StringDecoder.decode(-412063722563577L));
                        dialerIntent.putExtra(StringDecoder.decode(-412256996091897L), PermissionsScreenActivity.this.getPackageName());
                        PermissionsScreenActivity.this.startActivityForResult(dialerIntent, 1600000);
                    }
				}
			}
		});
	}
	
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The request code and grant array are ignored; the shared list is checked again against
        // the current permission state.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only proceed when every permission in the list is granted.
        for (String permission : CallState.getRequiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Every permission is now held, so this call finds none missing and moves on to database
        // setup.
        requestMissingPermissions();
    }
	
}
