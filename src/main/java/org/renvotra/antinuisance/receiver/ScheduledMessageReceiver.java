package org.renvotra.antinuisance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.dao.MessageDao;
import core.model.Message;
import core.model.Projection;
import core.query.MessageQuery;
import core.query.QueryFilter;
import core.query.Sorting;
import core.type.MessageStatus;
import core.util.MessageUtils;

import j.b.b;
import j.b.c;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Class that sends a scheduled message when its alarm fires.
 */
public class ScheduledMessageReceiver extends BroadcastReceiver {

	b logger = c.g("kite"); 

	/**
	 * A missing message returns quietly, and a cancelled one is never sent. Recipients are copied
	 * from the contact, which must be non-null, before the cancel check.
	 */
	private void sendScheduledMessage(long messageId) {
		MessageQuery query = new MessageQuery();
		query.messageId = messageId;
		query.sorting = new Sorting();
		QueryFilter qf = new QueryFilter();
		qf.columns = new ArrayList<>();
		qf.columns.add(Projection.Contact.Phone.column);
		qf.columns.add(Projection.Contact.Address.column);
		query.filter = qf;
		Collection <Message> messages = MessageDao.getInstance().query(query);
		if (messages.isEmpty()) {
			return;
		}
		Message message = messages.iterator().next();
		message.recipients = message.contact.recipients;
		if (message.cancelled) {
			return;
		}
		// PENDING is saved before sendScheduled, so the stored status shows the attempt even if
		// sending throws.
		message.status = MessageStatus.PENDING.value();
		MessageDao.getInstance().update(message);

		MessageUtils.sendScheduled(message);
	}
	@Override
	public void onReceive(Context context, Intent intent) {

		// Initialization sits inside the try, so any failure here is caught rather than thrown to
		// the system.
		try {
			MessageUtils.initialize(context);
			sendScheduledMessage(intent.getLongExtra("msgi", -1));
		} catch (Exception e) {
			logger.b("", e);
		}
	}
}
