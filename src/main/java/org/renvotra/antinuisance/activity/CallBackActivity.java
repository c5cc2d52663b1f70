/*
 * Sets no content view; calls back the number of the call log entry named by the id extra. Before
 * dialling it marks every cached entry with the same number and call type as synced. Both
 * callbacks given to placeCall cancel the notification, clear the missed-call count and finish; a
 * SecurityException shows an error toast and finishes 1800 ms later.
 */
package org.renvotra.antinuisance.activity;

import app.db.CacheQuery;

import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import model.CallLogEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import query.CallLogQuery;

import strings.StringDecoder;

import org.renvotra.antinuisance.receiver.CallReceiver;

public class CallBackActivity extends BaseActivity {

	@Override
	void initViews() {
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
		// Not checked against -1: the id must match a cached entry or next() throws.
		final long callRecordId = getIntent().getLongExtra(StringDecoder.decode(-416186891167737L), -1);
		final int notificationId = getIntent().getIntExtra(StringDecoder.decode(-416208366004217L), -1);
		CallLogQuery query = new CallLogQuery();
		query.id = callRecordId;
		final CallLogEntry entry = (CallLogEntry) CacheQuery.getInstance().selectRecords(query).iterator().next();
		query = new CallLogQuery();
		query.number = entry.number;
		query.callType = entry.callType;
		final Collection<CallLogEntry> callRecords = CacheQuery.getInstance().selectRecords(query);

		// Collects the ids of all entries matching the number and call type, so the whole group is
		// marked in one call.
		final List callRecordIds = new ArrayList();
		for (final CallLogEntry logEntry : callRecords) {
			callRecordIds.add(logEntry.id);
		}
		CacheQuery.getInstance().markSynced(callRecordIds);
		// The same Runnable is passed for both callback parameters, so either outcome ends the
		// same way.
		final Runnable callback = new Runnable() {

			@Override
			public void run() {
				notificationManager.cancel(notificationId);
				CallReceiver.clearMissedCallCount(notificationManager, CallBackActivity.this);
				finish();
			}
		};
		try {
			SmsAppUtils.placeCall(entry.number, entry.simSlot, callback, callback, this);
		} catch (SecurityException e) {
			AppUtils.showErrorToast(StringRes.noCallPermission);
			// finish() is posted on the decor view with an 1800 ms delay rather than run at once.
			getWindow().getDecorView().getRootView().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1800);
		}
	}
}
