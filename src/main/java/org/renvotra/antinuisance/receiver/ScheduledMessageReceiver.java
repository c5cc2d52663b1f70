package org.renvotra.antinuisance.receiver;

import android.content.Context;
import android.content.Intent;

import app.db.MessageRepository;
import model.Message;
import model.ContactFilters;
import query.MessageFilter;
import query.EntryQuery;
import theme.CallState;
import app.sms2.SmsAppUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;

import strings.StringDecoder;

/**
 * Class that sends a scheduled message when its alarm fires.
 */
public class ScheduledMessageReceiver extends BaseReceiver {

	Logger logger = LoggerFactory.getLogger(ScheduledMessageReceiver.class);

	/**
	 * A missing message returns quietly, and one no longer scheduled (sent now or cancelled) is
	 * never sent.
	 */
	private void sendScheduledMessage(long messageId) {
		MessageFilter query = new MessageFilter();
		query.id = messageId;
		query.fields = new ArrayList<>();
		query.fields.add(ContactFilters.Type.BASIC.value);
		query.fields.add(ContactFilters.Type.SUBSCRIPTION.value);
		query.entryQuery = new EntryQuery();
		Collection <Message> messages = MessageRepository.getInstance().query(query);
		if (messages.isEmpty()) {
			return;
		}
		Message message = messages.iterator().next();
		if (!CallState.SCHEDULED.value().equals(message.status)) {
			return;
		}
		// PENDING is saved before sendMessage, so the stored status shows the attempt even if
		// sending throws.
		message.status = CallState.PENDING.value();
		MessageRepository.getInstance().update(message);

		SmsAppUtils.sendMessage(message);
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// Initialization sits inside the try, so any failure here is caught rather than thrown to
		// the system.
		try {
			SmsAppUtils.initialize(context);
			// Same key as the alarm's intent in MessageListAdapter.sendNow.
			sendScheduledMessage(intent.getLongExtra(StringDecoder.decode(-115234237769721L), -1));
		} catch (Exception e) {
			logger.error("", e);
		}
	}
}
