/*
 * Restores the app database from a backup file given as the intent's data URI, building on
 * MainActivity's normal start-up. With no URI it finishes at once. A name without either accepted
 * suffix shows an error and closes after 2.5 seconds. A valid name gets a confirmation dialog.
 * Confirming streams the file into SmsAppUtils.restoreDatabase, then replaces this screen with a
 * new MainActivity.
 */
package org.renvotra.antinuisance.activity;

import app.call2.CallState;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import promo.Action;
import strings.StringDecoder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.io.FileNotFoundException;

public class RestoreActivity extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        final String backupFileName = AppUtils.getFileName(data);
        // The match is a case-sensitive suffix check on the file name taken from the URI.
        if (!backupFileName.endsWith(StringDecoder.decode(-428345943582713L)) && !backupFileName.endsWith(StringDecoder.decode(-428367418419193L))) {
            AppUtils.showMessage(StringRes.invalid_backup_file);
            // Closing is delayed so the error message stays visible before the screen goes away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RestoreActivity.this.finish();
                }
            }, 2500);
            return;
        }
        AppUtils.showDialogWithId(StringRes.restore_title, StringRes.restore_message, new Action() {
            @Override
            public void run() throws FileNotFoundException {
                // If the stream cannot be opened, FileNotFoundException leaves run before the
                // success toast and the restart.
                SmsAppUtils.restoreDatabase(CallState.getAppContext().getContentResolver().openInputStream(data));
                AppUtils.showSuccessToast(StringRes.restore_success);
                finish();
                Intent intent = new Intent(RestoreActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }, RestoreActivity.this);
	}

}
