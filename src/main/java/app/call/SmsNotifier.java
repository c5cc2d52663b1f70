/*
 * Receives incoming SMS broadcasts, decides whether each message is blocked or delivered, and
 * posts the app's message notifications. onReceive hands the intent to a shared executor under a
 * wake lock. processIncomingSms joins the PDUs, resolves the subscription, and routes class 0
 * messages, allow-listed senders and the block checks (non-contacts, exact numbers, regex
 * patterns, keyword sets). A blocked message goes through processMessage into the conversation
 * log; a delivered one goes through showMessageNotification, which stores it and calls
 * showNotifications to build a single or grouped notification set. Shared state lives in
 * app.call2.CallState, the static scheduler and default SharedPreferences, which keep per-contact
 * channel ids and notification tags between calls.
 */
package app.call;

import app.db.CallLogRepository;
import app.db.MessageRepository;
import app.db.ConversationDao;
import app.db.BlobStore;
import app.db.ThreadStore;


import app.contacts.ContactMatch;

import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.sms.PhoneContacts;

import app.sms2.AppUtils;
import app.sms2.NotificationSetup;
import app.sms2.SmsAppUtils;
import app.sms2.WakeLockHelper;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringDecoder;

import model.AttachmentKind;
import model.Attachment;
import model.CallRuleKind;
import model.Contact;
import model.ContactFilters;
import model.ConversationEntity;
import model.Message;

import query.CallLogFilter;
import query.MessageFilter;
import query.EntryQuery;
import query.ThreadQuery;


import theme.CallState;
import theme.ColorScheme;
import theme.ReadFilter;
import theme.StarFilter;
import theme.ThemeMode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.renvotra.antinuisance.activity.CarrierMessageActivity;
import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.MainActivity;
import org.renvotra.antinuisance.activity.MessageNotificationActivity;
import org.renvotra.antinuisance.receiver.MessageNotificationReceiver;
import org.renvotra.antinuisance.receiver.BaseReceiver;
import org.renvotra.antinuisance.receiver.SentMessageReceiver;

public abstract class SmsNotifier extends BaseReceiver {
	
	static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-32311304185849L));
	
	static PhoneNumberUtil settings = PhoneNumberUtil.getInstance();
	
	/**
	 * One-thread scheduler shared by every instance. It runs the delayed notification retry in
	 * showMessageNotification and the delayed cancel of the extra summary in showNotifications,
	 * one task at a time.
	 */
	static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	
	/**
	 * Attaches a broadcast to MessageNotificationReceiver as the notification's delete intent
	 * rather than as a button, so dismissing the notification sends the given message ids and
	 * notification id to that receiver. The ids are copied into a long[] because Intent extras
	 * take primitive arrays; a null element in messageIds would throw on unboxing.
	 */
	private static void addMarkReadAction(Collection<Long> messageIds, int notificationId, NotificationCompat.Builder b, Context c) {
		Intent markAsReadIntent = new Intent(c, MessageNotificationReceiver.class);
        markAsReadIntent.setAction(StringDecoder.decode(-32002066540537L));
        long[] messageIdsLong = new long[messageIds.size()];
        int j = 0;
        for(Long messageId : messageIds){
        	messageIdsLong[j] = messageId;
        	j++;
        }
        markAsReadIntent.putExtra(StringDecoder.decode(-32027836344313L), messageIdsLong);
        markAsReadIntent.putExtra(StringDecoder.decode(-32045016213497L), notificationId);
        // The request code is a random value in [0, 1600000000) so this PendingIntent is not
        // matched to an earlier one for the same component and action. PendingIntent matching
        // ignores extras, so a reused request code would hand back the older intent with its older
        // extras.
        PendingIntent markAsReadPendingIntent = PendingIntent.getBroadcast(c, new Random().nextInt(1600000000), markAsReadIntent, PendingIntent.FLAG_IMMUTABLE);
        b.setDeleteIntent(markAsReadPendingIntent);
	}
	
	/**
	 * Adds a button that opens MessageNotificationActivity with the message id, contact id and
	 * notification id, shown with the ICON_VIEW icon and the VIEW label.
	 */
	private static void addViewAction(Message message, int notificationId, NotificationCompat.Builder b, Context c) {
		Intent viewIntent = new Intent(c, MessageNotificationActivity.class);
        viewIntent.setAction(StringDecoder.decode(-32216814905337L));
        viewIntent.putExtra(StringDecoder.decode(-32242584709113L), message.id);
        viewIntent.putExtra(StringDecoder.decode(-32264059545593L), message.contactId);
        viewIntent.putExtra(StringDecoder.decode(-32285534382073L), notificationId);
        PendingIntent viewPendingIntent = PendingIntent.getActivity(c, new Random().nextInt(1600000000), viewIntent, PendingIntent.FLAG_IMMUTABLE);
        b.addAction(DrawableRes.ICON_VIEW, c.getString(StringRes.VIEW), viewPendingIntent);
	}
	
	/**
	 * Adds an inline reply button only on API 24 or later, only when the contact number passes
	 * AppUtils.matchesPattern or equals the StringDecoder constant, and only when the entry is not
	 * in READ status or its type is SMS.
	 */
	private static void addReplyAction(Message message, int notificationId, NotificationCompat.Builder b, Context c) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& (AppUtils.matchesPattern(message.contact.number)
						|| StringDecoder.decode(-32070786017273L).equals(message.contact.number))
				&& (!ReadFilter.READ.value().equals(message.readStatus)
						|| CallState.SMS.value().equals(message.type))){
			Intent replyIntent = new Intent(c, MessageNotificationActivity.class);
			replyIntent.setAction(StringDecoder.decode(-32083670919161L));
			replyIntent.putExtra(StringDecoder.decode(-32109440722937L), message.contactId);
			replyIntent.putExtra(StringDecoder.decode(-32130915559417L), message.id);
			replyIntent.putExtra(StringDecoder.decode(-32152390395897L), message.subscriptionId);
			replyIntent.putExtra(StringDecoder.decode(-32169570265081L), notificationId);
	        // FLAG_MUTABLE is needed because the system writes the typed reply into this intent
	        // through RemoteInput; an immutable PendingIntent would reach the activity without the
	        // reply text.
	        PendingIntent replyPendingIntent = PendingIntent.getActivity(c, new Random().nextInt(1600000000), replyIntent, PendingIntent.FLAG_MUTABLE);
	        String label = c.getString(StringRes.REPLY);
	        // The result key given here is the one the receiving activity must use to read the
	        // reply text from the intent.
	        RemoteInput input = new RemoteInput.Builder(StringDecoder.decode(-32195340068857L))
	                .setLabel(label)
	                .build();
	        b.addAction(new NotificationCompat.Action.Builder(DrawableRes.ICON_REPLY, label, replyPendingIntent)
		            .addRemoteInput(input)
		            .setAllowGeneratedReplies(true)
		            .build());
		}
	}
	
	/**
	 * Blocked-message path, in this order: the broadcast is aborted first, then the message is
	 * written to the conversation log with its subscription, and only after that write is the
	 * blocked notification shown.
	 */
	private void processMessage(String address, String name, String message, Integer subscriptionId) {
		suppressBroadcast(address, message);
		storeMessage(address, name, message, subscriptionId);
		SmsAppUtils.showBlockedNotification();
	}
	
	private void suppressBroadcast(String address, String message) {
		abortBroadcast();
	}

	/**
	 * Fills b with the collapsed and expanded custom views for one entry: colour, title, body,
	 * avatar, an optional image or video thumbnail and, on API 24 or later, the open, mark-read,
	 * reply and view actions. When newMessagesStyle and summary are both non-null, one line with a
	 * bold prefix is also added to the inbox style and appended to summary. Every intent built
	 * here carries id as the notification id, so the actions can refer back to this notification.
	 */
	private static void buildConversationNotification(Message message, int id, NotificationCompat.Builder b, NotificationCompat.InboxStyle newMessagesStyle, SpannableStringBuilder summary){
		Context c = app.call2.CallState.getAppContext();
		ColorScheme colorScheme;
		// A contact without its own colour scheme falls back to the default scheme. The accent
		// colour of the chosen scheme tints the notification.
		if(message.contact.colorScheme != null){
			colorScheme = (ColorScheme)AppUtils.findMatchingItem(ColorScheme.values(), message.contact.colorScheme);
		}else{
			colorScheme = app.call2.CallState.getDefaultScheme();
		}
		Intent notificationIntent = new Intent(c, ConversationActivity.class);
		notificationIntent.putExtra(StringDecoder.decode(-31705713797113L), message.id);
		notificationIntent.putExtra(StringDecoder.decode(-31727188633593L), message.contactId);
		notificationIntent.putExtra(StringDecoder.decode(-31748663470073L), id);
		notificationIntent.putExtra(StringDecoder.decode(-31774433273849L), true);
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(c, new Random().nextInt(1600000000), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		b.setColor(colorScheme.getAccentColor());
		String notificationText = message.body;
		// Entries in READ status that are not SMS are call records. Missed and rejected calls get
		// a fixed label in place of the body, while other call types keep message.body.
		if(ReadFilter.READ.value().equals(message.readStatus)
				&& !CallState.SMS.value().equals(message.type)){
			if(CallState.MISSED.value().equals(message.type)){
				notificationText = c.getString(StringRes.MISSED_CALL);
			}else if(CallState.REJECTED.value().equals(message.type)){
				notificationText = c.getString(StringRes.REJECTED_CALL);
			}
		}
		// For a hidden contact the body becomes the StringDecoder constant. Further down, the
		// title becomes the BLOCKED label; that title check comes after the group-title step, so
		// it overrides it.
		if(message.contact.hidden){
			notificationText = StringDecoder.decode(-31787318175737L);
		}
		// The title falls back to the raw number when the contact has no name.
		String contactName = message.contact.name != null ? message.contact.name : message.contact.number;
		// For this special number the title is built from the contact's thread list.
		// loadExtraFields fills that list only if it is not already loaded.
		if(StringDecoder.decode(-31791613143033L).equals(message.contact.number)){
			loadExtraFields(message);
			contactName = SmsAppUtils.buildGroupTitle(message.contact.messages);
		}
		if(message.contact.hidden){
			contactName = c.getString(StringRes.BLOCKED);
		}
		RemoteViews contentView = new RemoteViews(c.getPackageName(), LayoutRes.NOTIFICATION_COLLAPSED);
		RemoteViews contentViewExpanded = new RemoteViews(c.getPackageName(), LayoutRes.NOTIFICATION_EXPANDED);
		contentView.setOnClickPendingIntent(IdRes.ROOT, notificationPendingIntent);
		contentViewExpanded.setOnClickPendingIntent(IdRes.ROOT, notificationPendingIntent);
		// With a photo, the image is decoded down to the avatar dimension and rounded, and the
		// avatar text is set to the StringDecoder constant in both views.
		if(message.contact.photo != null){
			Bitmap notificationIcon = AppUtils.toRoundedBitmap(
					AppUtils.decodeSampledBitmap(
							message.contact.photo
							, c.getResources().getDimension(DimenRes.AVATAR_SIZE)
							, c.getResources().getDimension(DimenRes.AVATAR_SIZE)));
			contentView.setImageViewBitmap(IdRes.AVATAR_IMAGE, notificationIcon);
			contentViewExpanded.setImageViewBitmap(IdRes.AVATAR_IMAGE, notificationIcon);
			contentView.setTextViewText(IdRes.AVATAR_TEXT, StringDecoder.decode(-31804498044921L));
			contentViewExpanded.setTextViewText(IdRes.AVATAR_TEXT, StringDecoder.decode(-31808793012217L));
		}else{
			Drawable avatarDrawable = ResourcesCompat.getDrawable(c.getResources(), DrawableRes.ICON_DEFAULT_AVATAR, null);
			// mutate() gives this drawable its own state, so the colour filter below does not tint
			// other uses of the same resource drawable.
			avatarDrawable.mutate();
			int tintColor = SmsAppUtils.getAvatarColor(colorScheme, ThemeMode.LIGHT);
			avatarDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
			// The avatar bitmap is 36 dp square; on a device with density 3.0 that is 108 by 108
			// pixels. The drawable is stretched to the canvas bounds.
			Bitmap notificationIcon = Bitmap.createBitmap((int)AppUtils.dpToPx(36.0F, c), (int)AppUtils.dpToPx(36.0F, c), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(notificationIcon); 
			avatarDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			avatarDrawable.draw(canvas);
			contentView.setImageViewBitmap(IdRes.AVATAR_IMAGE, notificationIcon);
			contentViewExpanded.setImageViewBitmap(IdRes.AVATAR_IMAGE, notificationIcon);
			String avatarText = SmsAppUtils.getInitials(message.contact);
			if(StringDecoder.decode(-31813087979513L).equals(message.contact.number)){
				// For the special group number the avatar shows the count of loaded thread entries
				// followed by a StringDecoder suffix, so 4 entries give "4" plus that suffix. This
				// relies on loadExtraFields having filled contact.messages earlier in this method.
				avatarText = message.contact.messages.size() + StringDecoder.decode(-31825972881401L);
			}
			contentView.setTextViewText(IdRes.AVATAR_TEXT, avatarText);
			contentViewExpanded.setTextViewText(IdRes.AVATAR_TEXT, avatarText);
			int textColor = SmsAppUtils.getAvatarTextColor(tintColor, colorScheme, ThemeMode.LIGHT);
			contentView.setTextColor(IdRes.AVATAR_TEXT, textColor);
			contentViewExpanded.setTextColor(IdRes.AVATAR_TEXT, textColor);
		}
		contentView.setTextViewText(IdRes.TITLE, contactName);
		contentViewExpanded.setTextViewText(IdRes.TITLE, contactName);
		// Call records (READ status, not SMS) are shown in italics. The span runs from 0 to the
		// text length, covering the whole body.
		if(ReadFilter.READ.value().equals(message.readStatus)
				&& !CallState.SMS.value().equals(message.type)){
			Spannable sb = new SpannableStringBuilder(notificationText);
			sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, notificationText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentView.setTextViewText(IdRes.BODY, sb);
			contentViewExpanded.setTextViewText(IdRes.BODY, sb);
		}else{
			contentView.setTextViewText(IdRes.BODY, notificationText);
			contentViewExpanded.setTextViewText(IdRes.BODY, notificationText);
		}
		// Only READ-status SMS entries look for a thumbnail. Image and video attachments of this
		// message are queried and the first one returned is decoded; if decoding gives null, the
		// attachment view keeps the visibility its layout gave it.
		if(ReadFilter.READ.value().equals(message.readStatus) && CallState.SMS.value().equals(message.type)){
			EntryQuery attachmentQuery = new EntryQuery();
			attachmentQuery.messageId = message.id;
			attachmentQuery.onlyAttachments = true;
			attachmentQuery.kinds = new ArrayList<Integer>();
			attachmentQuery.kinds.add(AttachmentKind.Values.IMAGE.key);
			attachmentQuery.kinds.add(AttachmentKind.Values.VIDEO.key);
			Collection<Attachment> attachments = BlobStore.getInstance().selectEntries(attachmentQuery);
			if(!attachments.isEmpty()){
				Bitmap image = SmsAppUtils.decodeImage(attachments.iterator().next().data);
				if(image != null){
					contentView.setImageViewBitmap(IdRes.ATTACHMENT_IMAGE, image);
					contentViewExpanded.setImageViewBitmap(IdRes.ATTACHMENT_IMAGE, image);
					// setInt calls the named setter on the view by reflection, here passing
					// View.VISIBLE to show the thumbnail.
					contentView.setInt(IdRes.ATTACHMENT_IMAGE, StringDecoder.decode(-31830267848697L), View.VISIBLE);
					contentViewExpanded.setInt(IdRes.ATTACHMENT_IMAGE, StringDecoder.decode(-31890397390841L), View.VISIBLE);
				}
			}
		}
		// The open action reuses the content PendingIntent. Hidden contacts get neither mark-read
		// nor reply. Reply is added only for SMS entries whose number passes the same pattern
		// test, and the view button only for READ-status missed calls.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			b.addAction(DrawableRes.ICON_VIEW, c.getString(StringRes.OPEN), notificationPendingIntent);
			if(!message.contact.hidden){
				List<Long> messages = new ArrayList<Long>();
				messages.add(message.id);
		        addMarkReadAction(messages, id, b, c);
		        if((AppUtils.matchesPattern(message.contact.number)
		        		|| StringDecoder.decode(-31950526932985L).equals(message.contact.number))
		    				&& CallState.SMS.value().equals(message.type)){
		        	addReplyAction(message, id, b, c);
		        }
			}
	        if(ReadFilter.READ.value().equals(message.readStatus)
					&& CallState.MISSED.value().equals(message.type)){
	        	addViewAction(message, id, b, c);
	        }
		}
		// DecoratedCustomViewStyle keeps the system header and action row around the custom views
		// on API 24 or later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			b.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
		}
		b.setCustomContentView(contentView);
		b.setCustomBigContentView(contentViewExpanded);
		// The summary line is the StringDecoder format applied to name and text. The bold span
		// runs from 0 through the first occurrence of the separator string, so with the separator
		// at index 5, characters 0 to 5 are bold.
		if(newMessagesStyle != null && summary != null){
			String summaryLine = String.format(StringDecoder.decode(-31963411834873L), contactName, notificationText);
	    	Spannable sb = new SpannableStringBuilder(summaryLine);
			sb.setSpan(new StyleSpan(Typeface.BOLD), 0, summaryLine.indexOf(StringDecoder.decode(-31993476605945L)) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			newMessagesStyle.addLine(sb);
			summary.append(sb);
		}
		// On API 24 or later the plain title and text are set as well, so places that do not
		// render the custom views still show the sender and body.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			b.setContentTitle(contactName);
			b.setContentText(notificationText);
		}
	}
	
	/**
	 * Creates the channel on API 26 or later and does nothing on older versions. If creation
	 * throws IllegalStateException, every channel of the app is deleted before the exception is
	 * rethrown. The caller still fails, but a later attempt starts from an empty channel list;
	 * showMessageNotification catches this and retries after a delay.
	 */
	private static void createChannelSafely(NotificationChannel channel, NotificationManager n){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			try {
				n.createNotificationChannel(channel);
			} catch (IllegalStateException e) {
				for(NotificationChannel channelToDelete : n.getNotificationChannels()){
					n.deleteNotificationChannel(channelToDelete.getId());
				}
				throw e;
			}
		}
	}

	/**
	 * Loads the contact's thread entries of the incoming, missed, outgoing and answered kinds into
	 * message.contact.messages, once; a non-null list is kept as it is. The list is stored on the
	 * contact object itself, so later readers in the same build see it without another query.
	 */
	private static void loadExtraFields(Message message) {
		if(message.contact.messages != null){
			return;
		}
		ThreadQuery tq = new ThreadQuery();
		tq.contactId = message.contact.id;
		tq.filter = new CallLogFilter();
		tq.filter.kinds = new ArrayList<Integer>();
		tq.filter.kinds.add(CallRuleKind.Values.INCOMING.key);
		tq.filter.kinds.add(CallRuleKind.Values.MISSED.key);
		tq.filter.kinds.add(CallRuleKind.Values.OUTGOING.key);
		tq.filter.kinds.add(CallRuleKind.Values.ANSWERED.key);
		message.contact.messages = ThreadStore.getInstance().query(tq);
	}

	/**
	 * Looks up a call-log contact for normalizedNumber among the incoming, outgoing, answered and
	 * spam kinds and returns the first match. With no match, a new contact is inserted and
	 * returned. It is filled from the phone's contacts, looked up by the raw address, when the
	 * StringDecoder-named permission is granted and a match exists. Otherwise it holds just the
	 * raw address. Each call that finds nothing inserts a new row.
	 */
	public static Contact findOrCreateContact(String address, String normalizedNumber) {
		CallLogFilter cf = new CallLogFilter();
		cf.number = normalizedNumber;
		cf.kinds = new ArrayList<Integer>();
		cf.kinds.add(CallRuleKind.Values.INCOMING.key);
		cf.kinds.add(CallRuleKind.Values.OUTGOING.key);
		cf.kinds.add(CallRuleKind.Values.ANSWERED.key);
		cf.kinds.add(CallRuleKind.Values.SPAM.key);
		Collection<Contact> contacts = CallLogRepository.getInstance().query(cf);
		if(contacts.isEmpty()){
			ContactMatch contact = null;
			if(ContextCompat.checkSelfPermission(app.call2.CallState.getAppContext(), StringDecoder.decode(-31563979876345L)) == PackageManager.PERMISSION_GRANTED){
				contact = PhoneContacts.findContactByNumber(address, true);
			}
			if(contact != null){
				Contact newContact = new Contact();
				newContact.number = contact.number;
				newContact.name = contact.name;
				newContact.photo = contact.photo;
				newContact.lookupKey = contact.lookupKey;
				CallLogRepository.getInstance().insert(newContact);
				return newContact;
			}else{
				Contact newContact = new Contact();
				newContact.number = address;
				CallLogRepository.getInstance().insert(newContact);
				return newContact;
			}
		}else{
			return contacts.iterator().next();
		}
	}

	/**
	 * Runs on the executor thread for each received intent. The decision order matters: class 0
	 * first, then the allow list, then non-contact blocking, exact blocked numbers, regex patterns
	 * and keyword sets. The first rule that blocks stores the message and returns, and only a
	 * message passing all of them is notified.
	 */
	private void processIncomingSms(Intent intent, Context c){
		boolean mayAlter = true;
		// Global state is initialised here when the receiver runs before the rest of the app has
		// set it up, since every later step reads app.call2.CallState.
		if(!app.call2.CallState.isInitialized()){
			SmsAppUtils.initialize(c, mayAlter);
		}
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			String senderName = null;
			StringBuilder message = new StringBuilder();
		    // A bundle without this extra leaves pdusObj null, and the length access below throws;
		    // the catch in onReceive logs it.
		    final Object[] pdusObj = (Object[]) bundle.get(StringDecoder.decode(-29824518121465L));
		    Integer subscriptionId = getSubscriptionId2(bundle);
		    SmsMessage[] smses = new SmsMessage[pdusObj.length];
		    SmsMessage.MessageClass messageClass = null;
		    // A multipart message arrives as several PDUs. Their bodies are concatenated in array
		    // order, and the sender and message class are taken from the first PDU that gives a
		    // non-null value.
		    for(int i = 0; i < pdusObj.length; i++){
		    	smses[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
		    	if(senderName == null){
		    		senderName = smses[i].getOriginatingAddress();
		    	}
		    	if(messageClass == null){
		    		messageClass = smses[i].getMessageClass();
		    	}
		    	message.append(smses[i].getMessageBody());
		    }
		    if(senderName == null){
		    	// With no sender in any PDU, a StringDecoder placeholder is used, so later string
		    	// calls on senderName do not meet null.
		    	senderName = StringDecoder.decode(-29845992957945L);
		    }
		    // senderCleaned may be null when the sender cannot be converted. The branches below
		    // check for that before using it as a map key.
		    String senderCleaned = AppUtils.toE164PhoneNumber(senderName);
		   	String body = message.toString();
		   	// Class 0 messages are handled only when this app is the default SMS app. If a
		   	// conversation is open, the message is handed to app.call2.CallState. Otherwise a popup is shown,
		   	// which needs FLAG_ACTIVITY_NEW_TASK because it starts from a non-activity context.
		   	// Either way the message is not stored. When this app is not the default, a class 0
		   	// message matches none of the branches below and is neither blocked nor notified.
		   	if(SmsMessage.MessageClass.CLASS_0.equals(messageClass)){
		   		if(SmsAppUtils.isDefaultSmsApp()){
		   			long openContactId = app.call2.CallState.getOpenThreadId();
					if(openContactId != -1L){
						Message msg = new Message();
						msg.address = senderCleaned;
						msg.body = body;
						msg.date = new Date();
						app.call2.CallState.setFlashMessage(msg);
					}else{
			    		Intent popup = new Intent(c, CarrierMessageActivity.class);
						popup.putExtra(StringDecoder.decode(-29850287925241L), senderName);
						popup.putExtra(StringDecoder.decode(-29876057729017L), body);
						popup.putExtra(StringDecoder.decode(-29897532565497L), System.currentTimeMillis());
						popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						c.startActivity(popup);
					}
		   			
					return;
		   		}
		    }else if(senderCleaned != null && app.call2.CallState.getAllowedNumbers().containsKey(senderCleaned)){
				// Allow-listed senders skip every block check. When the allow list setting is off,
				// this branch still takes the message, so the final else block does not run and
				// the message is neither blocked nor notified. When the setting is on, a
				// notification is shown only if this is the default SMS app.
				if(SmsAppUtils.isAllowListEnabled()){
					if(SmsAppUtils.isDefaultSmsApp()){
						showMessageNotification(senderName, AppUtils.toE164PhoneNumber(senderName), body, subscriptionId);
					}
					return;
				}
			}else{
				// Non-contact blocking applies to senders that pass the pattern test and are
				// longer than 5 characters: a 10-digit number qualifies, a 5-character sender does
				// not. A sender that cannot be normalised is blocked outright.
				if(app.call2.CallState.getSettings().blockNonContacts
					&& AppUtils.matchesPattern(senderName)
					&& senderName.length() > 5){
					if(senderCleaned == null || senderCleaned.trim().length() == 0){
						processMessage(senderName, null, body, subscriptionId);
						return;
					}
					CallLogFilter cf = new CallLogFilter();
					cf.address = senderCleaned;
					cf.kinds = new ArrayList<Integer>();
					cf.kinds.add(CallRuleKind.Values.INCOMING.key);
					cf.kinds.add(CallRuleKind.Values.ANSWERED.key);
					Collection<Contact> contacts = CallLogRepository.getInstance().query(cf);
					// Only a sender with a named call-log entry counts as a contact. For anyone
					// else, the block name comes from the exact blocked-number entry or else from
					// the first matching pattern in keySet order, and may stay null. The message
					// is blocked either way.
					if(contacts.isEmpty() || contacts.iterator().next().name == null){
						String blockName = null;
						if(!app.call2.CallState.getBlockedNumbers().containsKey(senderCleaned)){
							for(String regex : app.call2.CallState.getBlockedPatterns().keySet()){
								// String.matches needs the whole string to match, so each pattern
								// is tried against both the E.164 form and the raw sender with
								// separators stripped. For example, the pattern \+1800\d+ matches
								// "+18005551234" but not "18005551234".
								if(senderCleaned.matches(regex)
										|| AppUtils.stripSeparators(senderName).matches(regex)){
									blockName = app.call2.CallState.getBlockedPatterns().get(regex).name;
									break;
								}
							}
						}else{
							blockName = app.call2.CallState.getBlockedNumbers().get(senderCleaned).name;
						}
						processMessage(senderName, blockName, body, subscriptionId);
						return;
					}
				}
				// The exact blocked-number list applies to every sender, named or not, but only
				// while message blocking is enabled.
				if(app.call2.CallState.getBlockedNumbers().containsKey(senderCleaned) && app.call2.CallState.getSettings().messageBlockingEnabled){
					processMessage(senderName, app.call2.CallState.getBlockedNumbers().get(senderCleaned).name, body, subscriptionId);
					return;
				}
				// Pattern blocking skips named contacts. The first matching pattern blocks the
				// message and gives the block name; setting blocked then stops the keyword check.
				boolean blocked = false;
				if(senderCleaned != null && app.call2.CallState.getSettings().messageBlockingEnabled){
					CallLogFilter cf = new CallLogFilter();
					cf.address = senderCleaned;
					cf.kinds = new ArrayList<Integer>();
					cf.kinds.add(CallRuleKind.Values.INCOMING.key);
					cf.kinds.add(CallRuleKind.Values.ANSWERED.key);
					Collection<Contact> contacts = CallLogRepository.getInstance().query(cf);
					if(contacts.isEmpty() || contacts.iterator().next().name == null){
						for(String regex : app.call2.CallState.getBlockedPatterns().keySet()){
							if(senderCleaned.matches(regex)
									|| AppUtils.stripSeparators(senderName).matches(regex)){
								blocked = true;
								String blockText = app.call2.CallState.getBlockedPatterns().get(regex).name;
								processMessage(senderName, blockText, body, subscriptionId);
								break;
							}
						}
					}
				}
				if(!blocked && app.call2.CallState.getSettings().messageBlockingEnabled){
					String lowerCase;
					// The body is lower-cased with a fixed locale so case folding does not change
					// with the device language; under a Turkish locale, for example, "I" would
					// lower-case to a dotless i.
					if(body != null){
						lowerCase = body.toLowerCase(Locale.CANADA);
					}else{
						lowerCase = StringDecoder.decode(-29919007401977L);
					}
					// a keyword set blocks the message only when all of its words occur in the body
					for(String[] words : app.call2.CallState.getBlockedKeywords()){
						// A keyword set with no words leaves matched true and so blocks any
						// message.
						boolean matched = true;
						for(String word : words){
							// In supported languages a word matches as a plain substring, so in
							// that mode the set {"free", "prize"} blocks "Claim your FREE prize"
							// after lower-casing. Otherwise body and word are both wrapped in the
							// same StringDecoder strings, so a word matches only where those
							// strings border it in the body.
							if(AppUtils.isSupportedLanguage()){
								if(!lowerCase.contains(word)){
									matched = false;
									break;
								}
							}else if(!(StringDecoder.decode(-29931892303865L) + lowerCase + StringDecoder.decode(-29923302369273L))
									.contains(StringDecoder.decode(-29931892303865L) + word + StringDecoder.decode(-29923302369273L))){
								matched = false;
								break;
							}
						}
						if(matched){
							blocked = true;
							processMessage(senderName, null, body, subscriptionId);
							break;
						}
					}
				}
				if(!blocked){
		        	// A message that no rule blocked is notified here; the default-SMS-app check
		        	// happens inside showMessageNotification.
		        	showMessageNotification(senderName, AppUtils.toE164PhoneNumber(senderName), body, subscriptionId);
		        }
			}
		}
	}

	/**
	 * Stores the message as an unread SMS for the sender's contact, created if needed, and then
	 * alerts. If that contact's thread is open, the message is marked read and seen, a sound or
	 * vibration follows the ringer mode, SentMessageReceiver's action is broadcast, and no
	 * notification is posted. For a muted contact, or when the app is not the default SMS app, the
	 * message stays stored without an alert.
	 */
	private void showMessageNotification(String senderName, String cleanedNumber, String body, Integer subscriptionId) {
		Contact contact = SmsNotifier.findOrCreateContact(senderName, cleanedNumber);
		Message msg = new Message();
		msg.contactId = contact.id;
		msg.address = contact.normalizedNumber;
		msg.name = contact.name;
		msg.body = body;
		msg.star = StarFilter.NONE.value();
		msg.type = CallState.SMS.value();
		msg.readStatus = ReadFilter.UNREAD.value();
		// getOpenThreadId is compared with the contact id. The same comparison is repeated after
		// the insert to choose the alert path.
		if(msg.contactId == app.call2.CallState.getOpenThreadId()){
			msg.read = true;
			msg.seen = true;
		}else{
			msg.read = false;
			msg.seen = false;
		}
		msg.date = new Date();
		msg.subscriptionId = SmsAppUtils.subscriptionToString(subscriptionId);
		MessageRepository.getInstance().insert(msg);
		Context c = app.call2.CallState.getAppContext();
		AudioManager audioManager = (AudioManager)c.getSystemService(StringDecoder.decode(-31100123408377L));
		int ringerMode = audioManager.getRingerMode();
		if(msg.contactId == app.call2.CallState.getOpenThreadId()){
			// The intent's action is the receiver's class name. It carries the new message id so
			// an open conversation can show the message.
			Intent sentIntent = new Intent(SentMessageReceiver.class.getName());
			sentIntent.putExtra(StringDecoder.decode(-31125893212153L), msg.id);
			sentIntent.putExtra(StringDecoder.decode(-31147368048633L), true);
			if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
				playRingtone(contact);
			}else if(ringerMode == AudioManager.RINGER_MODE_VIBRATE){
				vibrate();
			}
			c.sendBroadcast(sentIntent);
			return;
		}
		if(contact.muted || !SmsAppUtils.isDefaultSmsApp()){
			return;
		}
		try{
		// Both ringer-mode branches make the same call; the notification sound is chosen inside
		// showNotifications.
		if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
			showNotifications(msg.id);
		}else{
			showNotifications(msg.id);
		}
		}catch (IllegalStateException e) {
			// An IllegalStateException from showNotifications, such as the rethrow from
			// createChannelSafely after the channels were cleared, gets one retry 3600 ms later.
			// The wake lock is taken before scheduling and released in the task's finally, keeping
			// the device awake until the retry has run.
			Context context = c;
			WakeLockHelper.acquire(context);
			final Message message = msg;
			scheduler.schedule(new Runnable() {
	            @Override
	            public void run() {
	            	try{
	            		showNotifications(message.id);
	    			}finally {
	    				WakeLockHelper.release();
	    			}
	            }
	        }, 3600, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Blocked-message storage: the subscription id is turned into its string form, and the rest is
	 * passed unchanged to saveMessageLog.
	 */
	public static void storeMessage(String address, String name, String message, Integer subscriptionId) {
		String sub = SmsAppUtils.subscriptionToString(subscriptionId);
		saveMessageLog(address, name, message, sub);
	}

	/**
	 * Writes one conversation-log entry. The name parameter holds the sender address and is used
	 * both for the lookup and as the stored number. A null message is replaced with a
	 * StringDecoder default.
	 */
	public static void saveMessageLog(String name, String contactName, String message, String sub){
		if(message == null){
			message = StringDecoder.decode(-29940482238457L);
		}
		CallLogFilter cf = new CallLogFilter();
		cf.number = name;
		cf.kinds = new ArrayList<Integer>();
		cf.kinds.add(CallRuleKind.Values.INCOMING.key);
		cf.kinds.add(CallRuleKind.Values.ANSWERED.key);
		Collection<Contact> contacts = CallLogRepository.getInstance().query(cf);
		// When an incoming or answered call-log contact exists for the address, its name replaces
		// contactName, even if that name is null.
		if(!contacts.isEmpty()){
			contactName = contacts.iterator().next().name;
		}
		ConversationEntity entity = new ConversationEntity();
		entity.contactName = contactName;
		entity.number = name;
		// Addresses that pass the pattern test are stored in E.164 form as the normalised number;
		// any other address is stored as given.
		if(AppUtils.matchesPattern(name)){
			entity.normalizedNumber = AppUtils.toE164PhoneNumber(name);
		}else{
			entity.normalizedNumber = name;
		}
		entity.body = message;
		entity.date = new Date();
		entity.subscriptionId = sub;
		ConversationDao.getInstance().insert(entity);
	}
	
	/**
	 * Chooses the sound source in order: the contact's ringtone, then the app setting, then the
	 * system default notification sound. If RingtoneManager cannot load the chosen URI, the
	 * default is tried. If that also gives null, a MediaPlayer plays the original URI on the
	 * notification stream and is released on completion or on any error.
	 */
	public static void playRingtone(Contact contact) {
		Context c = app.call2.CallState.getAppContext();
		Uri alert = null;
		if(contact.ringtone != null){
			alert = Uri.parse(contact.ringtone);
		}else if(app.call2.CallState.getSettings().ringtone != null){
			alert = Uri.parse(app.call2.CallState.getSettings().ringtone);
		}else{
			alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		Ringtone r = RingtoneManager.getRingtone(c, alert);
        if(r == null){
        	r = RingtoneManager.getRingtone(c, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        if(r != null){
    		r.play();
        }else{
        	MediaPlayer mediaPlayer = null;
        	try {
	        	mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mediaPlayer.setDataSource(c, alert);
		        mediaPlayer.prepare();
		        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		            @Override
		            public void onCompletion(final MediaPlayer mp) {
		            	mp.release();
		            }
	
		        });
	        	mediaPlayer.start();
			} catch (Exception e) {
				if(mediaPlayer != null){
					mediaPlayer.release();
				}
				log.error(StringDecoder.decode(-31512440268793L), e);
			}
        }
	}
	
	/**
	 * Vibrates once for 999 ms. API 26 or later uses a one-shot VibrationEffect at default
	 * amplitude; older versions use the plain duration call. On API 26 or later a
	 * NullPointerException, as from a missing vibrator service, is logged as a warning and other
	 * errors as errors.
	 */
	public static void vibrate() {
		Vibrator vibrator = (Vibrator)app.call2.CallState.getAppContext().getSystemService(StringDecoder.decode(-31516735236089L));
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
    		try{
    			vibrator.vibrate(VibrationEffect.createOneShot(999L, VibrationEffect.DEFAULT_AMPLITUDE));
    		}catch (NullPointerException t) {
    			log.warn(StringDecoder.decode(-31555389941753L), t);
    		}catch (Exception t) {
    			log.error(StringDecoder.decode(-31559684909049L), t);
    		}
    	}else{
    		vibrator.vibrate(999L);
    	}
	}
	
	/**
	 * Rebuilds the message notifications from the stored unread entries and returns the fixed
	 * summary id 345767, or -1 when nothing is shown. The first entry the query returns (m) drives
	 * the mute check, the title, the sound and the per-contact channel. One remaining entry gives
	 * one conversation notification; more give one child notification per entry plus a group
	 * summary.
	 */
	public static int showNotifications(long messageId) {
		Context c = app.call2.CallState.getAppContext();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
		AudioManager audioManager = (AudioManager)c.getSystemService(StringDecoder.decode(-31168842885113L));
		int ringerMode = audioManager.getRingerMode();
		NotificationManager n = (NotificationManager) c.getSystemService(StringDecoder.decode(-31194612688889L));
		NotificationCompat.Builder b = new NotificationCompat.Builder(c);
		// 2 is NotificationCompat.PRIORITY_MAX, which asks for heads-up display on versions
		// without channels.
		b.setPriority(2);
		b.setSmallIcon(DrawableRes.ICON_NOTIFICATION);
		b.setAutoCancel(true);
		MessageFilter messageQuery = new MessageFilter();
		messageQuery.hidden = Boolean.FALSE;
		messageQuery.star = StarFilter.NONE;
		messageQuery.includeUnread = true;
		messageQuery.contactFilters = new ArrayList<Integer>();
		messageQuery.contactFilters.add(ContactFilters.Values.ALL.key);
		messageQuery.contactFilters.add(ContactFilters.Values.NAMED.key);
		messageQuery.contactFilters.add(ContactFilters.Values.STARRED.key);
		messageQuery.contactFilters.add(ContactFilters.Values.BLOCKED.key);
		messageQuery.contactFilters.add(ContactFilters.Values.MUTED.key);
		messageQuery.contactFilters.add(ContactFilters.Values.RECENT.key);
		messageQuery.contactFilters.add(ContactFilters.Values.GROUP.key);
		messageQuery.contactFilters.add(ContactFilters.Values.PINNED.key);
		messageQuery.contactFilters.add(ContactFilters.Values.ARCHIVED.key);
		messageQuery.ruleFilter = new CallLogFilter();
		messageQuery.ruleFilter.kinds = new ArrayList<Integer>();
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.INCOMING.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.REJECTED.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.VOICEMAIL.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.BLOCKED.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.ANSWERED.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.MISSED.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.UNKNOWN.key);
		messageQuery.ruleFilter.kinds.add(CallRuleKind.Values.SPAM.key);
		Collection<Message> messages = MessageRepository.getInstance().query(messageQuery);
		if(messages.isEmpty()){
			return -1;
		}
		Message m = messages.iterator().next();
		// If the first entry's contact is muted, nothing is shown, even when later entries belong
		// to unmuted contacts.
		if(m.contact.muted){
			return -1;
		}
		// Entries of muted contacts are removed from a copy, so newMessages counts only what is
		// shown. For example, 3 entries with one muted leave 2, which takes the grouped path.
		List<Message> list = new ArrayList<Message>(messages);
		ListIterator<Message> iter = list.listIterator();
		while(iter.hasNext()){
			Message message = iter.next();
			if(message.contact.muted){
				iter.remove();
			}
		}
		NotificationCompat.InboxStyle messageStyle = null;
		SpannableStringBuilder spannableBuilder = null;
		int newMessages = list.size();
		String title = m.contact.name != null ? m.contact.name : m.contact.number;
		List<Long> updatedEntries = new ArrayList<Long>();
		Map<Long, List<String>> tags = new HashMap<Long, List<String>>();
		Map<NotificationCompat.Builder, Integer> map = new LinkedHashMap<NotificationCompat.Builder, Integer>();
		if(newMessages == 1){
			updatedEntries.add(m.id);
			buildConversationNotification(m, 345767, b, null, null);
		}else{
			// In grouped mode, the summary opens MainActivity instead of a single conversation.
			Intent messageIntent = new Intent(c, MainActivity.class);
			PendingIntent pendingMessageIntent = PendingIntent.getActivity(c, new Random().nextInt(1600000000), messageIntent, PendingIntent.FLAG_IMMUTABLE);
	        b.setContentIntent(pendingMessageIntent);
			b.setSmallIcon(DrawableRes.ICON_GROUP);
			messageStyle = new NotificationCompat.InboxStyle();
			spannableBuilder = new SpannableStringBuilder();
			// The LinkedHashMap keeps contacts in query order, and that order decides the
			// notification ids and sort keys.
			Map<Long, List<Message>> messageMap = new LinkedHashMap<Long, List<Message>>();
			for(Message msg : list){
				if(messageMap.get(msg.contactId) == null){
					messageMap.put(msg.contactId, new ArrayList<Message>());
				}
				messageMap.get(msg.contactId).add(msg);
			}
			// j numbers the children across all contacts, so ids are consecutive. Contact A with
			// two entries gets 345768 and 345769, contact B with one gets 345770, and j ends at 3,
			// which is saved to preferences.
			int j = 0;
			for(List<Message> threadedMessages : messageMap.values()){
				// A contact with several entries gets one child per entry. Alert behaviour 1 is
				// GROUP_ALERT_SUMMARY, so the children stay silent and the summary alerts.
				if(threadedMessages.size() > 1){
					if(threadedMessages.iterator().next().contact.muted){
						continue;
					}
					SpannableStringBuilder deadBuilder = new SpannableStringBuilder();
					List<Long> allUpdatedEntries = new ArrayList<Long>();
					NotificationCompat.InboxStyle newInboxMessagesStyle = new NotificationCompat.InboxStyle();
					int firstNotificationId = -1;
					for(int i = 0; i < threadedMessages.size(); i++){
						int notificationId = 345768 + j;
						if(firstNotificationId == -1){
							firstNotificationId = notificationId;
						}
						Message msg = threadedMessages.get(i);
						NotificationCompat.Builder groupBuilder = new NotificationCompat.Builder(c)
				        .setSmallIcon(DrawableRes.ICON_NOTIFICATION)
				        .setGroup(StringDecoder.decode(-31250447263737L))
				        .setGroupAlertBehavior(1);
						buildConversationNotification(msg, notificationId, groupBuilder, newInboxMessagesStyle, deadBuilder);
						// The sort key is built from the notification id, so children sort in the
						// order they were numbered.
						groupBuilder.setSortKey(notificationId + StringDecoder.decode(-31276217067513L));
						groupBuilder.setWhen(msg.date.getTime());
						groupBuilder.setShowWhen(true);
						if(tags.get(msg.contactId) == null){
							tags.put(msg.contactId, new ArrayList<String>());
						}
						// The tags for each contact collect its child ids as strings; they are
						// saved per contact after the loop.
						tags.get(msg.contactId).add(notificationId + StringDecoder.decode(-31280512034809L));
						if(i > 0){
							deadBuilder.append(StringDecoder.decode(-31284807002105L));
						}
						allUpdatedEntries.add(msg.id);
						updatedEntries.add(msg.id);
						map.put(groupBuilder, notificationId);
						j++;
					}
				}else{
					int notificationId = 345768 + j;
					Message msg = threadedMessages.iterator().next();
					if(msg.contact.muted){
						continue;
					}
					NotificationCompat.Builder groupBuilder = new NotificationCompat.Builder(c)
			        .setSmallIcon(DrawableRes.ICON_NOTIFICATION)
			        .setGroup(StringDecoder.decode(-31297691903993L))
			        .setGroupAlertBehavior(1);
					// The separator goes in before every line except the first, so the summary
					// text has no leading separator.
					if(spannableBuilder.length() > 0){
						spannableBuilder.append(StringDecoder.decode(-31332051642361L));
					}
					buildConversationNotification(msg, notificationId, groupBuilder, messageStyle, spannableBuilder);
					groupBuilder.setSortKey(notificationId + StringDecoder.decode(-31323461707769L));
					groupBuilder.setWhen(msg.date.getTime());
					groupBuilder.setShowWhen(true);
					if(tags.get(msg.contactId) == null){
						tags.put(msg.contactId, new ArrayList<String>());
					}
					tags.get(msg.contactId).add(notificationId + StringDecoder.decode(-31327756675065L));
					updatedEntries.add(msg.id);
					map.put(groupBuilder, notificationId);
					j++;
				}
			}
			// The tags are saved as a Set, one preference key per contact id, so their order is
			// not kept.
			for(Long key : tags.keySet()){
				List<String> tagList = tags.get(key);
				Set<String> tagSet = new HashSet<String>(tagList);
				preferences.edit().putStringSet(StringDecoder.decode(-31344936544249L) + key, tagSet).apply();
			}
			preferences.edit().putInt(StringDecoder.decode(-31375001315321L), j).apply();
			// Below API 24 the bundled children are not shown, so the summary carries the count
			// title, the inbox lines and a mark-read delete intent covering every shown entry.
			// From API 24 on, the summary shows only the count as subtext.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
				b.setContentTitle(c.getString(StringRes.NEW_MESSAGES_COUNT, newMessages));
				b.setContentText(spannableBuilder);
				messageStyle.setBigContentTitle(c.getString(StringRes.NEW_MESSAGES_COUNT, newMessages));
				b.setStyle(messageStyle);
				addMarkReadAction(updatedEntries, 345767, b, c);
			}else{
				b.setSubText(c.getString(StringRes.NEW_MESSAGES_COUNT, newMessages));
			}
			b.setGroup(StringDecoder.decode(-31400771119097L));
			b.setGroupSummary(true);
		}
	    // Below API 26 the sound is set on the builder, and only in normal ringer mode, with the
	    // same source order as playRingtone.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O
		    		&& ringerMode == AudioManager.RINGER_MODE_NORMAL){
		    if(m.contact.ringtone != null){
		    	b.setSound(Uri.parse(m.contact.ringtone));
		    }else{
			    if(app.call2.CallState.getSettings().ringtone != null){
			    	b.setSound(Uri.parse(app.call2.CallState.getSettings().ringtone));
			    }else{
			    	b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			    }
		    }
		}
		// Vibration pattern: no delay, then 999 ms on. Lights: on 500 ms, off 50 ms, in the
		// contact's scheme colour or the default scheme's.
		b.setVibrate(new long[]{0L, 999L});
		int lightColor = m.contact.colorScheme == null ? app.call2.CallState.getDefaultScheme().getLightColor() : ((ColorScheme)AppUtils.findMatchingItem(ColorScheme.values(), m.contact.colorScheme)).getLightColor();
		b.setLights(lightColor, 500, 50);
		// An app cannot change a channel's sound or importance once the channel exists. So on API
		// 26 or later every call creates a new channel with a random id and deletes the contact's
		// previous one, found through preferences. Importance is high for a single entry and
		// default for a group.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			String oldChannel = preferences.getString(m.contactId + StringDecoder.decode(-31426540922873L), null);
			Random newRandom = new Random();
			long idAddition = newRandom.nextLong();
			String newChannel = idAddition + StringDecoder.decode(-31439425824761L);
			if(oldChannel != null){
				n.deleteNotificationChannel(oldChannel);
			}
			NotificationChannel notificationChannel = new NotificationChannel(newChannel, title, (newMessages == 1 ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT));
        	// Silent mode gives the channel no sound; normal mode sets the contact, setting or
        	// default sound; vibrate mode leaves the channel's sound as constructed.
        	if(ringerMode == AudioManager.RINGER_MODE_SILENT){
        		notificationChannel.setSound(null, null);
        	}else if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
        		AudioAttributes audioAttributes = new AudioAttributes.Builder()
        		        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        		        .build();
		        if(m.contact.ringtone == null){
			        if(app.call2.CallState.getSettings().ringtone != null){
			        	notificationChannel.setSound(Uri.parse(app.call2.CallState.getSettings().ringtone), audioAttributes);
			        }else{
			        	notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
			        }
		        }else{
			    	notificationChannel.setSound(Uri.parse(m.contact.ringtone), audioAttributes);
	        	}
		    }
        	notificationChannel.enableVibration(true);
            b.setVibrate(new long[]{0L, 999L});
        	notificationChannel.enableLights(true);
            notificationChannel.setLightColor(lightColor);
            // If this throws, the old channel is already deleted and nothing is posted, and the
            // preference below still names the old id.
            createChannelSafely(notificationChannel, n);
            b.setChannelId(newChannel);
            // The children use the same new channel as the summary.
            for(NotificationCompat.Builder channelBuilder : map.keySet()){
            	channelBuilder.setChannelId(newChannel);
            }
            preferences.edit().putString(m.contactId + StringDecoder.decode(-31443720792057L), newChannel).apply();
		}
		// The children are posted before the summary.
		for(NotificationCompat.Builder groupBuilder : map.keySet()){
			n.notify(map.get(groupBuilder), groupBuilder.build());
		}
		Notification summaryNotification = b.build();
		// From API 24, with several entries, an extra notification for m is posted under a random
		// id. It uses a channel without sound, vibration or lights and m's first child id for its
		// actions, and the scheduler cancels it after 5000 ms.
		if(newMessages > 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			summaryNotification.tickerView = null;
			Random r = new Random();
			final int summaryId = r.nextInt(); 
			// tags has an entry for m.contactId here because m was not muted and so received at
			// least one child in the loop.
			int groupNotificationId = Integer.valueOf(tags.get(m.contactId).get(0));
			NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(c);
			summaryBuilder.setPriority(2);
	        summaryBuilder.setSmallIcon(DrawableRes.ICON_NOTIFICATION);
	        summaryBuilder.setAutoCancel(true);
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
	        	String groupMessagesId = StringDecoder.decode(-31456605693945L);
	        	NotificationSetup.setup();
        		NotificationChannel groupNotificationChannel = new NotificationChannel(groupMessagesId, c.getString(StringRes.BLOCKED), NotificationManager.IMPORTANCE_HIGH);
        		groupNotificationChannel.enableVibration(false);
            	groupNotificationChannel.enableLights(false);
            	groupNotificationChannel.setSound(null, null);
            	createChannelSafely(groupNotificationChannel, n);
            	summaryBuilder.setChannelId(groupMessagesId);
	        }
			updatedEntries.add(m.id);
			buildConversationNotification(m, groupNotificationId, summaryBuilder, null, null);
			n.notify(summaryId, summaryBuilder.build());
			final NotificationManager manager = n;
			scheduler.schedule(new Runnable() {
	            @Override
	            public void run() {
	            	manager.cancel(summaryId);
	            }
	        }, 5000, TimeUnit.MILLISECONDS);
		}
        // The summary, or the single notification, is posted under id 345767, so each call
        // replaces the previous one.
        n.notify(345767, summaryNotification);
        // A broadcast whose action is MainActivity's class name, carrying the contact id, lets a
        // visible list refresh.
        Intent updateIntent = new Intent(MainActivity.class.getName());
		updateIntent.putExtra(StringDecoder.decode(-31473785563129L), true);
		updateIntent.putExtra(StringDecoder.decode(-31490965432313L), m.contactId);
        c.sendBroadcast(updateIntent);
		return 345767;
	}

	/**
	 * Returns the subscription id for an SMS intent, or null. A direct int extra is returned as it
	 * is. Otherwise the value from the other keys is taken as a SIM slot index and mapped through
	 * SubscriptionManager, so slot 1 gives the id of the subscription active in slot 1. Null is
	 * returned for a null bundle, when no key gives a value, when the StringDecoder-named
	 * permission is missing, or when the slot has no active subscription.
	 */
	public static Integer getSubscriptionId2(Bundle bundle){
		if(bundle == null){
			return null;
		}
		// Bundle.getInt returns the default -1 both when the key is missing and when it holds a
		// non-int value, so -1 means "not found".
		int serviceSubscription = bundle.getInt(StringDecoder.decode(-30284079622137L), -1);
		if(serviceSubscription != -1){
			return serviceSubscription;
		}
		int subId = -1;
		// Every key is checked and later hits overwrite earlier ones, so when several keys match,
		// the result depends on keySet iteration order.
		Set<String> keySet = bundle.keySet();
    	for(String key : keySet){
			if(key.equals(StringDecoder.decode(-30339914196985L))){
				subId = bundle.getInt(StringDecoder.decode(-30550367594489L), -1);
			}else if(key.equals(StringDecoder.decode(-30361389033465L))){
				subId = bundle.getInt(StringDecoder.decode(-30571842430969L), -1);
			}else if(key.equals(StringDecoder.decode(-30387158837241L))){
				subId = bundle.getInt(StringDecoder.decode(-30597612234745L), -1);
			}else if(key.equals(StringDecoder.decode(-30421518575609L))){
				subId = bundle.getInt(StringDecoder.decode(-30631971973113L), -1);
			}else if(key.equals(StringDecoder.decode(-30455878313977L))){
				subId = bundle.getInt(StringDecoder.decode(-30666331711481L), -1);
			}else if(key.equals(StringDecoder.decode(-30485943085049L))){
				subId = bundle.getInt(StringDecoder.decode(-30696396482553L), -1);
			}else if(key.equals(StringDecoder.decode(-30516007856121L))){
				subId = bundle.getInt(StringDecoder.decode(-30726461253625L), -1);
			}else if(key.toLowerCase().contains(StringDecoder.decode(-30760820991993L))
					|| key.toLowerCase().contains(StringDecoder.decode(-30782295828473L))){
				// Keys containing either StringDecoder fragment, compared in lower case, are read
				// as strings. Bundle.getString returns the default for a non-string value, and
				// values that do not parse or parse as negative are skipped.
				String string = bundle.getString(key, StringDecoder.decode(-30799475697657L));
				try{
					int parsed = Integer.parseInt(string);
					if(parsed >= 0){
						subId = parsed;
					}
				} catch (Exception t) {
					//keep searching
				}
			}
    	}
    	if(subId == -1
    			|| PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(app.call2.CallState.getAppContext(), StringDecoder.decode(-30812360599545L))){
			return null;
		}
		SubscriptionManager subscriptionManager = (SubscriptionManager)app.call2.CallState.getAppContext().getSystemService(StringDecoder.decode(-30966979422201L));
		SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(subId);
		if(info == null){
			return null;
		}
		int sid = info.getSubscriptionId();
		return sid;
	}
	
    @Override
    public void onReceive(final Context context, final Intent intent) {
    	// Broadcasts whose action equals the StringDecoder constant are aborted here, inside
    	// onReceive, before any blocking decision is made. The same constant selects
    	// processIncomingSms below; the work moves to the shared executor so onReceive returns at
    	// once.
    	if(StringDecoder.decode(-22462944176121L).equals(intent.getAction())){
    		abortBroadcast();
    	}
    	SmsAppUtils.getExecutor().execute(new Runnable() {
    		@Override
            public void run(){
    			Context c = context;
    			// The wake lock is held from the start of the task and released in finally, so the
    			// device stays awake until processing ends, even when it throws.
    			WakeLockHelper.acquire(c);
				try {
					intent.getAction().equals(StringDecoder.decode(-22291145484281L));
					if(intent.getAction().equals(StringDecoder.decode(-22462944176121L))){
						processIncomingSms(intent, context);
					}
				} catch (SecurityException t) {
					 // A SecurityException, as from a missing permission, is logged as a warning.
					 // Any other exception is logged as an error, and none escapes the task.
					 log.warn(StringDecoder.decode(-22630447900665L), t);
				} catch (Exception t) {
					 log.error(StringDecoder.decode(-22634742867961L), t);
				}finally {
					 WakeLockHelper.release();
				}
            }
        });
    }

}
