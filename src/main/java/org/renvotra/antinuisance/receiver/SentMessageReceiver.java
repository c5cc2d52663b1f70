package org.renvotra.antinuisance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsManager;

import core.app.AppState;
import core.dao.MessageDao;
import core.dao.MmsBodyDao;
import core.model.Message;
import core.model.MmsBody;
import core.type.MessageStatus;
import core.type.MessageTransport;
import core.util.MessageUtils;
import core.util.Utils;

import i.i.f.f;
import i.i.f.n;
import i.i.f.u;

import j.b.b;
import j.b.c;

import java.io.File;

import org.renvotra.antinuisance.activity.SendingFailedActivity;

/**
 * Class that handles notifications about sent messages.
 *
 *@see android.content.BroadcastReceiver
 */
public class SentMessageReceiver extends BroadcastReceiver {

	static b logger = c.g("kite");
	
	/**
	 * Updates through a fresh Message that carries only id and status.
	 */
	private void updateMessageStatus(long messageId, MessageStatus status) {
		Message message = new Message();
		message.id = messageId;
		message.status = status.value();
		MessageDao.getInstance().update(message);
	}
	/**
	 * Only the own-id conversation gets the in-app broadcast; its action string is this class's
	 * name.
	 */
	private void broadcastMessageStatus(long messageId, long conversationId, MessageStatus status) {
		final Context context = AppState.getContext();
		if (conversationId == AppState.getOwnId()) {
			Intent intent = new Intent(SentMessageReceiver.class.getName());  
			intent.putExtra("msgi", messageId);
			intent.putExtra("msgst", status.value());
			context.sendBroadcast(intent);  
		}
	}
	/**
	 * Starting from a non-activity context needs NEW_TASK. The waveform starts with a pause: 180
	 * ms off, 450 on, 180 off, 450 on, 1260 ms in all. Repeat -1 plays it once.
	 */
	private void showSendingFailed(long messageId, int errorCode) {
		Context context = AppState.getContext();
		final Intent intent = new Intent(context, SendingFailedActivity.class);
		intent.putExtra("msgi", messageId );
		intent.putExtra("ecod", errorCode);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

		final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				vibrator.vibrate(VibrationEffect.createWaveform(new long [] {180, 450, 180, 450}, -1));
			} catch (NullPointerException e) {
				logger.c("", e);
			} catch (Exception e) {
				logger.b("", e);
			}
		} else {
			vibrator.vibrate(new long [] {180, 450, 180, 450}, -1);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (!AppState.isInitialized()) {
			MessageUtils.initialize(context.getApplicationContext());
		}

		int resultCode = getResultCode();
		long messageId;
		MessageTransport transport;
		long conversationId;

		MessageStatus status = null;
		
		messageId = intent.getLongExtra("msgi", -1);
		transport = Utils.findEnum(MessageTransport.values(), intent.getStringExtra("mst"));

		conversationId = intent.getLongExtra("coni", -1);
		
		// Only RESULT_OK gives SUCCESS. Every other code, listed or not, maps to FAILED.
		switch (resultCode) {
			case Activity.RESULT_OK:
				status = MessageStatus.SUCCESS;
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_LIMIT_EXCEEDED:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_SHORT_CODE_NOT_ALLOWED:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_SHORT_CODE_NEVER_ALLOWED:
				status = MessageStatus.FAILED;
				break;
			case SmsManager.RESULT_ERROR_FDN_CHECK_FAILURE:
				status = MessageStatus.FAILED;
				break;
			default:
				status = MessageStatus.FAILED;
				break;
		}
		
		if (MessageStatus.SUCCESS.equals(status) ) {

		} else if (MessageStatus.FAILED.equals(status) ) {
		}
		// The status is written before the MMS check below, which may overwrite it with FAILED.
		updateMessageStatus(messageId, status);
		final String filePath = intent.getStringExtra("sfp");
		// The sfp file is deleted whatever the result code was.
		if (filePath != null) {
			new File(filePath).delete();
		}
		// The pdu is examined only for an OK MMS result with EXTRA_MMS_DATA. A u whose h() is 0x80
		// stores its text as an MmsBody, while any other value turns the status to FAILED and
		// opens the failure screen with that code. Every path ends in exactly one
		// broadcastMessageStatus call.
		if (resultCode == Activity.RESULT_OK && MessageTransport.MMS.equals(transport)) {
			byte [] pdu = intent.getByteArrayExtra(SmsManager.EXTRA_MMS_DATA);
			if (pdu != null) {

				f genericPdu = new n(pdu).h();
				if (genericPdu != null && genericPdu instanceof u) { 
					u sendConf = (u) genericPdu;
					int mmsResultCode = sendConf.h();
					if (mmsResultCode == 0x80) {
						// new String(byte[]) decodes with the platform default charset.
						String text = new String(sendConf.g());
						MmsBody mmsBody = new MmsBody();
						mmsBody.messageId = messageId;
						mmsBody.text = text;
						MmsBodyDao.getInstance().insert(mmsBody );
						broadcastMessageStatus(messageId, conversationId, status);
					} else {
						status = MessageStatus.FAILED;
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
