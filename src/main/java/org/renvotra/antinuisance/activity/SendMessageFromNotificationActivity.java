/*
 * Handles a tap on a notification. It loads the call log entry whose id is in the intent extras,
 * starts an activity from a decoded action and a URI built from a decoded prefix plus the entry's
 * number, cancels the notification by its id, and finishes. Nothing is shown on screen.
 */
package org.renvotra.antinuisance.activity;

import app.db.CacheQuery;
import strings.StringDecoder;
import model.CallLogEntry;
import query.CallLogQuery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.Collection;

/**
 * Starts an activity for the number of the logged entry and cancels the notification.
 */
public class SendMessageFromNotificationActivity extends BaseActivity {

	@Override
	void initViews() {
		

	}

	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from( this );
		
		// Both extras fall back to -1 when they are absent.
		long id = this.getIntent().getLongExtra( StringDecoder.decode( -427044568492025L ), -1 );
		int notificationId = this.getIntent().getIntExtra( StringDecoder.decode( -427066043328505L ), -1 );

		CallLogQuery query = new CallLogQuery();
		query.id = id;
		
		Collection<CallLogEntry> list = CacheQuery.getInstance().selectRecords( query );
		
		// Only the first matching record is used.
		CallLogEntry entry = list.iterator().next();

		
		final Intent dialIntent = new Intent( StringDecoder.decode( -427091813132281L ) );
		dialIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		// stripSeparators removes formatting characters; for example, "555-12 34" becomes
		// "5551234" before it is appended to the prefix.
		dialIntent.setData( Uri.parse( StringDecoder.decode( -427207777249273L ) + PhoneNumberUtils.stripSeparators( entry.number ) ) );
		this.startActivity( dialIntent );
		
		// The notification is cancelled only after the new activity has been started.
		notificationManager.cancel( notificationId );
		
		finish();


	}
	
	
	
}
