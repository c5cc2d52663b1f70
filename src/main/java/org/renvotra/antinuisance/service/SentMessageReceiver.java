/*
 * Handles the sent callback for an outgoing SMS or MMS. It finds the stored message from extras
 * "msgi" and "msgc", maps the result code to a DeliveryStatus, saves that status and tells the
 * open conversation through a broadcast. RESULT_OK yields NONE with a short vibration, and every
 * other code yields FAILED. For a successful MMS it also parses the PDU returned in the MMS_DATA
 * extra: a status of 128 stores the decoded text as content, while any other status marks the
 * message FAILED and opens SendingFailedActivity. A temporary file named by extra "sfp" is deleted
 * whenever present.
 */
package org.renvotra.antinuisance.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsManager;

import i.b.a.e.GenericPdu;
import i.b.a.e.PduParser;
import i.b.a.e.u;
import i.c.a.MessageStore;
import i.c.b.Message;
import i.c.b.MmsMessage;
import i.c.b.SmsMessage;
import i.c.c.MessageQuery;
import i.d.AppState;
import i.h.DeliveryStatus;
import i.h.MessageType;
import i.n.CallNotifier;

import java.io.File;
import java.util.Iterator;

import m.b.b;
import m.b.c;

import org.renvotra.antinuisance.activity.SendingFailedActivity;

/**
 * A custom implementation of a message sent callback receiver.
 */
public class SentMessageReceiver extends BroadcastReceiver {
	
	static b logger = c.a("kite");
	
	/**
	 * Saves only the id and status on a fresh SmsMessage or MmsMessage; msgt must be SMS or MMS.
	 */
	private void updateMessageStatus(long msgid, DeliveryStatus msgsts, MessageType msgt) {
		
		final Message msg;
		
		if (msgt.equals(MessageType.SMS)) {
			
			msg = new SmsMessage();
		}
		
		else if (msgt.equals(MessageType.MMS)) {
			
			msg = new MmsMessage();
		}
		
		else msg = null;
		
		msg.id = msgid;
		msg.status = msgsts;
		
		MessageStore.save(msg);
	}
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		if (!AppState.isInitialized())
			
			CallNotifier.initialize(ctx.getApplicationContext());
		
		final int resultCode = getResultCode();
		
		final long msgi = intent.getLongExtra("msgi", -1L);
		
		if (msgi == -1) return;

		final String msgctd = intent.getStringExtra("msgc");
		
		MessageType msgt = null;
		
		// Matches the "msgc" text against each MessageType value. Unknown or missing text leaves
		// msgt null, so the query below sets neither id.
		for (final MessageType type : MessageType.values()) {
			
			if (type.value().equals(msgctd)) {
				
				msgt = type;
				break;
			}
		}

		MessageQuery query = new MessageQuery();
		
		if (MessageType.SMS.equals(msgt))

			query.smsId = msgi;
		
		else if (MessageType.MMS.equals(msgt))

			query.mmsId = msgi;

		final Iterator it = MessageStore.query(query).iterator();
		
		// If no message is stored for the id, there is nothing to update or broadcast.
		if (!it.hasNext()) return;
		
		final Message msg = (Message) it.next();

		final DeliveryStatus msgsts;
		
		// Only RESULT_OK counts as sent (NONE); each listed SmsManager error and any unlisted code
		// becomes FAILED.
		switch (resultCode) {
			
			case Activity.RESULT_OK:
				
				msgsts = DeliveryStatus.NONE;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_SHORT_CODE_NEVER_ALLOWED:
				
				msgsts = DeliveryStatus.FAILED;
				break;
			
			default:
				msgsts = DeliveryStatus.FAILED;
			}
		
		if (DeliveryStatus.NONE.equals(msgsts)) {
		
			final Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			
			// VibrationEffect exists from API 26; older devices use the duration overload, and
			// both paths vibrate for 999 ms.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	
				try {
	
					v.vibrate(VibrationEffect.createOneShot(999, VibrationEffect.DEFAULT_AMPLITUDE));
				}
	
				catch (final NullPointerException e) {
	
					logger.b("", e);
				}
				
				catch (final Exception e) {
				
					logger.a("", e);
				}
			}
	
			else v.vibrate(999);
		}
		
		else if (DeliveryStatus.FAILED.equals(msgsts)) {
			
			broadcastStatus(msg.id, msgt, msg.conversationId, msgsts);
		}
		
		updateMessageStatus(msgi, msgsts, msgt);
		
		// Reached for every result code once the message was found, so the file goes whether
		// sending worked or not.
		final String fileName = intent.getStringExtra("sfp");
		
		if (fileName != null) {
		
			new File(fileName).delete();
		}
		
		if (resultCode == Activity.RESULT_OK && MessageType.MMS.equals(msgt)) {
			
			final byte[] data = intent.getByteArrayExtra("android.telephony.extra.MMS_DATA");
			
			if (data != null) {
				
				// If the parse result is not of type u, or if no data came with the intent, the
				// code just broadcasts the NONE status.
				final GenericPdu genericPdu = new PduParser(data).parse();
				
				if (genericPdu != null && genericPdu instanceof u) {
					
					final u pdu = (u) genericPdu;
					
					final int status = pdu.e();
					
					// 128 is the success status; any other value is reported as a sending failure
					if (status == 128) {
						
						// Decodes the bytes from d() with the platform default charset, and
						// updates only the id and content.
						final String text = new String(pdu.d());
						
						final MmsMessage message = new MmsMessage();
						message.id = msgi;
						message.content = text;
						
						MessageStore.update(message);
						
						broadcastStatus(msg.id, msgt, msg.conversationId, msgsts);
					}
					
					else {
						
						// Overrides the NONE status saved above, so an MMS with a non-128 status
						// ends up FAILED.
						updateMessageStatus(msg.id, DeliveryStatus.FAILED, msgt);
						showSendingFailed(msgi, msgt, status);
						broadcastStatus(msgi, msgt, msg.conversationId, DeliveryStatus.FAILED);
					}
				}
				
				else {
					
					broadcastStatus(msg.id, msgt, msg.conversationId, msgsts);
				}
			}
			
			else {
				
				broadcastStatus(msg.id, msgt, msg.conversationId, msgsts);
			}
		}
		
		else {
			
			broadcastStatus(msg.id, msgt, msg.conversationId, msgsts);
		}
	}
	
	/**
	 * Starts the activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK. It
	 * then vibrates: wait 180 ms, buzz 450, pause 180, buzz 450, with -1 meaning no repeat.
	 */
	private void showSendingFailed(long msgid, MessageType mst, int ecod) {
		
		final Context ctx = AppState.getContext();
		
		final Intent intent = new Intent(ctx, SendingFailedActivity.class);
		intent.putExtra("msgi", msgid);
		intent.putExtra("msgc", mst.value());
		intent.putExtra("ecod", ecod);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		ctx.startActivity(intent);
	
		final Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
			try {
				
				v.vibrate(VibrationEffect.createWaveform(new long[]{180, 450, 180, 450}, -1));
			}
			
			catch (final NullPointerException e) {
				
				logger.b("", e);
			}
			
			catch (final Exception e) {
				
				logger.a("", e);
			}
		}
		
		else v.vibrate(new long [] {180, 450, 180, 450}, -1);
	}
	
	/**
	 * The action is this class's name, and the extras give the id, the type's value and the
	 * status's value.
	 */
	private void broadcastStatus(long msgid, MessageType msgt, long convId, DeliveryStatus status) {
		
		final Context ctx = AppState.getContext();
		
		if (convId == AppState.getActiveConversationId()) {
			
			// If the conversation was active, send app-wide broadcast with the message to update
			// the view. If not, that means, that is not the active conversation, therefore
			// the view will be refreshed on conversation opening
			
			final Intent bintent = new Intent(SentMessageReceiver.class.getName());
			bintent.putExtra("msgi", msgid);
			bintent.putExtra("msgc", msgt.value());
			bintent.putExtra("msgst", status.value());
			
			ctx.sendBroadcast(bintent);
		}
	}
}
