/*
 * Edits or deletes one stored number rule, chosen by two intent extras: a tab id that picks the
 * store and a row id. A blacklist tab loads a BlockEntry and builds one radio button per EntryKind
 * so its kind can be changed. A whitelist tab loads a BlockTemplate and hides the type controls.
 * parseNumber must run before the number field is filled, because it sets both displayNumber and
 * the inputMode that buildFormattedNumber later uses to rebuild the stored form on save. Text
 * watchers and radio listeners set the edited flag, which the back key checks before leaving.
 * Deleting also updates the rules held by SmsAppUtils.
 */
package org.renvotra.antinuisance.activity;

import android.app.Activity;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import customview.MyRadioButton;
import exception.ValidationException;
import model.BlockEntry;
import model.BlockTemplate;
import promo.Action;
import query.BlockEntryFilter;
import query.ContactBlockQuery;
import strings.StringDecoder;
import theme.ContactSource;
import theme.EntryKind;
import theme.InputMode;
import theme.ThemeMode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity to edit or delete a list entry.
 */
public class ListEntryActivity extends BaseActivity {

	/** The name field. */
	EditText nameField;
	
	/** The number field. */
	EditText numberField;
	
	/** The delete button. */
	View deleteButton;
	
	/** The save button. */
	View saveButton;
	
	/** The cancel button. */
	View cancelButton;
	
	/** The type group. */
	RadioGroup typeGroup;
	
	/** The type layout. */
	RelativeLayout typeLayout;
	
	/** The block entry, if not null. */
	BlockEntry entry;
	
	/** The block template, if not null. */
	BlockTemplate template;
	
	/** The focus container. */
	ViewGroup focusContainer;
	
	/** The display number. */
	String displayNumber;
	
	/** The input mode. */
	InputMode inputMode;
	
	/** Whether the user changed anything. */
	boolean edited;

	@Override
	public void onBackPressed() {
		// With unsaved changes, a dialog offers to save; its first action saves and then leaves,
		// and its second leaves without writing anything.
		if (this.edited) {
			AppUtils.createDialog(StringRes.save_changes, StringRes.confirmation,
					new Action() {

						@Override
						public void run() {
							ListEntryActivity.this.save();
						}
					},
					new Action() {
						
						@Override
						public void run() {
							ListEntryActivity.this.showInterstitialOrFinish();
						}
					},
					this);
		} else {
			this.showInterstitialOrFinish();
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.activity_list_entry);
		this.initViews();
		this.refreshAdsAndHeight();
		
		// Giving the container focus means the screen opens with focus on it rather than on a text
		// field.
		this.focusContainer.setFocusableInTouchMode(true);
		this.focusContainer.setFocusable(true);
		this.focusContainer.requestFocus();
		
		// A missing id extra becomes -1. A tab id that matches neither list loads nothing, and in
		// that case delete and save write nothing.
		String tabId = this.getIntent().getStringExtra(StringDecoder.decode(-430669520889849L));
		long id = this.getIntent().getLongExtra(StringDecoder.decode(-430690995726329L), -1);
		if (ContactSource.BLACKLIST.value().equals(tabId)) {
			BlockEntryFilter filter = new BlockEntryFilter();
			filter.id = id;
			// Expects the filter to match at least one row; an id with no match makes next() throw
			// NoSuchElementException.
			this.entry = ContactValidator.getInstance().query(filter).iterator().next();
			this.nameField.setText(this.entry.name);
			// The stored number is passed as both arguments, so parseNumber judges its format and
			// also has it as the plain display value.
			this.parseNumber(this.entry.number, this.entry.number);
			this.typeLayout.setVisibility(View.VISIBLE);
			// One margin object is shared by every radio button; it only carries the top margin
			// from resources.
			final ViewGroup.MarginLayoutParams buttonParams = 
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, this.getResources().getDimensionPixelSize(DimenRes.radio_button_top_margin), 0, 0);
			for (final EntryKind kind : EntryKind.values()) {
			    final MyRadioButton radio = new MyRadioButton(this);
			    radio.setText(kind.toString());
			    radio.setTextSize(18);
			    // Posted to the view's queue, so the color is applied later on the UI thread. The
			    // accent color wins; otherwise dark and black themes get their text colors, and
			    // any other theme keeps the default.
			    this.nameField.post(new Runnable() {
						
						@Override
						public void run() {
							if (SmsAppUtils.getAccentColorId() != null) {
								radio.setTextColor(SmsAppUtils.getAccentColorId());
							} else if (ThemeMode.DARK.equals(theme)) {						
						        radio.setTextColor(ContextCompat.getColor(ListEntryActivity.this, ColorRes.text_color_dark));
							} else if (ThemeMode.BLACK.equals(theme)) {						
						        radio.setTextColor(ContextCompat.getColor(ListEntryActivity.this, ColorRes.text_color_black));
							}
						}
					});
			    typeGroup.addView(radio, buttonParams);
			    // The EntryKind with a null value stands for entries with no kind; every other
			    // kind is matched by equals on its value.
			    if (kind.value() == null) {
					  if (this.entry.kind == null) {
						  radio.setChecked(true);
					  }
				  } else if (kind.value().equals(this.entry.kind)) {
			    	radio.setChecked(true);
			    }
			    // The listener is attached after the initial setChecked, so preselecting the
			    // stored kind does not mark the form as edited.
			    radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// RadioGroup also calls this for the button being unchecked; only the
						// newly checked one updates the entry's kind.
						if (!radio.isChecked()) {
							return;
						}
						ListEntryActivity.this.edited = true;
						entry.kind = kind.value();
					}
				});
			}
		} else if (ContactSource.WHITELIST.value().equals(tabId)) {
			ContactBlockQuery contactQuery = new ContactBlockQuery();
			contactQuery.id = id;
			this.template = ContactBlockStore.getInstance().query(contactQuery).iterator().next();
			this.nameField.setText(this.template.name);
			this.numberField.setText(this.template.number);
			this.parseNumber(this.template.number, this.template.number);
			this.typeLayout.setVisibility(View.GONE);
		}
		// Overwrites the text set above with the display form worked out by parseNumber.
		this.numberField.setText(this.displayNumber);
		
		// Both watchers are added after the fields have been filled, so loading the entry does not
		// count as an edit.
		this.nameField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				ListEntryActivity.this.edited = true;
			}
		});
		
		this.numberField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {			
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				ListEntryActivity.this.edited = true;
			}
		});
		
		this.deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Only one of entry and template is loaded, so the branch follows the tab. The
				// entry path leaves through showInterstitialOrFinish, while the template path
				// calls finish directly.
				if (ListEntryActivity.this.entry != null) {
					Action action = new Action() {
	
						@Override
						public void run() {
							ContactValidator.getInstance().delete(ListEntryActivity.this.entry);
							SmsAppUtils.removeBlockRule(ListEntryActivity.this.entry);
							AppUtils.showMessage(StringRes.entry_deleted);
							ListEntryActivity.this.setResult(Activity.RESULT_OK);
							ListEntryActivity.this.showInterstitialOrFinish();
						}
	
					};
					AppUtils.showDialogWithId(StringRes.delete_entry_confirmation, StringRes.confirmation, action, ListEntryActivity.this);
				} else if (ListEntryActivity.this.template != null) {
					Action action = new Action() {
	
						@Override
						public void run() {
							ContactBlockStore.getInstance().delete(ListEntryActivity.this.template);
							SmsAppUtils.removeBlockedSender(ListEntryActivity.this.template);
							AppUtils.showMessage(StringRes.entry_deleted);
							ListEntryActivity.this.setResult(Activity.RESULT_OK);
							ListEntryActivity.this.finish();
						}
	
					};
					AppUtils.showDialogWithId(StringRes.delete_template_confirmation, StringRes.confirmation, action, ListEntryActivity.this);
				}
			}
		});
		
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				ListEntryActivity.this.showInterstitialOrFinish();				
			}
		});
		
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				ListEntryActivity.this.save();
			}
		});
	}
	
	/**
	 * Saves the block entry, if any, and closes the activity.
	 */
	private void save() {
		// If buildFormattedNumber throws, the store is not written and the toast, result and
		// finish are skipped. The name has already been copied onto the entry in memory by then.
		BaseActivity.runAction(new Action() {
			
			@Override
			public void run() {
				if (ListEntryActivity.this.entry != null) {
					ListEntryActivity.this.entry.name = ListEntryActivity.this.nameField.getText().toString();
					ListEntryActivity.this.entry.number = ListEntryActivity.this.buildFormattedNumber();
					ContactValidator.getInstance().save(ListEntryActivity.this.entry);
					// The rules are reloaded after the store is written, so they include the
					// edited entry.
					SmsAppUtils.reloadBlockRules();
				}
				// Runs even when only a template was loaded, which writes nothing but still
				// reports success.
				BaseActivity.showToast(StringRes.entry_saved);
				ListEntryActivity.this.setResult(Activity.RESULT_OK);
				ListEntryActivity.this.showInterstitialOrFinish();
			}
		});
	}
	
	/**
	 * Builds the formatted number.
	 *
	 * @return the string
	 * @throws ValidationException if the entered number is too short
	 */
	String buildFormattedNumber() {
		String formattedNumber = this.numberField.getText().toString();
		// Only non-PLAIN modes are length-checked. The cleaned copy must have at least 2
		// characters; the two branches differ only in the message argument.
		if (!InputMode.PLAIN.equals(this.inputMode)) {
			// Only used to check the length; the original text is formatted below
			String cleanedNumber = formattedNumber
					.replaceAll(StringDecoder.decode(-431180621998073L), StringDecoder.decode(-431240751540217L));
			if (InputMode.WITH_SUFFIX.equals(this.inputMode)) {
				if (cleanedNumber.length() < 2) {
					throw new ValidationException(StringRes.number_too_short, StringDecoder.decode(-431245046507513L));
				}
			} else {
				if (cleanedNumber.length() < 2) {
					throw new ValidationException(StringRes.number_too_short, StringDecoder.decode(-431253636442105L));
				}
			}
		}
		// Needs inputMode to be non-null, so parseNumber must have set it. A PLAIN or RAW mode
		// returns the field text unchanged.
		if (this.inputMode.equals(InputMode.WITH_SUFFIX)) {				
			// stripSeparators keeps only dialable characters before the mode's fixed parts are put
			// back.
			String stripped = PhoneNumberUtils.stripSeparators(formattedNumber);
			String prefix = stripped.replace(StringDecoder.decode(-431262226376697L), StringDecoder.decode(-431270816311289L)); 
			formattedNumber = prefix + StringDecoder.decode(-431283701213177L); 
		} else if (this.inputMode.equals(InputMode.WITH_PREFIX)) {
			formattedNumber = StringDecoder.decode(-431296586115065L) + PhoneNumberUtils.stripSeparators(formattedNumber); 
		} else if (this.inputMode.equals(InputMode.WITH_PREFIX_AND_SUFFIX)) {
			formattedNumber = StringDecoder.decode(-431309471016953L) + PhoneNumberUtils.stripSeparators(formattedNumber) + StringDecoder.decode(-431322355918841L); 
		}
		return formattedNumber;
	}

	/**
	 * Parses the number.
	 *
	 * @param number the number
	 * @param formattedNumber the stored number pattern
	 */
	void parseNumber(final String number, final String formattedNumber) {
		// The checks run in a fixed order and the first hit wins: a find of this pattern anywhere
		// gives RAW, shown exactly as stored.
		Pattern pattern = Pattern.compile(StringDecoder.decode(-430699585660921L));
		Matcher matcher = pattern.matcher(formattedNumber);
		if (matcher.find()) {
			this.displayNumber = formattedNumber;
			this.inputMode = InputMode.RAW;
			return;
		}
		// Without this marker the number is PLAIN and is shown as passed in.
		if (!formattedNumber.contains(StringDecoder.decode(-430764010170361L))) {
			this.displayNumber = number;
			this.inputMode = InputMode.PLAIN;
			return;
		}
		// The next three are full matches, tried as suffix, then prefix and suffix, then prefix.
		// Each removes the fixed parts for display. If none matches, displayNumber and inputMode
		// keep their earlier values.
		if (formattedNumber.matches(StringDecoder.decode(-430776895072249L))) {
			this.displayNumber = formattedNumber
					.replaceAll(StringDecoder.decode(-430849909516281L), StringDecoder.decode(-430922923960313L)) 
					.replace(StringDecoder.decode(-430935808862201L), StringDecoder.decode(-430944398796793L)); 
			this.inputMode = InputMode.WITH_SUFFIX;
		} else if (formattedNumber.matches(StringDecoder.decode(-430948693764089L))) {
			this.displayNumber = formattedNumber
					.replaceAll(StringDecoder.decode(-431008823306233L), StringDecoder.decode(-431068952848377L));
			this.inputMode = InputMode.WITH_PREFIX_AND_SUFFIX;
		} else if (formattedNumber.matches(StringDecoder.decode(-431081837750265L))) {
			this.displayNumber = formattedNumber
					.replaceAll(StringDecoder.decode(-431124787423225L), StringDecoder.decode(-431167737096185L)); 
			this.inputMode = InputMode.WITH_PREFIX;
		}
	}

	/* (non-Javadoc)
	 * @see org.renvotra.antinuisance.activity.BaseActivity#initViews()
	 */
	@Override
	void initViews() {
		// Must run before refreshAdsAndHeight in onCreate, since adContainer, a BaseActivity
		// field, is set here.
		this.focusContainer = (ViewGroup) this.findViewById(IdRes.focus_container);
		this.deleteButton = this.findViewById(IdRes.delete_button);
		this.cancelButton = this.findViewById(IdRes.cancel_button);
		this.saveButton = this.findViewById(IdRes.save_button);
		this.nameField = (EditText) this.findViewById(IdRes.name_field);
		this.numberField = (EditText) this.findViewById(IdRes.number_field);
		this.typeLayout = (RelativeLayout) this.findViewById(IdRes.type_layout);
		this.typeGroup = (RadioGroup) this.findViewById(IdRes.type_group);
		this.adContainer = (ViewGroup) this.findViewById(IdRes.ad_container);
	}

}
