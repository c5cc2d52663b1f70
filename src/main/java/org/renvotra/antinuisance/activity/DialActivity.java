/*
 * A phone dialer screen in which a keypad types into a number field, and each edit refreshes a
 * list of matching call-log and cache records. When the screen opens, the list is filled with the
 * outgoing calls of the last 30 days. The call button looks up a name for the typed number and
 * passes both to placeCall. If the call is refused for lack of permission and the app is not the
 * default dialer, placeCall stores the number and name and asks to become the dialer;
 * onActivityResult then retries the call with the stored pair. Long presses on keys dial a contact
 * whose name is read from the key's own child views.
 */
package org.renvotra.antinuisance.activity;

import app.db.CacheQuery;
import app.db.CallLogRepository;
import app.db.ContactRepository;

import app.resources.ColorRes;
import resources.Layouts;
import app.resources.StringRes;
import resources.ViewIds;

import adapter.DialerListAdapter;
import adapter.SelectableAdapter;

import app.call2.CallState;

import strings.StringDecoder;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import model.CallLogEntry;
import model.CallLogTable;
import model.CallRuleKind;
import model.ContactRecord;

import query.CallLogFilter;
import query.CallLogQuery;
import query.ContactFilter;

import theme.CallType;
import theme.ThemeMode;

import android.app.role.RoleManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The fields are bound in initViews. The two filters and the adapter are built once in onCreate
 * and reused on every keystroke.
 */
public class DialActivity extends BaseActivity {
	EditText numberInput;
	ImageView speedDialIcon;
	ViewGroup callButton, backspaceButton, keyboardToggle;
	CallLogQuery contactFilter;
	CallLogFilter callFilter;
	ViewGroup key1, key2, key3, key4, key6, key7, key8;
	View key5;
	ViewGroup key11, key10, key12;
	String pendingNumber, pendingName;
	ViewGroup voicemailButton;
	RecyclerView resultList;
	DialerListAdapter adapter;
	boolean hasContact;

	Handler handler3;
	ToneGenerator toneGenerator;

	/**
	 * Asks the cache for records with this number, fetching only the number and name columns. The
	 * first record's contactName becomes the display name, or null when nothing matches, before
	 * the call is handed to placeCall.
	 */
	public void lookupAndCall(String number) {
		String name = null;

		CallLogQuery query = new CallLogQuery();
		query.columns = new ArrayList();
		query.columns.add(CallLogTable.Columns.numberColumn.name);
		query.columns.add(CallLogTable.Columns.nameColumn.name);
		query.number = number;

		Collection<CallLogEntry> calls = CacheQuery.getInstance().selectRecords(query);
		if (!calls.isEmpty())
			name = calls.iterator().next().contactName;

		placeCall(number, name);
	}

	/**
	 * Only a SecurityException can start the dialer-role request. Every other exception is logged
	 * and shown as a call error.
	 */
	public void placeCall(String number, String name) {
		try {
			SmsAppUtils.callNumberWithName(number, name, this);
		} catch (SecurityException e) {
			// Already being the default dialer means the permission problem can't be solved by
			// asking for the role again, so only an error is shown.
			if (SmsAppUtils.isDefaultDialer(this)) {
				log.error(StringDecoder.decode(-423183392892921L), e);
				AppUtils.showMessage(StringRes.call_error);
			} else {
				// Kept so onActivityResult can retry the same call once the role request returns
				// with RESULT_OK.
				pendingNumber = number;
				pendingName = name;
				// From API 29 the role comes from RoleManager, and the request is made only when
				// the role is available and not yet held. In the other cases nothing is launched,
				// and only the pending number and name are stored.
				if (Build.VERSION.SDK_INT >= 29) {
					RoleManager roleManager = getSystemService(RoleManager.class);

					if (roleManager.isRoleAvailable(StringDecoder.decode(-423187687860217L)) && !roleManager.isRoleHeld(StringDecoder.decode(-423290767075321L))) {
						Intent intent = roleManager.createRequestRoleIntent(StringDecoder.decode(-423393846290425L));
						startActivityForResult(intent, 1600000);
					}
				} else {
					// Before API 29 an intent carries this app's package name as an extra. It uses
					// the same request code, so both paths end in the same branch of
					// onActivityResult.
					Intent setDialerIntent = new Intent(StringDecoder.decode(-423496925505529L));
					setDialerIntent.putExtra(StringDecoder.decode(-423690199033849L), getPackageName());
					startActivityForResult(setDialerIntent, 1600000);
				}
			}
		} catch (Exception e) {
			log.error(StringDecoder.decode(-423935012169721L), e);
			AppUtils.showMessage(StringRes.call_error);
		}
	}

	/**
	 * An empty or whitespace-only field clears the list instead of querying. Otherwise both
	 * filters get the same search text, and the callFilter results are listed before the
	 * contactFilter results.
	 */
	void refreshSuggestions() {
		String query = numberInput.getText().toString().trim();
		if (query.isEmpty()) {
			adapter.replaceItems(new ArrayList<>());
			return;
		}
		contactFilter.searchText = query;
		callFilter.searchText = query;
		Collection suggestions = new ArrayList();
		suggestions.addAll(CallLogRepository.getInstance().query(callFilter));
		suggestions.addAll(CacheQuery.getInstance().selectRecords(contactFilter));
		adapter.replaceItems(suggestions);
	}

	// Replaces the current selection with the text and puts the cursor after it.
	public void insertAtCursor(String text) {
		// When nothing is selected, start equals end, so the text is inserted at the cursor.
		// Example: "12|3" plus "5" gives "1253" with the cursor after the 5.
		int start = numberInput.getSelectionStart();
		int end = numberInput.getSelectionEnd();
		String existing = numberInput.getText().toString();

		String merged = existing.substring(0, start) + text + existing.substring(end);
		numberInput.setText(merged);
		numberInput.setSelection(start + text.length());
	}

	/**
	 * Each view is matched by identity against one field. Only the branch for the pressed key
	 * inserts its string, and a view that is not a key inserts nothing.
	 */
	public void insertText(View view) {
		if (view == key1) insertAtCursor(StringDecoder.decode(-423080313677817L));
		if (view == key2) insertAtCursor(StringDecoder.decode(-423088903612409L));
		if (view == key3) insertAtCursor(StringDecoder.decode(-423097493547001L));
		if (view == key4) insertAtCursor(StringDecoder.decode(-423106083481593L));
		if (view == key5) insertAtCursor(StringDecoder.decode(-423114673416185L));
		if (view == key6) insertAtCursor(StringDecoder.decode(-423123263350777L));
		if (view == key7) insertAtCursor(StringDecoder.decode(-423131853285369L));
		if (view == key8) insertAtCursor(StringDecoder.decode(-423140443219961L));
		if (view == voicemailButton) insertAtCursor(StringDecoder.decode(-423149033154553L));
		if (view == key10) insertAtCursor(StringDecoder.decode(-423157623089145L));
		if (view == key11) insertAtCursor(StringDecoder.decode(-423166213023737L));
		if (view == key12) insertAtCursor(StringDecoder.decode(-423174802958329L));
	}

	// Deletes the selected range, or the character before the cursor; with no
	// cursor set, the last character is deleted.
	private void deleteCharacter() {
		int start = numberInput.getSelectionStart();
		int end = numberInput.getSelectionEnd();
		// Both ends at 0 is read as "no cursor", and start moves to the end of the text. For "123"
		// this gives start 3 and end 0, so the single-cursor branch removes the 3, leaving "12"
		// with the cursor at 2.
		if (start == 0 && end == 0) {
			start = numberInput.getText().length();
		}

		if (end > start) {
			// A range is selected: delete that range, cursor lands at its start.
			String value = numberInput.getText().toString();
			String updated = value.substring(0, start);
			updated += value.substring(end);
			numberInput.setText(updated);
			numberInput.setSelection(start);
		} else if (start > 0) {
			// Single cursor: delete the character immediately before it.
			String value = numberInput.getText().toString();
			String updated = value.substring(0, start - 1);
			updated += value.substring(start);
			numberInput.setText(updated);
			numberInput.setSelection(start - 1);
		}
	}

	/**
	 * The name is taken from the first child TextView, or from the first TextView inside a
	 * first-child ViewGroup. If neither is found, the name stays null and the filter runs with a
	 * null name.
	 */
	private void dialContactFromView(View view) {
		String ContactDisplayName = null;

		ViewGroup group = (ViewGroup) view;

		if (group.getChildAt(0) instanceof ViewGroup) {
			ViewGroup layout = (ViewGroup) group.getChildAt(0);
			ContactDisplayName = ((TextView) layout.getChildAt(0)).getText().toString();
		} else if (group.getChildAt(0) instanceof TextView)
			ContactDisplayName = ((TextView) group.getChildAt(0)).getText().toString();

		ContactFilter newFilter = new ContactFilter();
		newFilter.name = ContactDisplayName;
		Collection<ContactRecord> contacts = ContactRepository.getInstance().selectRecords(newFilter);
		// No matching contact opens SpeedDialActivity. Otherwise the first match's number is
		// called without a display name.
		if (contacts.isEmpty()) {
			startActivity(new Intent(this, SpeedDialActivity.class));
		} else
			placeCall(contacts.iterator().next().number, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This request finishes the screen with RESULT_OK whatever the result code was. It does
		// not return, but the check below can't also match.
		if (requestCode == 11140000) {
			setResult(RESULT_OK);
			finish();
		}

		// On a successful role request, the time is stored in preferences and the call that failed
		// earlier is retried with the saved number and name.
		if (requestCode == 1600000 && resultCode == RESULT_OK) {
			prefs.edit().putLong(StringDecoder.decode(-423939307137017L), System.currentTimeMillis()).apply();
			placeCall(pendingNumber, pendingName);
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		applyThemeColors(CallState.getThemeMode());

		// Portrait is fixed before the layout is inflated, and initViews must run after
		// setContentView so that findViewById finds the inflated views.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(Layouts.activity_dial);
		initViews();

		int height = AppUtils.getDisplayMetrics2().heightPixels;
		int width = AppUtils.getDisplayMetrics2().widthPixels;

		// The list gets 34% of the screen height when the width is more than half the height, and
		// 43.2% otherwise. For 1080x1920, 2160 > 1920 gives about 652 px; for 1080x2400, 2160 <
		// 2400 gives about 1036 px.
		if (width * 2 > height) resultList.getLayoutParams().height = (int) (AppUtils.getDisplayMetrics2().heightPixels * .34);
		else resultList.getLayoutParams().height = (int) (AppUtils.getDisplayMetrics2().heightPixels * .432);

		// The soft keyboard stays hidden when the field gets focus, so typing comes from the
		// on-screen keys unless the keyboard toggle shows it.
		numberInput.setShowSoftInputOnFocus(false);
		SmsAppUtils.applyTextColor(numberInput, CallState.getDefaultScheme());
		handler3 = new Handler();

		// Reused by refreshSuggestions and passed to CacheQuery. It fetches only the number column
		// and includes contact and spam records.
		contactFilter = new CallLogQuery();
		contactFilter.columns = new ArrayList();
		contactFilter.columns.add(CallLogTable.Columns.numberColumn.name);
		contactFilter.includeContacts = true;
		contactFilter.includeSpam = true;

		// Reused by refreshSuggestions and passed to CallLogRepository. It fetches only the rule
		// column and is limited to active entries, contacts included.
		callFilter = new CallLogFilter();
		callFilter.columns = new ArrayList();
		callFilter.columns.add(CallRuleKind.Rule.ruleColumn.name);
		callFilter.active = true;
		callFilter.includeContacts = true;

		adapter = new DialerListAdapter(new ArrayList<>(), SmsAppUtils.getDateFormat(), this);
		resultList.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		resultList.setLayoutManager(layoutManager);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		resultList.addItemDecoration(itemDecoration);

		resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// The scroll state is passed to the adapter on every change. The null check covers
				// a scroll event arriving with no adapter set.
				SelectableAdapter ma = adapter;

				if (ma != null) {
					ma.setDisplayMode(newState);
				}
			}
		});

		int accentColor = ContextCompat.getColor(this, ColorRes.accent);
		// The call button background is expected to be a StateListDrawable. Its first two state
		// drawables are both tinted with the accent color.
		StateListDrawable callButtonBackgroundPressedDrawable = ((StateListDrawable) callButton.getBackground());
		AppUtils.getStateChild(callButtonBackgroundPressedDrawable, 0).setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
		AppUtils.getStateChild(callButtonBackgroundPressedDrawable, 1).setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);

		int white = ContextCompat.getColor(this, ColorRes.white);
		((ImageView) callButton.getChildAt(0)).getDrawable().setColorFilter(white, PorterDuff.Mode.SRC_ATOP);

		// Only the light and dark theme modes recolor these icons; any other mode leaves them as
		// they are.
		if (ThemeMode.LIGHT.equals(theme)) {
			((ImageView) backspaceButton.getChildAt(0)).getDrawable().setColorFilter(ContextCompat.getColor(this, ColorRes.light_theme_icon), PorterDuff.Mode.SRC_ATOP);
			((ImageView) keyboardToggle.getChildAt(0)).getDrawable().setColorFilter(ContextCompat.getColor(this, ColorRes.light_theme_icon), PorterDuff.Mode.SRC_ATOP);
			speedDialIcon.getDrawable().setColorFilter(ContextCompat.getColor(this, ColorRes.light_theme_speed_dial_icon), PorterDuff.Mode.SRC_ATOP);
		} else if (ThemeMode.DARK.equals(theme)) {
			((ImageView) backspaceButton.getChildAt(0)).getDrawable().setColorFilter(ContextCompat.getColor(this, ColorRes.white), PorterDuff.Mode.SRC_ATOP);
			((ImageView) keyboardToggle.getChildAt(0)).getDrawable().setColorFilter(ContextCompat.getColor(this, ColorRes.white), PorterDuff.Mode.SRC_ATOP);
			speedDialIcon.getDrawable().setColorFilter(ContextCompat.getColor(this, ColorRes.dark_theme_speed_dial_icon), PorterDuff.Mode.SRC_ATOP);
		}


		// Pre-populate the suggestion list with the calls of the last 30 days,
		// flagged as highlighted.
		CallLogQuery recentQuery = new CallLogQuery();
		recentQuery.recentOnly = true;
		recentQuery.type = CallType.OUTGOING.value();
		// The 1000l literal keeps the product in long. 1000*60*60*24*30 = 2,592,000,000 ms, which
		// would overflow int.
		recentQuery.since = new java.util.Date(System.currentTimeMillis() - (1000l * 60 * 60 * 24 * 30));
		recentQuery.columns = new ArrayList();
		recentQuery.columns.add(CallLogTable.Columns.numberColumn.name);
		Collection<CallLogEntry> lastCallLogEntries = CacheQuery.getInstance().selectRecords(recentQuery);
		for (CallLogEntry callLogEntry : lastCallLogEntries) {
			callLogEntry.highlighted = true;
		}
		adapter.replaceItems(new ArrayList<>(lastCallLogEntries));

		ContactFilter f = new ContactFilter();
		f.name = StringDecoder.decode(-423071723743225L);
		// The speed-dial icon is hidden when a contact with this fixed name exists. The same flag
		// decides what the long press on the voicemail key does.
		hasContact = !ContactRepository.getInstance().selectRecords(f).isEmpty();

		if (hasContact)
			speedDialIcon.setVisibility(View.INVISIBLE);

		// A number passed in the intent's data URI fills the field with the cursor at its end. The
		// text watcher is attached below, so this prefill keeps the recent-call list until the
		// next edit.
		Uri data = getIntent().getData();
		if (data != null) {
			String PhoneNumber = data.getSchemeSpecificPart();
			if (PhoneNumber != null) {
				numberInput.setText(PhoneNumber);
				numberInput.setSelection(numberInput.getText().length());
			}
		}

		numberInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (adapter == null) {
					return;
				}

				refreshSuggestions();
			}
		});

		// Backspace: deletes the selection or the character before the cursor.
		backspaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteCharacter();
				refreshSuggestions();
			}
		});
		// Sets the field to a fixed string and empties the list. Returning false leaves the long
		// press unconsumed, so the click handler may still run afterwards.
		backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				numberInput.setText(StringDecoder.decode(-402859607648249L));
				adapter.replaceItems(new ArrayList<>());
				return false;
			}
		});

		// Keyboard toggle: shows or hides the soft keyboard for the field.
		keyboardToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				numberInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(StringDecoder.decode(-432825594472441L));
				try {
					// Calls an InputMethodManager method by name through reflection. A positive
					// result hides the keyboard; zero or less shows it.
					java.lang.reflect.Method method = InputMethodManager.class.getMethod(
							StringDecoder.decode(-432881429047289L), null);
					int result = (Integer) method.invoke(imm, null);
					if (result > 0) {
						imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
					} else {
						imm.showSoftInput(numberInput, 0);
					}
				} catch (Exception e) {
					// Fall back to showing the keyboard if the reflective call fails.
					imm.showSoftInput(numberInput, 0);
					log.error(StringDecoder.decode(-433027457935353L), e);
				}
			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phoneNumberInput = numberInput.getText().toString();
				lookupAndCall(phoneNumberInput);
			}
		});

		// These twelve views are exactly the ones insertText checks. Key sounds are turned off for
		// each of them.
		View keys[] = {key1, key2, key3, key4, key5, key6, key7, key8, voicemailButton, key10, key11, key12};

		for (View button : keys) {
			button.setSoundEffectsEnabled(false);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured view is passed instead of v, and insertText matches it by
					// identity.
					insertText(button);
				}
			});
		}

		// Long-press: dials the speed-dial contact if one is set, otherwise the
		// voicemail number exposed by TelephonyManager, if any. Does nothing
		// without the permission.
		voicemailButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Every path returns true, so the long press is always consumed, even when the
				// permission check stops it early.
				if (ContextCompat.checkSelfPermission(DialActivity.this, StringDecoder.decode(-399492353288185L)) != PackageManager.PERMISSION_GRANTED) {
					return true;
				}
				if (hasContact) {
					dialContactFromView(voicemailButton);
				} else {
					// Only a non-blank voicemail number is dialed, and the activity finishes
					// through the callback.
					TelephonyManager tm = (TelephonyManager) getSystemService(StringDecoder.decode(-399646972110841L));
					String voicemailNumber = tm.getVoiceMailNumber();
					if (voicemailNumber != null && !voicemailNumber.trim().isEmpty()) {
						SmsAppUtils.callNumberWithCallback(voicemailNumber, null, new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, DialActivity.this);
					}
				}
				return true;
			}
		});

		// Long-pressing key10 inserts a different string from its click.
		key10.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				insertAtCursor(StringDecoder.decode(-403838860191737L));
				return true;
			}
		});

		// Long-press on a key dials the speed-dial contact shown on it.
		View longContactKeys[] = {key1, key2, key3, key4, key5, key6, key7, key8};
		for (int i = 0; i < longContactKeys.length; i++) {
			final View button = longContactKeys[i];
			button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					dialContactFromView(button);
					return true;
				}
			});
		}
	}

	@Override
	void initViews() {
		// Each field is bound once. key5 is declared as a plain View, and the other keys as
		// ViewGroups.
		resultList = findViewById(ViewIds.result_list);
		keyboardToggle = findViewById(ViewIds.keyboard_toggle);
		numberInput = findViewById(ViewIds.number_input);
		backspaceButton = findViewById(ViewIds.backspace_button);
		voicemailButton = findViewById(ViewIds.voicemail_button);
		speedDialIcon = findViewById(ViewIds.speed_dial_icon);
		key8 = findViewById(ViewIds.key8);
		key7 = findViewById(ViewIds.key7);
		key6 = findViewById(ViewIds.key6);
		key5 = findViewById(ViewIds.key5);
		key4 = findViewById(ViewIds.key4);
		key3 = findViewById(ViewIds.key3);
		key2 = findViewById(ViewIds.key2);
		key1 = findViewById(ViewIds.key1);
		key11 = findViewById(ViewIds.key11);
		key10 = findViewById(ViewIds.key10);
		key12 = findViewById(ViewIds.key12);
		callButton = findViewById(ViewIds.call_button);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume, which creates a new generator on alarm stream at volume 90 each
		// time. A released ToneGenerator can't be used again.
		toneGenerator.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, 90);
	}
}
