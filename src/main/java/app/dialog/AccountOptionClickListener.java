/*
 * Handles a click on one account row of CallAccountDialog by wrapping itself in an
 * AccountSelectAction, which reads the fields captured here: the dialog, every row's radio button,
 * this row's button, the call-capable accounts and this row's index.
 */
package app.dialog;

import android.telecom.PhoneAccountHandle;
import android.view.View;
import android.widget.RadioButton;

import app.sms2.AppUtils;

import java.util.List;

class AccountOptionClickListener implements View.OnClickListener
{
	final CallAccountDialog dialog;
	final List <RadioButton> buttons;
	final RadioButton button;
	final List<PhoneAccountHandle> accounts;
	final Integer position;
	
	AccountOptionClickListener(CallAccountDialog dialog, List<RadioButton> buttons, RadioButton button, List<PhoneAccountHandle> accounts, Integer position)
	{
		this.dialog = dialog;
		this.buttons = buttons;
		this.button = button;
		this.accounts = accounts;
		this.position = position;
	}
	
	@Override
	public void onClick(View v)
	{
		// The selection work runs through AppUtils.runSafely.
		AppUtils.runSafely(new AccountSelectAction(this));
	}
}
