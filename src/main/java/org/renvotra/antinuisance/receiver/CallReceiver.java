/*
 * Handles notification actions for calls and missed calls: onReceive compares the intent action
 * with each known action string and runs the matching private handler. Handlers read their
 * parameters from intent extras, find calls in CallActivity.activeCalls by call id, use the
 * in-call service from CallService for mute and audio route, and cancel the notification they came
 * from. Dial-back and delete-and-dismiss also lower the missed-call count in ValueStore through
 * clearMissedCallCount. Mute and speaker changes redraw the ongoing call notification after a
 * short delay.
 */
package org.renvotra.antinuisance.receiver;

import app.call2.CallSnapshot;

import app.db.CacheQuery;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.telecom.CallAudioState;
import android.telephony.PhoneNumberUtils;

import androidx.core.app.NotificationManagerCompat;

import theme.CallType;

import model.CallLogEntry;

import query.CallLogQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.sms2.AppUtils;
import app.sms2.ValueStore;
import app.sms2.WakeLockHelper;

import org.renvotra.antinuisance.activity.CallActivity;
import org.renvotra.antinuisance.service.CallService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

/**
 * A receiver responsible for handling calls via notification actions.
 *
 */
public class CallReceiver extends BaseReceiver {

	static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-393509463844857L));

	/**
	 * Lowers the stored missed-call count by one only when it exists and is positive; a null or
	 * zero count is left alone, so the count never goes negative. Example: 2 becomes 1 and
	 * notification 345767 stays; 1 becomes 0 and it is cancelled.
	 */
	public static void clearMissedCallCount(NotificationManagerCompat nm, Context context){
		ValueStore valueStore = ValueStore.getInstance(context);
		Integer missedCallCnt = valueStore.getInteger(StringDecoder.decode(-393457924237305L));
		if(missedCallCnt!=null && missedCallCnt.intValue()>0){
			missedCallCnt--;
			valueStore.putInteger(StringDecoder.decode(-393483694041081L), missedCallCnt);
			if(missedCallCnt==0)
				nm.cancel(345767);
		}
	}

	private void endCall(Intent intent, Context context){
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		// -1 is the value of a missing extra; when no call is stored under the call id, only the
		// notification is cancelled.
		int notificationId = intent.getIntExtra(StringDecoder.decode(-393165866461177L), -1);
		int callId = intent.getIntExtra(StringDecoder.decode(-393191636264953L), -1);
		CallSnapshot call = (CallSnapshot) CallActivity.activeCalls.get(callId);
		if(call!=null){
			call.isIncoming = true;
			call.call.disconnect();
		}
		// The notification is cancelled even when no matching call was found.
		nm.cancel(notificationId);
	}

	private void silenceCall(Intent intent, Context context){
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		int notificationId = intent.getIntExtra(StringDecoder.decode(-393101441951737L), -1);
		int callId = intent.getIntExtra(StringDecoder.decode(-393127211755513L), -1);
		CallSnapshot call = (CallSnapshot) CallActivity.activeCalls.get(callId);
		AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(-393140096657401L));
		// The ring stream is muted only while the ringer is in normal mode and a matching call
		// exists; in any other ringer mode the volume is left unchanged.
		if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_NORMAL){
			if(call!=null){
				audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
			}
		}

		if(call!=null)
			call.isConference = true;
		nm.cancel(notificationId);
	}

	private void deleteMessagesAndDismiss(Intent intent, Context context){
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		// Each primitive id is boxed into a list because markSynced is given a List of Long.
		long[] uids = intent.getLongArrayExtra(StringDecoder.decode(-393410679597049L));
		List<Long> uids2 = new ArrayList<>();
		for (int i = 0; i < uids.length; i++) {
			uids2.add(uids[i]);
		}

		CacheQuery.getInstance().markSynced(uids2);
		int notificationId = intent.getIntExtra(StringDecoder.decode(-393432154433529L), -1);
		nm.cancel(notificationId);
		// After the notification is dismissed, the shared missed-call count drops by one.
		clearMissedCallCount(nm, context);
	}

	private void toggleMute(Intent intent){
		final int notificationId = intent.getIntExtra(StringDecoder.decode(-393307600381945L), -1);
		final CallType callType = (CallType) AppUtils.findEnumByName(CallType.values(), intent.getStringExtra(StringDecoder.decode(-393320485283833L)));
		// A missing date extra gives -1, one millisecond before the epoch.
		final Date date = new Date(intent.getLongExtra(StringDecoder.decode(-393337665153017L), -1));
		final long callDuration = intent.getLongExtra(StringDecoder.decode(-393350550054905L), -1);
		final boolean isHeldCall = intent.getBooleanExtra(StringDecoder.decode(-393363434956793L), false);
		final int callId = intent.getIntExtra(StringDecoder.decode(-393384909793273L), -1);
		// The new state is the inverse of the current one. Example: audio state reports muted, so
		// setMuted(false) is called.
		boolean isMuted = !CallService.getInCallService().getCallAudioState().isMuted();
		CallService.getInCallService().setMuted(isMuted);
		// A one-thread scheduler rebuilds the call notification 700 ms later with the same extras.
		// shutdown() right after scheduling only refuses new tasks, and by default the already
		// scheduled delayed task still runs.
		ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
		scheduler.schedule(new Runnable() {

			@Override
			public void run() {
				CallActivity.showCallNotification(notificationId, callType, date, callDuration, isHeldCall, callId);
			}
		}, 700, TimeUnit.MILLISECONDS);
		scheduler.shutdown();
	}

	private void dialBack(Intent intent, Context context){
		NotificationManagerCompat nm = NotificationManagerCompat.from(context);
		long id = intent.getLongExtra(StringDecoder.decode(-392916758358009L), -1);
		int notificationId = intent.getIntExtra(StringDecoder.decode(-392938233194489L), -1);
		CallLogQuery q = new CallLogQuery();
		q.id = id;
		// The query is expected to return at least one record for the id; the first record
		// supplies the number, and an empty result makes next() throw.
		CallLogEntry callLog = (CallLogEntry) CacheQuery.getInstance().selectRecords(q).iterator().next();
		Intent dialBack = new Intent(StringDecoder.decode(-392964002998265L));
		dialBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Separators such as spaces and dashes are stripped from the stored number before it is
		// appended to the URI prefix. NEW_TASK is set because a receiver context has no task to
		// start the activity in.
		dialBack.setData(Uri.parse(StringDecoder.decode(-393079967115257L) + PhoneNumberUtils.stripSeparators(callLog.number)));
		context.startActivity(dialBack);
		nm.cancel(notificationId);
		clearMissedCallCount(nm, context);
	}

	private void toggleSpeaker(Intent intent){
		final int notificationId = intent.getIntExtra(StringDecoder.decode(-393204521166841L), -1);
		final CallType callType = (CallType) AppUtils.findEnumByName(CallType.values(), intent.getStringExtra(StringDecoder.decode(-393217406068729L)));
		final Date date = new Date(intent.getLongExtra(StringDecoder.decode(-393234585937913L), -1));
		final long callDuration = intent.getLongExtra(StringDecoder.decode(-393247470839801L), -1);
		final boolean isHeldCall = intent.getBooleanExtra(StringDecoder.decode(-393260355741689L), false);
		final int callId = intent.getIntExtra(StringDecoder.decode(-393281830578169L), -1);
		// Only a current speaker route switches to wired-or-earpiece; any other route, or a null
		// audio state, switches to speaker.
		if(CallService.getInCallService().getCallAudioState() != null && (CallService.getInCallService().getCallAudioState().getRoute() == CallAudioState.ROUTE_SPEAKER))
			CallService.getInCallService().setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
		else
			CallService.getInCallService().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
		ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
		scheduler.schedule(new Runnable() {

			@Override
			public void run() {
				CallActivity.showCallNotification(notificationId, callType, date, callDuration, isHeldCall, callId);
			}
		}, 700, TimeUnit.MILLISECONDS);
		scheduler.shutdown();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The wake lock is held while the handler checks below run and is released after the last
		// one.
		WakeLockHelper.acquire(context);
		app.sms2.SmsAppUtils.initialize(context);
		
		if(StringDecoder.decode(-392770729469945L).equals(intent.getAction())){
			dialBack(intent, context);
		}
		
		if(intent.getAction().equals(StringDecoder.decode(-392787909339129L))){
			deleteMessagesAndDismiss(intent, context);
		}

		if(StringDecoder.decode(-392817974110201L).equals(intent.getAction())){
			endCall(intent, context);
		}

		if(StringDecoder.decode(-392839448946681L).equals(intent.getAction())){
			silenceCall(intent, context);
		}

		if(StringDecoder.decode(-392856628815865L).equals(intent.getAction())){
			toggleSpeaker(intent);
		}

		if(StringDecoder.decode(-392890988554233L).equals(intent.getAction())){
			toggleMute(intent);
		}
		WakeLockHelper.release();
	}
}
