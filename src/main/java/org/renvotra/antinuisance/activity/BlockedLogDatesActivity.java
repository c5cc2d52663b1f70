/*
 * Shows the records of one sender, either an SMS or a conversation, picked by id extras, and
 * offers delete, SMS, dial and block or unblock actions. onCreate loads the record into entry,
 * titles the screen with its name or number, marks every unread record for that number as read and
 * lists those records. entry is shared by all button handlers, which branch on whether it is an
 * SmsEntity or a ConversationEntity. The more popup is rebuilt each time it opens, and back hides
 * a visible popup before leaving the screen.
 */
package org.renvotra.antinuisance.activity;

import adapter.LogAdapter;
import adapter.SelectableAdapter;

import app.call2.CallState;
import app.db.ContactValidator;
import app.db.ConversationDao;
import app.db.SmsDao;
import app.dialog.AnchoredPopup;
import app.dialog.IconPopupMenu;
import app.dialog.TypedEntryDialog;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.BlockEntry;
import model.CallRecord;
import model.ConversationEntity;
import model.SmsEntity;
import promo.Action;
import promo.Callback;
import promo.ResultCallback;
import query.BlockEntryFilter;
import query.ConversationQuery;
import query.SmsQuery;
import strings.StringDecoder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.renvotra.antinuisance.receiver.BlockedLogsNotificationReceiver;

public class BlockedLogDatesActivity extends BaseActivity {

	View backButton;
	TextView titleText;
	View deleteButton;
	View smsButton;
	View dialButton;
	View moreButton;
	IconPopupMenu actionPopup;
	RecyclerView logList;
	LogAdapter adapter;
	/**
	 * Set in onCreate; if both id extras are given, the conversation record is assigned last and
	 * wins.
	 */
	CallRecord entry;

	@Override
	void initViews() {
		backButton = findViewById(IdRes.backButton);
		titleText = findViewById(IdRes.titleText);
		deleteButton = findViewById(IdRes.deleteButton);
		smsButton = findViewById(IdRes.smsButton);
		dialButton = findViewById(IdRes.dialButton);
		moreButton = findViewById(IdRes.moreButton);
		logList = findViewById(IdRes.logList);
		adContainer = findViewById(IdRes.adContainer);
	}

	@Override
	public void onBackPressed() {
		closeMenuOrFinish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityBlockedLogDates);
		initViews();

		Collection<CallRecord> records = new ArrayList<CallRecord>();
		// -1 is the default for an absent extra, and each id is checked against it below.
		int notificationId = getIntent().getIntExtra(StringDecoder.decode(-429106152794105L), -1);
		final long smsId = getIntent().getLongExtra(StringDecoder.decode(-429131922597881L), -1);
		final long conversationId = getIntent().getLongExtra(StringDecoder.decode(-429157692401657L), -1);
		// Cancels the notification that opened this screen, then refreshes the blocked-logs
		// notification.
		if (notificationId != -1) {
			NotificationManagerCompat.from(this).cancel(notificationId);
			BlockedLogsNotificationReceiver.updateBlockedLogsNotification(this);
		}
		if (smsId != -1) {
			SmsQuery query = new SmsQuery();
			query.id = smsId;
			// Requires the id to match a stored SMS; an empty result makes next() throw.
			SmsEntity smsEntity = (SmsEntity) SmsDao.getInstance().queryEntities(query).iterator().next();
			entry = smsEntity;
			// A null or blank name falls back to the number, e.g. a name of "  " shows the number.
			if (smsEntity.name == null || smsEntity.name.trim().isEmpty()) {
				titleText.setText(smsEntity.number);
			} else {
				titleText.setText(smsEntity.name);
			}
			// Second query: all unread SMS for the same number. They are marked read and become
			// the listed records, so the list holds only what was unread on open.
			query = new SmsQuery();
			query.number = smsEntity.number;
			query.unread = true;
			Collection<SmsEntity> unreadRecords = SmsDao.getInstance().queryEntities(query);
			SmsDao.getInstance().markRead(unreadRecords);
			records.addAll(unreadRecords);
		}
		if (conversationId != -1) {
			ConversationQuery query = new ConversationQuery();
			query.id = conversationId;
			ConversationEntity conversationEntity = (ConversationEntity) ConversationDao.getInstance().query(query).iterator().next();
			entry = conversationEntity;
			if (conversationEntity.name == null || conversationEntity.name.trim().isEmpty()) {
				titleText.setText(conversationEntity.number);
			} else {
				titleText.setText(conversationEntity.name);
			}
			// Same steps for conversations; when both ids are given, records of both kinds end up
			// in one list.
			ConversationQuery query2 = new ConversationQuery();
			query2.number = conversationEntity.number;
			query2.unread = true;
			Collection<ConversationEntity> unreadRecords = ConversationDao.getInstance().query(query2);
			ConversationDao.getInstance().markRead(unreadRecords);
			records.addAll(unreadRecords);
		}
		// At least one id extra must be present; otherwise entry is still null here. Numbers in
		// the whitelist get no more button.
		if (CallState.getAllowedNumbers().containsKey(entry.getNumberKey())) {
			moreButton.setVisibility(View.GONE);
		}

		adapter = new LogAdapter(records, this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		logList.setLayoutManager(layoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		logList.addItemDecoration(dividerItemDecoration);
		logList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Reads the adapter field on each scroll state change and passes the new state to
				// setDisplayMode.
				SelectableAdapter adapter2 = adapter;
				if (adapter2 != null) {
					adapter2.setDisplayMode(newState);
				}
			}
		});
		logList.setAdapter(adapter);
		refreshAdsAndHeight();
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				closeMenuOrFinish();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppUtils.showDialogWithId(StringRes.delete, StringRes.areYouSure,

						new Action() {

							@Override
							public void run() {
								// Deletes through the DAO that matches entry's runtime type, then
								// sets RESULT_OK for the caller before closing.
								if (entry instanceof SmsEntity) {
									SmsDao.getInstance().deleteEntity((SmsEntity) entry);
								} else if (entry instanceof ConversationEntity) {
									ConversationDao.getInstance().deleteEntity((ConversationEntity) entry);
								}
								setResult(RESULT_OK);
								AppUtils.showSuccessToast(StringRes.done);
								closeMenuOrFinish();
							}
						}, BlockedLogDatesActivity.this);
			}
		});
		smsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// phoneNo stays null when entry is neither type; stripSeparators removes
				// formatting characters before the number goes into the URI.
				String phoneNo = null;
				if (entry instanceof SmsEntity) {
					phoneNo = ((SmsEntity) entry).number;
				} else if (entry instanceof ConversationEntity) {
					phoneNo = ((ConversationEntity) entry).number;
				}
				Intent smsIntent = new Intent(StringDecoder.decode(-430089700304889L));
				smsIntent.setData(Uri.parse(StringDecoder.decode(-430205664421881L) + PhoneNumberUtils.stripSeparators(phoneNo)));

				String myPackageName = Telephony.Sms.getDefaultSmsPackage(CallState.getAppContext());
				if (myPackageName != null) { // the default SMS package can be null
					smsIntent.setPackage(myPackageName);
				}
				startActivity(smsIntent);

			}
		});
		dialButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String phoneNo = null;
				if (entry instanceof SmsEntity) {
					phoneNo = ((SmsEntity) entry).number;
				} else if (entry instanceof ConversationEntity) {
					phoneNo = ((ConversationEntity) entry).number;
				}
				Intent dialIntent = new Intent(StringDecoder.decode(-419399526705145L));
				dialIntent.setData(Uri.parse(StringDecoder.decode(-419515490822137L) + PhoneNumberUtils.stripSeparators(phoneNo)));
				startActivity(dialIntent);
			}
		});
		// Acts as a toggle: a tap while the popup is visible hides it, otherwise a new popup is
		// built.
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				final AnchoredPopup popup = actionPopup;
				if (popup != null && popup.isVisible()) {
					actionPopup.hide();

				} else {
					showMenu();
				}
			}
		});

	}

	/**
	 * On a result the more button is hidden, as onCreate does for whitelisted numbers.
	 */
	private void showBlockedDialog() {
		final TypedEntryDialog dialog = new TypedEntryDialog(null, entry.getNumber(),

				new ResultCallback() {

					@Override
					public void onResult(Object result) {
						moreButton.setVisibility(View.GONE);
					}
				}, this);
		dialog.show();
	}

	/**
	 * Shared by back press and the back button: the first press only hides a visible popup.
	 */
	private void closeMenuOrFinish() {
		if (actionPopup != null && actionPopup.isVisible()) {
			actionPopup.hide();
		} else {
			showInterstitialOrFinish();
		}

	}

	private void showMenu() {
		final LinkedHashMap optionsMap = new LinkedHashMap();
		// Unblock is offered for numbers in the block list, block only for numbers in neither map.
		// Otherwise the popup has no options.
		if (CallState.getBlockedNumbers().containsKey(entry.getNumberKey())) {
			optionsMap.put(getString(StringRes.unblock), getResources().getDrawable(DrawableRes.unblockIcon));
		} else if (!CallState.getAllowedNumbers().containsKey(entry.getNumberKey())) {
			optionsMap.put(getString(StringRes.block), getResources().getDrawable(DrawableRes.blockIcon));
		}

		// The selection is matched against the localized labels, so the strings here must equal
		// those used as map keys above.
		final Callback callback = new Callback<String>() {

			@Override
			public void onSelected(String selectedKey) {
				if (selectedKey.equals(getString(StringRes.unblock))) {
					deleteLogEntry();
				}
				if (selectedKey.equals(getString(StringRes.block))) {
					showBlockedDialog();
				}
			}
		};
		// A new popup replaces the previous reference each time the menu opens.
		actionPopup = new IconPopupMenu(moreButton, optionsMap, callback);
		actionPopup.show();
	}

	/**
	 * After confirmation, looks up the block rule for entry's number and removes it from
	 * ContactValidator and through SmsAppUtils.removeBlockRule. Unlike delete, it leaves the
	 * screen open and the more button visible.
	 */
	private void deleteLogEntry() {
		final Action action = new Action() {

			@Override
			public void run() {
				final BlockEntryFilter proto = new BlockEntryFilter();
				proto.number = entry.getNumber();
				// Requires a rule for the number; an empty result makes next() throw.
				BlockEntry blockEntry = (BlockEntry) ContactValidator.getInstance().query(proto).iterator().next();
				ContactValidator.getInstance().deleteRule(blockEntry);
				SmsAppUtils.removeBlockRule(blockEntry);
				setResult(RESULT_OK);
				AppUtils.showSuccessToast(StringRes.done);
			}
		};
		AppUtils.showDialogWithId(StringRes.unblock, StringRes.areYouSure, action, this);
	}

}
