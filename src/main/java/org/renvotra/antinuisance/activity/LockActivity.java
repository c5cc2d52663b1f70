/*
 * Sets a password or PIN lock with an optional hint and an optional recovery email. The lock type
 * comes from an intent extra. Save checks the input in a fixed order, then stores the lock type, a
 * hash of the secret and the hint in secure preferences and copies the same values into CallState.
 * A non-blank email is stored together with a newly generated recovery code.
 */
package org.renvotra.antinuisance.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.call2.CallState;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import exception.ValidationException;
import promo.Action;
import strings.StringDecoder;
import theme.LockType;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Activity to set the lock options.
 */
public class LockActivity extends BaseActivity {
	
	/** The password field. */
	EditText passwordField;
	
	/** The confirm field. */
	EditText confirmField;
	
	/** The hint field. */
	EditText hintField;
	
	/** The recovery field. */
	EditText recoveryField;
	
	/** The recovery confirm field. */
	EditText recoveryConfirmField;
	
	/** The save button. */
	View saveButton;
	
	/** The cancel button. */
	View cancelButton;
	
	/** The lock type. */
	LockType lockType;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setImportantForAutofill exists from API 26. Excluding the whole window keeps autofill
		// away from the secret fields.
		if (Build.VERSION.SDK_INT >= 26) {
			this.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		this.setContentView(LayoutRes.activity_lock);
		this.initViews();
		this.refreshAdsAndHeight();
		this.lockType = AppUtils.findByValue(LockType.values(), 
				this.getIntent().getStringExtra(StringDecoder.decode(-415985027704825L)));
		// Prefills both email fields with a stored address so that saving again keeps it.
		String recoveryAddress = SmsAppUtils.getSecurePrefs().getString(StringDecoder.decode(-416006502541305L), null);
		if (recoveryAddress != null) {
			this.recoveryField.setText(recoveryAddress);
			this.recoveryConfirmField.setText(recoveryAddress);
		}
		if (LockType.PIN.equals(this.lockType)) {
			// For a PIN, both fields switch to a numeric keyboard that hides its digits.
			this.passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			this.confirmField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseActivity.runAction(new Action() {
				
					@Override
					public void run() {
						String password = LockActivity.this.passwordField.getText().toString();
						String confirm = LockActivity.this.confirmField.getText().toString();
						String hint = LockActivity.this.hintField.getText().toString();
						// Checks run in this order and the first failure stops the save: blank,
						// then a PIN shorter than 4 (for example "123"), then a confirmation
						// mismatch.
						if (password == null || password.trim().isEmpty()) {
							throw new ValidationException(StringRes.password_empty);
						}
						if (LockType.PIN.equals(LockActivity.this.lockType) && password.length() < 4) {
							throw new ValidationException(StringRes.pin_too_short);
						}
						if (!password.equals(confirm)) {
							throw new ValidationException(StringRes.passwords_differ);
						}
						String email = LockActivity.this.recoveryField.getText().toString();
						String emailConfirm = LockActivity.this.recoveryConfirmField.getText().toString();
						// The email is only checked when it is not blank. A blank email skips
						// every email step, and nothing stored earlier is removed.
						if (email != null && !email.trim().isEmpty()) {
							if (!AppUtils.isValidEmail(email)) {
								throw new ValidationException(StringRes.invalid_email);
							}
							if (!email.equals(emailConfirm)) {
								throw new ValidationException(StringRes.emails_differ);
							}
						}
						// From here on only the hash is used, both in preferences and in
						// CallState; the plain text is never stored.
						password = AppUtils.hash(password);				
						SmsAppUtils.getSecurePrefs().edit()
							.putString(StringDecoder.decode(-405556847110137L), LockActivity.this.lockType.value())
							.apply();			
						SmsAppUtils.getSecurePrefs().edit()
							.putString(StringDecoder.decode(-405578321946617L), password)
							.apply();
						// A blank hint removes the stored key and reaches CallState as null rather
						// than as an empty string.
						if (hint == null || hint.trim().isEmpty()) {
							SmsAppUtils.getSecurePrefs().edit().remove(StringDecoder.decode(-405629861554169L)).apply();
							hint = null;
						} else {
							SmsAppUtils.getSecurePrefs().edit()
									.putString(StringDecoder.decode(-405604091750393L), hint)
									.apply();
						}
						CallState.setLockType(LockActivity.this.lockType);
						CallState.setLockSecret(password);
						CallState.setLockHint(hint);
						if (email != null && !email.trim().isEmpty()) {
							SmsAppUtils.getSecurePrefs().edit()
									.putString(StringDecoder.decode(-405655631357945L), email)
									.apply();
							// A new code replaces any earlier one each time a non-blank email is
							// saved.
							String recoveryCode = LockActivity.this.generateRecoveryCode();
							SmsAppUtils.getSecurePrefs().edit()
									.putString(StringDecoder.decode(-405677106194425L), recoveryCode)
									.apply();
						}
						LockActivity.this.setResult(Activity.RESULT_OK);
						LockActivity.this.finish();
					}
				});
			}
		});
		this.cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LockActivity.this.finish();
			}
		});
	}
	
	/**
	 * Generate recovery code.
	 *
	 * @return the generated recovery code
	 */
	private String generateRecoveryCode() {
		// Builds 7 characters, each picked by a SecureRandom index into the candidate string;
		// repeats are allowed.
		StringBuilder recoveryCode = new StringBuilder();
		String candidateChars = StringDecoder.decode(-416027977377785L); 
		Random random = new SecureRandom();
		for (int i = 0; i < 7; i++) {
			recoveryCode.append(candidateChars.charAt(random.nextInt(candidateChars.length())));
		}
		return recoveryCode.toString();
	}

	/* (non-Javadoc)
	 * @see org.renvotra.antinuisance.activity.BaseActivity#initViews()
	 */
	@Override
	void initViews() {
		// Must run before refreshAdsAndHeight in onCreate, which relies on adContainer being set
		// here.
		this.saveButton = this.findViewById(IdRes.save_button);
		this.cancelButton = this.findViewById(IdRes.cancel_button);
		this.passwordField = (EditText) this.findViewById(IdRes.password_field);
		this.confirmField = (EditText) this.findViewById(IdRes.password_confirm_field);
		this.hintField = (EditText) this.findViewById(IdRes.hint_field);
		this.recoveryField = (EditText) this.findViewById(IdRes.recovery_email_field);
		this.recoveryConfirmField = (EditText) this.findViewById(IdRes.recovery_email_confirm_field);
		this.adContainer = (ViewGroup) this.findViewById(IdRes.ad_container);
	}

}
