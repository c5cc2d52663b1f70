package org.renvotra.antinuisance.receiver;

import app.call2.CallState;

import app.db.MessageRepository;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import theme.NetworkType;

import model.Message;

import java.util.Date;

import strings.StringDecoder;

/**
 * Receiver handling the delivery receipt of a message.
 *
 * 
 */
public class DeliveredMessageReceiver extends BaseReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		app.sms2.SmsAppUtils.initialize(context);
		long uid = intent.getLongExtra(StringDecoder.decode(-395596817950713L), -1);
		// Only RESULT_OK and RESULT_CANCELED map to a status. Any other result code returns
		// without touching the message.
		int  deliveredState = getResultCode();
		long hostUid = intent.getLongExtra(StringDecoder.decode(-395618292787193L), -1);
		NetworkType status = null;
		if(deliveredState==Activity.RESULT_OK){
			status = NetworkType.DELIVERED;
		} else if(deliveredState==Activity.RESULT_CANCELED){
			status = NetworkType.FAILED;
		} else
			return;
		
		Message m  = new Message();
		m.id = uid;
		m.status = status.value();
		m.date = new Date();
		MessageRepository.getInstance().update(m);
		// The stored message is updated in every case. The broadcast, whose action is this class's
		// name, is sent only when hostUid equals CallState.getOpenThreadId().
		if(hostUid==CallState.getOpenThreadId()){
			Intent i = new Intent(DeliveredMessageReceiver.class.getName());
			i.putExtra(StringDecoder.decode(-395639767623673L), uid);
			i.putExtra(StringDecoder.decode(-395661242460153L), status.value());
			i.putExtra(StringDecoder.decode(-395682717296633L), m.date.getTime());
			context.sendBroadcast(i);
		}
	}
}
