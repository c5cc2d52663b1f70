/*
 * Turns a delivery report into a saved status: RESULT_OK gives DELIVERED and RESULT_CANCELED gives
 * FAILED, a Message with only the id, status and current date is saved through MessageDao, and
 * when the "coni" extra equals AppState.getOwnId() the result is rebroadcast under this class's
 * name.
 */
package org.renvotra.antinuisance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.app.AppState;
import core.dao.MessageDao;
import core.model.Message;
import core.type.DeliveryStatus;
import core.util.MessageUtils;

import java.util.Date;

/**
 * Class that handles notifications about delivered messages.
 *
 *@see android.content.BroadcastReceiver
 */
public class DeliveredMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DeliveryStatus status = null;
		long conversationId;
		long messageId;
		if (!AppState.isInitialized()) {
			MessageUtils.initialize(context.getApplicationContext());
		}

		int resultCode = getResultCode();
		// Missing "msgi" or "coni" extras read as -1.
		messageId = intent.getLongExtra("msgi", -1);
		conversationId = intent.getLongExtra("coni", -1);

		switch (resultCode) {
			case Activity.RESULT_OK:
				status = DeliveryStatus.DELIVERED;
				break;
			case Activity.RESULT_CANCELED:
				status = DeliveryStatus.FAILED;
				break;
			// Any other result code returns without saving or broadcasting.
			default:
				return;
		}
		Message message = new Message();
		message.id = messageId;
		message.deliveryStatus = status.value();
		message.deliveryDate = new Date();
		MessageDao.getInstance().save(message);

		if (conversationId == AppState.getOwnId()) {
			Intent intentB = new Intent(DeliveredMessageReceiver.class.getName());  
			intentB.putExtra("msgi", messageId);  
			intentB.putExtra("dsts", status.value());
			// The delivery time travels as epoch milliseconds taken from the saved date.
			intentB.putExtra("dlvdt", message.deliveryDate.getTime());
			context.sendBroadcast(intentB);  
		}
	}
	
	
}
