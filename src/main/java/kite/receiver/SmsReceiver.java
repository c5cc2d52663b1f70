/*
 * Handles incoming SMS broadcasts for the default SMS app. It joins the PDU parts into one body,
 * routes class 0 messages to the open conversation or to a separate activity, and checks the
 * sender and body against blocking rules. A blocked message has its broadcast aborted, gets a log
 * entry through EventDispatcher and shows a daily counter notification. Any other message, when
 * messaging is enabled, is written to the inbox through MessageRepository and then either
 * announced to the open conversation by broadcast or posted as a notification. Per-conversation
 * notification ids and channel ids are kept in default shared preferences, and the context, active
 * conversation and settings come from AppState.
 */
package kite.receiver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.data.dao.ContactRepository;
import app.data.dao.MessageRepository;
import app.data.model.Contact;
import app.data.model.Message;
import app.data.model.MmsMessage;
import app.data.model.TextMessage;
import app.data.query.ContactQuery;
import app.data.query.MessageQuery;
import app.event.EventDispatcher;
import app.enums.MessageType;
import app.enums.DeliveryStatus;
import app.enums.Folder;
import app.enums.Theme;
import app.log.LogEntry;
import app.util.NumberUtils;
import app.state.AppState;
import app.util.CallNotifier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import m.b.b;
import m.b.c;

import org.renvotra.antinuisance.MessageNotificationReceiver;
import org.renvotra.antinuisance.R;
import org.renvotra.antinuisance.activity.CarrierMessageActivity;
import org.renvotra.antinuisance.activity.ConversationActivity;
import org.renvotra.antinuisance.activity.MainActivity;
import org.renvotra.antinuisance.service.SentMessageReceiver;

/**
 * Receiver for the SMS broadcasts. onReceive and its private helpers run once per broadcast. The
 * public static helpers take their context from AppState rather than from the receiver, so they do
 * not depend on a receiver instance.
 */
public class SmsReceiver extends BroadcastReceiver {
	
	static b log = c.a("kite");
	
	// The pool is created when the class loads and is not kept afterwards
	static {
		Executors.newScheduledThreadPool(1);
	}

	/**
	 * Runs the whole receive path on the broadcast thread. On KitKat and later nothing happens
	 * unless CallNotifier reports the app as the default SMS app. Because that same check also
	 * guards the first half of the action test, only SMS_DELIVER gets through on those versions.
	 * Before KitKat, SMS_RECEIVED also gets through, but only when CallNotifier does not report
	 * the app as default.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// CallNotifier is set up with the application context before any of its checks below run,
		// but only when AppState is not yet initialized.
		if (!AppState.isInitialized()) {
			CallNotifier.init(context.getApplicationContext());
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !CallNotifier.isDefaultSmsApp()) {
			return;
		}
		if ((intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && !CallNotifier.isDefaultSmsApp()) || intent.getAction().equals("android.provider.Telephony.SMS_DELIVER")) {
			Bundle bundle = intent.getExtras();
			StringBuilder str = new StringBuilder();
			if (bundle != null) {
				try {
					// "pdus" holds one byte array per part of a possibly multi-part message.
					// simSlot stays null below API 22, and getSubscriptionId2 also returns null
					// there.
					Object[] pdus = (Object[]) bundle.get("pdus");
					Long simSlot = null;
					if(Build.VERSION.SDK_INT >= 22) {
						simSlot = getSubscriptionId2(bundle);
					}
					SmsMessage[] messages = new SmsMessage[pdus.length];
					SmsMessage.MessageClass messageClass = null;
					String smsAddress = null;
					// Parts are joined in array order. The address and message class come from the
					// first part that reports a non-null value. For example, two parts "Hel" and
					// "lo" give the body "Hello".
					for (int i = 0; i < messages.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						if (smsAddress == null) {
							smsAddress = messages[i].getOriginatingAddress();
						}
						if (messageClass == null) {
							messageClass = messages[i].getMessageClass();
						}
						str.append(messages[i].getMessageBody());
					}
					String smsBody = str.toString();
					
					// Class 0 messages are never stored or checked against the blocking rules.
					// When a conversation is active (its id is not -1), they go to AppState.
					// Otherwise CarrierMessageActivity is started with the address, body and
					// current time. The method returns in both cases.
					if (SmsMessage.MessageClass.CLASS_0.equals(messageClass)) {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (Build.VERSION.SDK_INT >= 19 && CallNotifier.isDefaultSmsApp())) {
							if (AppState.getActiveConversationId() != -1) {
								Message msg = new TextMessage();
								msg.phoneNumber = smsAddress;
								msg.body = smsBody;
								msg.date = new Date();
								AppState.postCarrierMessage(msg);
							} else {
								Intent carrierMsgIntent = new Intent(context, CarrierMessageActivity.class);
								carrierMsgIntent.putExtra("madrs", smsAddress);
								carrierMsgIntent.putExtra("mtxt", smsBody);
								carrierMsgIntent.putExtra("mdat", System.currentTimeMillis());
								// A receiver context is not an activity, so the activity can only
								// be started from here in a new task.
								carrierMsgIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(carrierMsgIntent);
							}
						}
						return;
					}
					
					// The normalized number is taken from the raw address before any null is
					// replaced, and only the storing path uses it.
					String normalizedAddress = NumberUtils.normalize(smsAddress);
					// A non-null entry from PhoneCallReceiver.resolveCaller blocks the message at
					// once, and the phrase check is skipped. The entry's value is passed on as the
					// address and its key as the normalized number.
					Map.Entry<String, String> callerInfo = PhoneCallReceiver.resolveCaller(smsAddress);
					if (callerInfo != null) {
						handleSms(callerInfo.getValue(), callerInfo.getKey(), smsBody);
					} else {
						
						// A null address becomes an empty string, so both the blocked path and the
						// storing path receive a string.
						smsAddress = (smsAddress == null ? "" : smsAddress);
						String lowerBody;
						if (smsBody != null) {
							// The body is lowercased with a fixed locale so the result does not
							// depend on the device language. The word checks below are
							// case-sensitive against this lowercased copy.
							lowerBody = smsBody.toLowerCase(Locale.CANADA);
						} else {
							lowerBody = "";
						}
						// A phrase blocks the message when every one of its words occurs in the body
						boolean phraseBlocked = false;
						// Only the first phrase that matches counts. The message is aborted and
						// logged once, and the labelled break leaves the outer loop.
						blackListLabel:
						for (String[] words : AppState.getBlockedPhrases()) {
							boolean blocked = true;
							for (String word : words) {
								// In whole-word mode the word must not be joined to a letter or
								// digit on either side. Take "free": "freedom now" and "carefree"
								// do not match, while "get it free" and a body that is exactly
								// "free" match.
								if (!(NumberUtils.matchPartialWords() ?
									lowerBody.contains(word) :
									Pattern.compile("(?<![\\p{L}\\p{N}])" + Pattern.quote(word) + "(?![\\p{L}\\p{N}])").matcher(lowerBody).find()
								)) {
									// One missing word rejects the whole phrase. A phrase with no
									// words keeps blocked true and so matches any body. In partial
									// mode the plain contains check lets "free" match "carefree"
									// as well.
									blocked = false;
									break;
								}
							}
							if (blocked) {
								phraseBlocked = true;
								handleSms(smsAddress, null, smsBody);
								break blackListLabel;
							}
						}
						
						// Storing needs messaging enabled, the default-app status and no phrase
						// match. A message that fails any of these is neither stored nor logged
						// here.
						if (CallNotifier.isMessagingEnabled() && CallNotifier.isDefaultSmsApp() && !phraseBlocked) {
							storeAndNotify(smsAddress, normalizedAddress, smsBody, simSlot);
						}
					}
				} catch (SecurityException e) {
					log.b("", e);
				} catch (Exception e) {
					log.a("", e);
				}
			}
		}
	}
	
	
	/**
	 * Runs the blocked-message path in a fixed order: stop the ordered broadcast, post the log
	 * entry, then refresh the main screen and show the counter notification.
	 * showBlockedNotification takes the normalized number first and the address second, the
	 * opposite order of this method's parameters.
	 */
	private void handleSms(String smsAddress, String normalizedAddress, String smsBody) {
		
		abortDelivery(smsAddress, smsBody);
		postLogEntry(smsAddress, normalizedAddress, smsBody);
		showBlockedNotification(normalizedAddress, smsAddress);
	}


	/**
	 * Uses no receiver state. A null body is stored as an empty string, and the entry's date is
	 * the moment of posting. Delivery to listeners is left to EventDispatcher.
	 */
	public static void postLogEntry(String smsAddress, String normalizedAddress, String smsBody) {
		smsBody = smsBody == null ? "" : smsBody;
		LogEntry logEntry = new LogEntry();
		logEntry.number = normalizedAddress;
		logEntry.address = smsAddress;
		logEntry.text = smsBody;
		logEntry.date = new Date();
		EventDispatcher.getInstance().post(logEntry);
	}


	/**
	 * Stops the ordered broadcast from going on to receivers after this one. abortBroadcast only
	 * has an effect on an ordered broadcast.
	 */
	private void abortDelivery(String smsAddress, String smsBody) {
		this.abortBroadcast();
	}
	
	
	/**
	 * Turns the slot reported in the SMS extras into a subscription id. A "subscription" extra
	 * other than -1 is returned as is, so {"subscription": 2} gives 2. Otherwise the slot keys
	 * below are read, and the slot index found is looked up through SubscriptionManager. Null is
	 * returned for a null bundle, for an API below 22, when no slot is found, when the permission
	 * check does not give PERMISSION_GRANTED, or when no subscription is active in that slot.
	 */
	@TargetApi(22)
	public static Long getSubscriptionId2(Bundle bundle) {
		Long result = null;
		if (bundle == null) {
			return result;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
			return result;
		}
		int slot = bundle.getInt("subscription", -1);
		if (slot != -1) {
			return (long) slot;
		}
		slot = -1;
		// Devices report the SIM slot under different extra keys
		for (String key : bundle.keySet()) {
			// Keys are visited in the bundle's iteration order, and a later key overwrites slot. A
			// named key whose value is missing or is not an int gives -1 and so clears a slot
			// found earlier.
			switch (key) {
				case "slot": {
					slot = bundle.getInt("slot", -1);
					continue;
				}
				case "simId": {
					slot = bundle.getInt("simId", -1);
					continue;
				}
				case "simSlot": {
					slot = bundle.getInt("simSlot", -1);
					continue;
				}
				case "slot_id": {
					slot = bundle.getInt("slot_id", -1);
					continue;
				}
				case "simnum": {
					slot = bundle.getInt("simnum", -1);
					continue;
				}
				case "slotId": {
					slot = bundle.getInt("slotId", -1);
					continue;
				}
				case "slotIdx": {
					slot = bundle.getInt("slotIdx", -1);
					continue;
				}
				default: {
					// Any other key containing "slot" or "sim", in any case, is read as a string
					// and parsed. Only a non-negative number replaces slot, and a non-string value
					// falls back to "-1" and is ignored. For example, "phone_sim"="1" gives slot
					// 1, while "sim_state"="ABSENT" fails to parse and is skipped.
					if (key.toLowerCase().contains("slot") || key.toLowerCase().contains("sim")) {
						String strVal = bundle.getString(key, "-1");
						try {
							Integer intVal = Integer.parseInt(strVal);
							slot = intVal >= 0 ? intVal : slot;
						} catch (Exception e) {
							continue;
						}
					}
				}
			}
		}
		if (slot != -1) {
			if (ContextCompat.a(AppState.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				SubscriptionManager localSubscriptionManager = (SubscriptionManager) AppState.getContext().getSystemService("telephony_subscription_service");
				// The slot is a SIM slot index, and the result is null when no subscription is
				// active in it.
				SubscriptionInfo subscriptionInfo = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
				if (subscriptionInfo != null) {
					return (long) subscriptionInfo.getSubscriptionId();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Always broadcasts a refresh to MainActivity's action with "rfl" set. The notification itself
	 * is only shown when the settings ask for blocked-message notifications, on Ice Cream Sandwich
	 * and later. The notification id is fixed, so each blocked message replaces the previous
	 * notification, which shows the running count for today.
	 */
	public static void showBlockedNotification(String normalizedAddress, String smsAddress) {
		
		Context context = AppState.getContext(); 
        
    	// The action string is MainActivity's class name, not an explicit component, so any
    	// receiver registered for that action gets it.
    	Intent broadcastIntent = new Intent(MainActivity.class.getName());
    	broadcastIntent.putExtra("rfl", true);
    	context.sendBroadcast(broadcastIntent);
        
		if (AppState.getSettings().notifyBlockedMessages && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.c(R.drawable.message_blocked_ticker);
			notificationBuilder.a(true);
			Intent launchIntent = new Intent(context, MainActivity.class);
			launchIntent.putExtra("stlt", true);
			// A random request code between 0 and 1599999999 keeps this PendingIntent apart from
			// earlier ones, so FLAG_UPDATE_CURRENT does not overwrite their extras unless two
			// codes collide.
			notificationBuilder.a(PendingIntent.getActivity(
				context, 
				new Random().nextInt(1600000000),
				launchIntent, 
				PendingIntent.FLAG_UPDATE_CURRENT)
			);
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// "dfwnobmac" holds the timestamp of the day last counted, and it is compared for
			// exact equality with CallNotifier.getToday. For example, if the count was 5
			// yesterday, the first block today resets it to 0 and then raises it to 1.
			long lastCallBlockedDeferredActivityCall = preferences.getLong("dfwnobmac", 0);
			long timeInMillis = CallNotifier.getToday().getTime();
			// The counter of blocked messages starts again every day
			if (lastCallBlockedDeferredActivityCall != timeInMillis) {
				preferences.edit().putInt("nobmft", 0).commit();
				preferences.edit().putLong("dfwnobmac", timeInMillis).commit();
			}
			int nobmft = preferences.getInt("nobmft", 0);
			// The count is pre-incremented before it is saved, so the first block of a day shows 1
			// and the stored value matches the number shown.
			preferences.edit().putInt("nobmft", ++nobmft).commit();
			notificationBuilder.b((CharSequence) context.getString(R.string.messages_blocked_today, new Object[] {nobmft}));
			notificationBuilder.a("3456346");
			Notification notification = notificationBuilder.a();
			// On Android O and later the channel is created on every call with low importance, no
			// vibration and no sound. Creating it again with the same id does not add a second
			// channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel("3456346", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
				channel.enableVibration(false);
				channel.setSound(null, null);
				notificationManager.createNotificationChannel(channel);
			}
			notificationManager.notify(3456346, notification);
		}
	}
	
	
	/**
	 * Inserts the message as an unread inbox SMS with the SIM subscription id, then reads it back
	 * by the returned id. The stored row supplies the conversationId, which is never set on the
	 * inserted object.
	 */
	private void storeAndNotify(String smsAddress, String normalizedAddress, String smsBody, Long simSlot) {
		
		Message msg = new TextMessage();
		msg.address = smsAddress;
		msg.body = smsBody;
		msg.folder = Folder.INBOX;
		msg.status = DeliveryStatus.NONE;
		msg.subscriptionId = simSlot;
		msg.read = false;
		long messageId = MessageRepository.insert(msg);
		
		// The message is stored even when notifications are disabled; only the alert is skipped.
		if (AppState.areNotificationsDisabled()) {
			return;
		}
		
		MessageQuery query = new MessageQuery();
		query.type = MessageType.SMS;
		query.smsId = messageId;
		Collection<Message> messages = MessageRepository.find(query);
		if (messages.isEmpty()) {
			return;
		}
		Message msgReceived = messages.iterator().next();
		
		Context context = AppState.getContext();
    	AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    	int ringerMode = am.getRingerMode();
    	
        // When this conversation is the one open, no notification is posted. Instead
        // SentMessageReceiver's action is broadcast with "pns" in normal ringer mode or "pv" in
        // vibrate mode, and with neither extra in silent mode.
        if (msgReceived.conversationId.equals(AppState.getActiveConversationId())) {
        	Intent broadcastIntent = new Intent(SentMessageReceiver.class.getName());
        	if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
        		broadcastIntent.putExtra("pns", true);
        	} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
        		broadcastIntent.putExtra("pv", true);
        	}
        	context.sendBroadcast(broadcastIntent);
        } else {
        	showMessageNotification(msgReceived.id, MessageType.SMS);
        }
	}
	
	
	/**
	 * Posts notifications for whatever messages the repository returns for the id and returns the
	 * summary id. One message gives a single custom-view notification. Several give one grouped
	 * child per message plus a summary. A type other than SMS or MMS leaves the query without an
	 * id. An empty result throws NoSuchElementException when the first message is read.
	 */
	public static int showMessageNotification(long msgid, MessageType msgtype) {
	
		Context context = AppState.getContext();
        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        
        Random random = new Random();
        // Any int can come out here, including negative values. Children use notificationId +
        // index + 1, so an id of 10 with three messages gives children 11, 12 and 13.
        // Integer.MAX_VALUE wraps to Integer.MIN_VALUE for the first child.
        int notificationId = random.nextInt();
        
        int ringerMode = am.getRingerMode();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.a(context);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.b(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.c(R.drawable.messenger_ticker);
        notificationBuilder.a(true);
        
        MessageQuery query = new MessageQuery();
        if (MessageType.SMS.equals(msgtype)) {
        	query.smsId = msgid;
        } else if (MessageType.MMS.equals(msgtype)) {
        	query.mmsId = msgid;
        }
        Collection<Message> messages = MessageRepository.find(query);
        int numberOfMessages = messages.size();
        Message sampleMessage = messages.iterator().next();
        // The assignment expression evaluates to the phone number, so findByNumber receives that
        // string, and the new ContactQuery is discarded.
        Contact contact = ContactRepository.findByNumber(new ContactQuery().phoneNumber = sampleMessage.phoneNumber, false);
        String from = null;
        if (contact != null) {
        	from = contact.name;
        }
        if (from == null) {
            from = messages.iterator().next().phoneNumber;
        }
        
        Spannable content = new SpannableStringBuilder(from + ":" + sampleMessage.body);   
        // The bold span covers the name and the colon. With from = "Ann" the text is "Ann:Hi", and
        // the span runs from 0 to 4.
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, from.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        notificationBuilder.d((CharSequence)content);
        
        List<Long> messageIds = new ArrayList<Long>();
        List<NotificationCompat.Builder> builders = new ArrayList<NotificationCompat.Builder>();
        // With no messages, next() has already thrown above, so this branch runs for two or more
        // messages.
        if (numberOfMessages != 1) {
        	Intent launchIntent = new Intent(context, MainActivity.class);
        	notificationBuilder.a(PendingIntent.getActivity(
    			context, 
    			new Random().nextInt(1600000000),
    			launchIntent, 
    			PendingIntent.FLAG_UPDATE_CURRENT)
    		);
        	NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            int singleNotificationIndex = 0;
            // One grouped notification per message, next to the summary notification
            for (Message message : messages) {
                NotificationCompat.Builder singleNotificationBuilder = new NotificationCompat.Builder(context);
                singleNotificationBuilder.c(R.drawable.messenger_ticker);
                singleNotificationBuilder.b("msgng");
                singleNotificationBuilder.a(1);
                // Each child's id is set both on its mark-as-read and reply intents and as a
                // string on its builder, so these intents point at the child rather than the
                // summary.
                int singleNotificationId = notificationId + singleNotificationIndex + 1;
                buildRemoteViews(message, singleNotificationId, singleNotificationBuilder);
                singleNotificationBuilder.c("" + singleNotificationId);
                
                List<Long> singleMessageIds = new ArrayList<Long>();
                singleMessageIds.add(message.id);
                addMarkAsReadAction(singleMessageIds, singleNotificationId, singleNotificationBuilder, context);
                addReplyAction(message, singleNotificationId, singleNotificationBuilder, context);
                
                builders.add(singleNotificationBuilder);
                
                String upperLine;
                String messageText = message.body;
                // An undelivered MMS shows a status text instead of its body when it is PENDING or
                // FAILED. Any other status keeps the body.
                if (message instanceof MmsMessage && !DeliveryStatus.DELIVERED.equals(message.status)) {
                	if (DeliveryStatus.PENDING.equals(message.status)) {
                		messageText = context.getString(R.string.waiting_to_be_downloaded);
                	} else if (DeliveryStatus.FAILED.equals(message.status)) {
                		messageText = context.getString(R.string.could_not_be_downloaded);
                	}
                }
        		Contact contactInfo = ContactRepository.findByNumber(message.phoneNumber, true);
        		if (contactInfo != null) {
        			upperLine = contactInfo.name;
        		} else {
                    upperLine = message.address;
        		}
                upperLine = String.format("%s: %s", upperLine, messageText);
                Spannable upperLineSpan = new SpannableStringBuilder(upperLine);
                // The bold part runs up to and including the first colon. A name such as "A:B" is
                // therefore bolded only as far as "A:".
                upperLineSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, upperLine.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inboxStyle.a(upperLineSpan);
                // The pre-Nougat summary text joins the lines with ", ", for example "Ann: Hi,
                // Bob: Yes".
                if (singleNotificationIndex > 0) {
                    contentBuilder.append(", ");
                }
                contentBuilder.append(upperLineSpan);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                	singleNotificationBuilder.b((CharSequence) (contactInfo != null ? contactInfo.name : message.address));
                	singleNotificationBuilder.a((CharSequence) messageText);
                }
                
                messageIds.add(message.id);
                singleNotificationIndex++;
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // "nognc" records how many child notifications this call posts.
            preferences.edit().putInt("nognc", singleNotificationIndex).commit();
            // Before Nougat, the summary gets the count as its title, the joined text and the
            // inbox lines, plus one mark-as-read action covering every message id. On Nougat and
            // later only the count string is passed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                notificationBuilder.b((CharSequence)context.getString(R.string.new_message_with_number, new Object[] {numberOfMessages}));
                notificationBuilder.a((CharSequence)contentBuilder);
                inboxStyle.b(context.getString(R.string.new_message_with_number, new Object[] {numberOfMessages}));
                notificationBuilder.a(inboxStyle);
                addMarkAsReadAction(messageIds, notificationId, notificationBuilder, context);
            } else {
            	notificationBuilder.c((CharSequence)context.getString(R.string.new_message_with_number, new Object[] {numberOfMessages}));
            }
            notificationBuilder.b("msgng");
            notificationBuilder.b(true);
        } else {
        	// A single message gets the custom view. Its mark-as-read action, reply action, title
        	// and text are only added on Nougat and later.
        	messageIds.add(sampleMessage.id);
        	buildRemoteViews(sampleMessage, notificationId, notificationBuilder);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                addMarkAsReadAction(messageIds, notificationId, notificationBuilder, context);
                addReplyAction(sampleMessage, notificationId, notificationBuilder, context);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            	notificationBuilder.b((CharSequence)from);
            	notificationBuilder.a((CharSequence)sampleMessage.body);
            }
        }
        
        // Before Oreo, the default notification sound is only set in normal ringer mode. On Oreo
        // and later the sound comes from the channel built below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
	        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
	        	notificationBuilder.a(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
	        }
        }
		notificationBuilder.a(new long[] {0, 999});
		int color = Color.WHITE;
		// The colour follows the theme: cyan for LIGHT, blue for DARK, and white otherwise.
		if (Theme.LIGHT.equals(AppState.getTheme())) {
			color = Color.CYAN;
		} else if (Theme.DARK.equals(AppState.getTheme())) {
			color = Color.BLUE;
		}
		notificationBuilder.a(color, 999, 9);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        // A copy is made because the set returned by getStringSet must not be modified in place.
        Set<String> notificationIds = new HashSet<String>(preferences.getStringSet("" + sampleMessage.conversationId, new HashSet<String>()));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        	// The conversation's channel is kept while it has notifications, otherwise it is replaced
        	String notificationChannelId = preferences.getString(sampleMessage.conversationId + "ci", null);
        	String newChannelId = "" + new Random().nextLong();
        	String channelId = null;
        	// A channel's sound cannot be changed once it is created, so reusing it keeps its
        	// first sound. When the set is empty, the stored id is handed to the manager and a new
        	// random id is used, so the ringer mode read now takes effect. The channel is named
        	// after the sender.
        	if (notificationChannelId != null) {
        		if (notificationIds.isEmpty()) {
        			notificationManager.a(notificationChannelId);
        			channelId = newChannelId;
        		} else {
        			channelId = notificationChannelId;
        		}
        	} else {
        		channelId = newChannelId;
        	}
        	NotificationChannel channel = new NotificationChannel(channelId, from, NotificationManager.IMPORTANCE_HIGH);
        	// Silent mode gives no sound and normal mode gives the default notification sound.
        	// Vibrate mode leaves the channel's default sound setting in place.
        	if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
        		channel.setSound(null, null);
        	} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            	AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            	channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
        	}
        	notificationManager.a(channel);
        	notificationBuilder.a(channelId);
        	for (NotificationCompat.Builder singleNotificationBuilder : builders) {
        		singleNotificationBuilder.a(channelId);
        	}
        	// The channel id is saved under the conversationId followed by "ci" so the next
        	// notification for the same conversation can find it.
        	preferences.edit().putString(sampleMessage.conversationId + "ci", channelId).commit();
        }
        // Children are posted before the summary, and their ids match the loop's
        // singleNotificationId because both count from 0.
        for (int i = 0; i < builders.size(); i++) {
        	notificationManager.a(notificationId + i + 1, builders.get(i).a());
        }
        
        Notification notification = notificationBuilder.a();
        // Only the summary id joins the conversation's stored set, and the set grows with each
        // call for that conversation.
        notificationIds.add("" + notificationId);
		preferences.edit().putStringSet("" + sampleMessage.conversationId, notificationIds).commit();
		notificationManager.a(notificationId, notification);
    	
    	Intent broadcastIntent = new Intent(MainActivity.class.getName());
    	broadcastIntent.putExtra("rfm", true);
    	context.sendBroadcast(broadcastIntent);
		return notificationId;
	}


	/**
	 * Fills a custom layout with the sender's name or address, the message body and a 36 dp
	 * picture. Tapping it opens ConversationActivity with the message id, conversation id and
	 * notification id. Before Nougat a separate layout is used that also shows the time.
	 */
	private static void buildRemoteViews(Message message, int notificationId, NotificationCompat.Builder singleNotificationBuilder) {
		
		Context context = AppState.getContext();
		
		int contentViewId = R.layout.message_item_notification;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			contentViewId = R.layout.message_item_notification_pre_nougat;
		}
		
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("msgi", message.id);
		intent.putExtra("coni", message.conversationId);
		intent.putExtra("notid", notificationId);
		intent.putExtra("sa", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, 
				new Random().nextInt(1600000000),
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The contact's name is used when found; otherwise the raw address is shown.
		Contact contact = ContactRepository.findByNumber(message.phoneNumber, true);
		String contactName = contact != null ? contact.name : message.address;
		RemoteViews contentView = new RemoteViews(context.getPackageName(), contentViewId);
		contentView.setTextViewText(R.id.name_or_address_textview, contactName);
		contentView.setTextViewText(R.id.message_textview, message.body);
		contentView.setOnClickPendingIntent(R.id.root_layout, pendingIntent);
		byte[] picBytes;
		if (contact != null && (picBytes = contact.photo) != null) {
			// The photo is scaled to 36 dp on each side, which is 72 px at a density of 2, and
			// then cut to a circle.
			Bitmap bitmap = NumberUtils.decodeBitmap(picBytes, (int)NumberUtils.dpToPx(36.0F, context), (int)NumberUtils.dpToPx(36.0F, context));
			contentView.setImageViewBitmap(R.id.contact_picture_imageview, NumberUtils.toCircleBitmap(bitmap));
			contentView.setTextViewText(R.id.contact_mnemonic_textview, "");
		} else {
			// Without a photo a tinted background with the first letter is shown
			Drawable background = ResourcesCompat.a(context.getResources(), R.drawable.contact_background_light, null);
			// mutate keeps the colour filter below from changing the drawable state shared with
			// other uses of the same resource.
			background.mutate();
			background.setColorFilter(ContextCompat.a(context, R.color.contact_background_color_light), PorterDuff.Mode.SRC_ATOP);
			Bitmap contactBackground = Bitmap.createBitmap((int)NumberUtils.dpToPx(36.0F, context), (int)NumberUtils.dpToPx(36.0F, context), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(contactBackground);
			background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			background.draw(canvas);
			contentView.setImageViewBitmap(R.id.contact_picture_imageview, contactBackground);
			String mnemonic;
			if (contact != null && contact.name != null && !contact.name.trim().isEmpty()) {
				// The mnemonic is the first character of the trimmed name, so " ann" gives "a".
				mnemonic = contact.name.trim().substring(0, 1);
			} else {
				// An address that is not a phone number shows its first character; a phone number
				// or an empty address shows "#".
				mnemonic = !message.address.isEmpty() && !NumberUtils.isPhoneNumber(message.address) ? message.address.substring(0, 1) : "#";
			}
			contentView.setTextViewText(R.id.contact_mnemonic_textview, mnemonic);
		}
        // On Nougat and later the system decoration wraps the custom view. Before that, the view
        // itself shows the time, for example "14:05" in 24-hour format or "2:05 PM" otherwise,
        // using the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	singleNotificationBuilder.a(new NotificationCompat.DecoratedCustomViewStyle());
        	singleNotificationBuilder.a(contentView);
        } else {
        	SimpleDateFormat sdf;
        	if (NumberUtils.is24HourFormat()) {
    			sdf = new SimpleDateFormat("H:mm");
    		} else {
    			sdf = new SimpleDateFormat("h:mm a");
    		}
	        contentView.setTextViewText(R.id.date_time_textview, sdf.format(message.date));
	        singleNotificationBuilder.a(contentView);
        }
	}
	
	
	/**
	 * Sends the "mmara" action to MessageNotificationReceiver with the ids as a long array under
	 * "mia" and the notification id under "notid". The same PendingIntent is passed to the builder
	 * twice, once with the action label and once alone.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private static void addMarkAsReadAction(Collection<Long> messagIds, int notificationId, NotificationCompat.Builder singleNotificationBuilder, Context context) {
		Intent markAsReadIntent = new Intent(context, MessageNotificationReceiver.class);
		markAsReadIntent.setAction("mmara");
		long[] arr = new long[messagIds.size()];
		int i = 0;
		for (Long messageId : messagIds) {
			arr[i++] = messageId;
		}
		markAsReadIntent.putExtra("mia", arr);
		markAsReadIntent.putExtra("notid", notificationId);
		PendingIntent markAsReadPendingintent = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), markAsReadIntent, 0);
		singleNotificationBuilder.a(R.drawable.transparent_drawable, context.getString(R.string.mark_as_read), markAsReadPendingintent);
		singleNotificationBuilder.b(markAsReadPendingintent);
	}
	
	
	/**
	 * Adds an inline reply only on Nougat and later, and only for phone-number addresses. The
	 * intent carries the conversation, message, SIM subscription and notification ids. "msgc"
	 * holds the SMS or MMS type value and is left out for any other message class. Text typed into
	 * the reply is returned under the RemoteInput key "rtxt".
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private static void addReplyAction(Message message, int notificationId, NotificationCompat.Builder singleNotificationBuilder, Context context) {
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return;
		}
		if (!NumberUtils.isPhoneNumber(message.address)) {
			return;
		}

		Intent replyIntent = new Intent(context, MessageNotificationReceiver.class);
		
		replyIntent.setAction("rpla");
		replyIntent.putExtra("coni", message.conversationId);
		replyIntent.putExtra("msgi", message.id);
		if (message instanceof TextMessage) {
			replyIntent.putExtra("msgc", MessageType.SMS.value());
		} else if (message instanceof MmsMessage) {
			replyIntent.putExtra("msgc", MessageType.MMS.value());
		}
		replyIntent.putExtra("sid", message.subscriptionId);
		replyIntent.putExtra("notid", notificationId);
		PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), replyIntent, 0);
		String actionTitle = context.getString(R.string.reply);
		RemoteInput remoteInput = new RemoteInput.Builder("rtxt").a(actionTitle).a();
		NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.send, actionTitle, replyPendingIntent).a(remoteInput).a(true).a();
		singleNotificationBuilder.a(action);
	}

}
