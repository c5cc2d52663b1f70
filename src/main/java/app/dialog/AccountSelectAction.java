/*
 * Gives the account dialog single-choice behavior: it unchecks every button in the shared list,
 * checks the clicked row and stores that row's account id as the dialog's selection.
 */
package app.dialog;

import android.widget.RadioButton;

import promo.Action;

class AccountSelectAction implements Action
{
	final AccountOptionClickListener option;
	
	AccountSelectAction(AccountOptionClickListener acountOptionSelectListener)
	{
		option = acountOptionSelectListener;
	}

	@Override
	public void run()
	{
		for(final RadioButton b : option.buttons)
			b.setChecked(false);
		
		option.button.setChecked(true);
		// The row's position is its index into the accounts list.
		option.dialog.selectedAccountId = option.accounts.get(option.position).getId();
	}
}
