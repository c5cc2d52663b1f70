/*
 * Records the outcome of sending a message: the broadcast result code becomes COMPLETE for
 * RESULT_OK and FAILED for everything else, and that status is saved through MessageRepository.
 * The file named by EXTRA_FILE is then deleted, and for an OK MMS the returned SendConf PDU is
 * checked, either storing its message id or turning the status to FAILED and showing
 * SendingFailedActivity with a vibration. When the conversation is the open thread, the final
 * status is broadcast under this class's name.
 */
package org.renvotra.antinuisance.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsManager;

import app.call2.CallState;
import app.db.MessageRepository;
import app.db.SubscriptionRepository;
import app.sms2.SmsAppUtils;
import model.Message;
import model.Subscription;
import theme.ReadFilter;

import pdu.GenericPdu;
import pdu.PduParser;
import pdu.SendConf;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

import java.io.File;

import org.renvotra.antinuisance.activity.SendingFailedActivity;

/**
 * Class that handles notifications about sent messages.
 *
 *@see android.content.BroadcastReceiver
 */
public class SentMessageReceiver extends BaseReceiver {

	static Logger logger = LoggerFactory.getLogger(SentMessageReceiver.class);

	/** Extras no main code has a hidden key for: the message kind (a ReadFilter value), the PDU file to delete, the status in the in-app broadcast. */
	public static final String EXTRA_KIND = "mst", EXTRA_FILE = "sfp", EXTRA_STATUS = "msgst";
	
	/**
	 * Saves a Message carrying only the id and the new status value; its other fields are left
	 * unset.
	 */
	private void updateMessageStatus(long messageId, theme.CallState status) {
		Message message = new Message();
		message.id = messageId;
		message.status = status.value();
		MessageRepository.getInstance().update(message);
	}
	/**
	 * Sends nothing unless conversationId equals CallState.getOpenThreadId(); the broadcast
	 * carries the message id and the status value under EXTRA_STATUS.
	 */
	private void broadcastMessageStatus(long messageId, long conversationId, theme.CallState status) {
		final Context context = CallState.getAppContext();
		if (conversationId == CallState.getOpenThreadId()) {
			Intent intent = new Intent(SentMessageReceiver.class.getName());  
			intent.putExtra(StringDecoder.decode(-31125893212153L), messageId);
			intent.putExtra(EXTRA_STATUS, status.value());
			context.sendBroadcast(intent);  
		}
	}
	/**
	 * The activity is started with FLAG_ACTIVITY_NEW_TASK because the context is the application
	 * context. The pattern waits 180 ms, vibrates 450, pauses 180 and vibrates 450, and -1 means
	 * it does not repeat; Android O and later take it as a VibrationEffect, older versions through
	 * the long array overload.
	 */
	private void showSendingFailed(long messageId, int errorCode) {
		Context context = CallState.getAppContext();
		final Intent intent = new Intent(context, SendingFailedActivity.class);
		intent.putExtra(StringDecoder.decode(-412858291513337L), messageId );
		intent.putExtra(StringDecoder.decode(-412879766349817L), errorCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				vibrator.vibrate(VibrationEffect.createWaveform(new long [] {180, 450, 180, 450}, -1));
			} catch (NullPointerException e) {
				logger.warn("", e);
			} catch (Exception e) {
				logger.error("", e);
			}
		} else {
			vibrator.vibrate(new long [] {180, 450, 180, 450}, -1);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (!CallState.isInitialized()) {
			SmsAppUtils.initialize(context.getApplicationContext());
		}

		int resultCode = getResultCode();
		long messageId;
		String transport;
		long conversationId;

		theme.CallState status = null;
		
		// Keys as put by the senders (MessageNotificationActivity.sendReply).
		messageId = intent.getLongExtra(StringDecoder.decode(-427744648161273L), -1);
		// EXTRA_KIND is compared against ReadFilter.MMS; a missing extra is null and never selects
		// the MMS path.
		transport = intent.getStringExtra(EXTRA_KIND);

		conversationId = intent.getLongExtra(StringDecoder.decode(-427766122997753L), -1);
		
		// Only RESULT_OK maps to COMPLETE; each listed SmsManager error and any other code, such
		// as RESULT_CANCELED, maps to FAILED.
		switch (resultCode) {
			case Activity.RESULT_OK:
				status = theme.CallState.COMPLETE;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_SHORT_CODE_NEVER_ALLOWED:
				status = theme.CallState.FAILED;
				break;
			case SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE:
				status = theme.CallState.FAILED;
				break;
			default:
				status = theme.CallState.FAILED;
				break;
		}
		
		if (theme.CallState.COMPLETE.equals(status) ) {

		} else if (theme.CallState.FAILED.equals(status) ) {
		}
		// The status is saved before the PDU check, so an MMS whose SendConf is rejected is
		// written twice: COMPLETE here, then FAILED.
		updateMessageStatus(messageId, status);
		final String filePath = intent.getStringExtra(EXTRA_FILE);
		// The EXTRA_FILE file is deleted whatever the result code was.
		if (filePath != null) {
			new File(filePath).delete();
		}
		// The pdu is examined only for an OK MMS result with EXTRA_MMS_DATA. A SendConf whose response status is 0x80
		// stores its message id as a Subscription, while any other value turns the status to FAILED and
		// opens the failure screen with that code. Every path ends in exactly one
		// broadcastMessageStatus call.
		if (resultCode == Activity.RESULT_OK && ReadFilter.MMS.value().equals(transport)) {
			byte [] pdu = intent.getByteArrayExtra(SmsManager.EXTRA_MMS_DATA);
			if (pdu != null) {

				// A null result or a PDU other than SendConf keeps the saved status and only
				// broadcasts it.
				GenericPdu genericPdu = new PduParser(pdu).parse();
				if (genericPdu != null && genericPdu instanceof SendConf) { 
					SendConf sendConf = (SendConf) genericPdu;
					int mmsResultCode = sendConf.getResponseStatus();
					if (mmsResultCode == 0x80) {
						// The message id bytes become a String in the platform default charset and
						// are stored as pduMessageId beside the local message id.
						String text = new String(sendConf.getMessageId());
						Subscription mmsBody = new Subscription();
						mmsBody.messageId = messageId;
						mmsBody.pduMessageId = text;
						SubscriptionRepository.getInstance().insert(mmsBody );
						broadcastMessageStatus(messageId, conversationId, status);
					} else {
						status = theme.CallState.FAILED;
						updateMessageStatus(messageId, status);
						showSendingFailed(messageId, mmsResultCode);
						broadcastMessageStatus(messageId, conversationId, status);
					}
				} else {
					broadcastMessageStatus(messageId, conversationId, status);
				}
			} else {
				broadcastMessageStatus(messageId, conversationId, status);
			}
		} else {
			broadcastMessageStatus(messageId, conversationId, status);
		}
	}
}
