/*
 * Shows the details of one stored log entry, a call or a message, looked up by an id taken from
 * the launching intent. onCreate loads the Message, attaches the first Subscription found under
 * the same id, and fills each row from it. Enum values decide the call type, kind and state
 * labels. The SIM name shows only when the needed permission is granted and the entry has a phone
 * account id. Rows that apply only to calls are hidden for other kinds.
 */
package org.renvotra.antinuisance.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.db.MessageRepository;
import app.db.SubscriptionRepository;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import model.Message;
import model.Subscription;

import query.MessageFilter;
import query.SubscriptionFilter;

import strings.StringDecoder;

import theme.CallState;
import theme.InfoField;
import theme.NetworkType;
import theme.ReadFilter;
import theme.StarFilter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Activity for displaying the details of a single log entry.
 */
public class InfoActivity extends IconTitleActivity {
	
	Message message;
	DateFormat dateFormat;
	View backButton;
	View callTypeRow;
	TextView callTypeValue;
	View statusRow;
	TextView statusValue;
	TextView numberValue;
	View timeRow;
	TextView timeValue;
	View simRow;
	TextView simNameValue;
	View serviceRow;
	TextView serviceValue;
	View typeRow;
	TextView typeValue;
	View durationRow;
	View endTimeRow;
	TextView endTimeValue;
	View extraRow;

	@Override
	void initViews() {
		backButton = findViewById(ResourceIdsType6.back_button);
		callTypeRow = findViewById(InfoField.CALL_TYPE.getResId());
		// Each row is found by its InfoField resource id, then its text view is looked up inside
		// that row.
		callTypeValue = (TextView) callTypeRow.findViewById(ResourceIdsType6.value_text);
		statusRow = findViewById(InfoField.STATUS.getResId());
		statusValue = (TextView) statusRow.findViewById(ResourceIdsType6.status_text);
		// The status row holds two texts: the kind label and the number or recipient names.
		numberValue = (TextView) statusRow.findViewById(ResourceIdsType6.value_text);
		timeRow = findViewById(InfoField.TIME.getResId());
		timeValue = (TextView) timeRow.findViewById(ResourceIdsType6.value_text);
		simRow = findViewById(InfoField.SIM.getResId());
		simNameValue = (TextView) simRow.findViewById(ResourceIdsType6.value_text);
		serviceRow = findViewById(InfoField.SERVICE.getResId());
		serviceValue = (TextView) serviceRow.findViewById(ResourceIdsType6.value_text);
		typeRow = findViewById(InfoField.NETWORK_TYPE.getResId());
		typeValue = (TextView) typeRow.findViewById(ResourceIdsType6.value_text);
		durationRow = findViewById(ResourceIdsType6.duration_row);
		endTimeRow = findViewById(InfoField.END_TIME.getResId());
		endTimeValue = (TextView) endTimeRow.findViewById(ResourceIdsType6.value_text);
		extraRow = findViewById(ResourceIdsType6.extra_row);
		adContainer = (ViewGroup) findViewById(ResourceIdsType6.ad_container);
	}
	
	@Override
	public void onBackPressed() {
		showInterstitialOrFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupScreenNoExtras(savedInstanceState, ResourceIdsType8.activity_info, InfoField.values());
		super.setupBackButton();

		if (AppUtils.useUsDateFormat()) {
			// The pattern depends on the US date setting. The same format is used for the start
			// time and the end time.
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-419893447944185L));
		} else {
			dateFormat = new SimpleDateFormat(StringDecoder.decode(-420005117093881L));
		}

		Intent callLogIntent = getIntent();
		// A missing extra gives -1.
		long id = callLogIntent.getLongExtra(StringDecoder.decode(-420125376178169L), -1);

		MessageFilter filter = new MessageFilter();
		filter.id = id;

		// The id must match an existing entry. next() on an empty result throws
		// NoSuchElementException.
		message = (Message) MessageRepository.getInstance().query(filter).iterator().next();

		SubscriptionFilter subscriptionFilter = new SubscriptionFilter();
		subscriptionFilter.id = id;
		// Subscriptions are looked up with the message's own id, and only the first match is
		// attached.
		Collection<Subscription> subscriptions = SubscriptionRepository.getInstance().query(subscriptionFilter);
		if (!subscriptions.isEmpty()) {
			message.subscription = subscriptions.iterator().next();
		}

		// If the call type matches neither value, the row keeps the text from its layout.
		if (ReadFilter.INCOMING.value().equals(message.callType)) {
			callTypeValue.setText(StringRes.call_type_incoming);
		} else if (ReadFilter.OUTGOING.value().equals(message.callType)){
			callTypeValue.setText(StringRes.call_type_outgoing);
		}
		if (StarFilter.CALL.value().equals(message.kind)) {
			statusValue.setText(StringRes.kind_call);
		} else if (StarFilter.MESSAGE.value().equals(message.kind)) {
			statusValue.setText(StringRes.kind_message);
		}
		// For calls whose number equals one fixed decoded value, recipient names built from the
		// address are shown in place of the number.
		if (StarFilter.CALL.value().equals(message.kind) && StringDecoder.decode(-420146851014649L).equals(message.number)) {
			numberValue.setText(SmsAppUtils.buildRecipientNames(message.address));
		} else {
			numberValue.setText(message.number);
		}

		timeValue.setText(dateFormat.format(message.date));

		if (ContextCompat.checkSelfPermission(this, StringDecoder.decode(-420159735916537L)) == PackageManager.PERMISSION_GRANTED) {
			SubscriptionManager subscriptionManager = (SubscriptionManager) this.getSystemService(StringDecoder.decode(-420314354739193L));
			List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
			// A null list is treated as no active subscriptions, so the loop below simply finds
			// nothing.
			if (subscriptionInfoList == null) {
				subscriptionInfoList = new ArrayList<SubscriptionInfo>();
			}

			if (message.phoneAccountId != null) {
				for (SubscriptionInfo subscription : subscriptionInfoList) {
					if (message.phoneAccountId.equals(SmsAppUtils.getPhoneAccountId(subscription))) {
						CharSequence displayName = subscription.getDisplayName();

						// Counts active subscriptions with the same display name and records the
						// 1-based place of the matched one by identity. For example, with three
						// SIMs where the first and third are both named "Work" and the third
						// matches, count is 2 and position is 2. The name is then formatted
						// together with 2.
						int count = 0;
						int position = 0;
						for (SubscriptionInfo si : subscriptionInfoList) {
							if (si.getDisplayName().equals(displayName)) {
								count++;
								if (si == subscription) {
									position = count;
								}
							}
						}
						if (count > 1) {
							simNameValue.setText(String.format(StringDecoder.decode(-420447498725369L), subscription.getDisplayName(), position));
						} else {
							simNameValue.setText(subscription.getDisplayName());
						}

						// Only the first subscription whose phone account id matches is used.
						break;
					}
				}
			}
		}
		
		if (CallState.ALLOWED.value().equals(message.callState)) {
			serviceValue.setText(StringRes.state_allowed);
		} else if (CallState.BLOCKED.value().equals(message.callState)) {
			// A blocked entry gets a call or message label according to its kind. Any other kind
			// leaves the row empty.
			if (StarFilter.CALL.value().equals(message.kind)) {
				serviceValue.setText(StringRes.state_blocked_call);
			} else if (StarFilter.MESSAGE.value().equals(message.kind)) {
				serviceValue.setText(StringRes.state_blocked_message);
			}
		} else if (CallState.SILENCED.value().equals(message.callState)) {
			serviceValue.setText(StringRes.state_silenced);
		}

		// Network type, duration, end time and the extra row apply only to calls, so they are
		// hidden for every other kind.
		if (!StarFilter.CALL.value().equals(message.kind)){
			typeRow.setVisibility(View.GONE);
			durationRow.setVisibility(View.GONE);
			endTimeRow.setVisibility(View.GONE);
			extraRow.setVisibility(View.GONE);
		} else {
			// A network value with no matching NetworkType leaves the type text unset. A null end
			// date does the same for the end time.
			NetworkType networkType = (NetworkType) AppUtils.findByValue(NetworkType.values(), message.networkType);
			if (networkType != null) {
				typeValue.setText(networkType.label());
			}
			Date endDate = message.endDate;
			if (endDate != null) {
				endTimeValue.setText(dateFormat.format(endDate));
			}
		}

		// Called after all rows have their text and visibility set.
		refreshAdsAndHeight();
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showInterstitialOrFinish();
			}
		});
	}

}
