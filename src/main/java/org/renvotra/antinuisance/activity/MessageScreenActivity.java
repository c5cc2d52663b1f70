package org.renvotra.antinuisance.activity;

import strings.StringDecoder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The screen MessageNotificationActivity.startMessageDialog opens: shows the title and message it was given
 * (either may be absent) and finishes when the dialog closes.
 */
public class MessageScreenActivity extends BaseScreenActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this)
				.setTitle(getIntent().getStringExtra(StringDecoder.decode(-428045295871993L)))
				.setMessage(getIntent().getStringExtra(StringDecoder.decode(-428066770708473L)))
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
