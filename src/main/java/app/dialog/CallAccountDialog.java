/*
 * Lets the user choose which phone account is used for a number, and keeps that choice as a Record
 * in SecondaryCacheQuery. The constructor loads any saved record for the number and preselects its
 * account id; onCreate builds one radio row per active SIM slot plus a final default row, all
 * sharing one button list so any click leaves only its own row checked. selectedAccountId carries
 * the choice from the row listeners to the OK button, which inserts, updates or, for the default
 * row, deletes the record.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import customview.DividerView;
import model.Record;
import promo.Action;
import query.FilterParams;
import app.db.SecondaryCacheQuery;
import strings.StringDecoder;
import theme.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CallAccountDialog extends BaseDialog
{
	TextView titleView;
	LinearLayout accountList;
	Button okButton;
	Button cancelButton;
	/**
	 * Tinted icons for SIM slot indexes 0 to 2; a slot outside those has no entry, so its row
	 * shows no icon.
	 */
	Map<Integer, Drawable> slotIcons;
	Drawable defaultIcon;
	String normalizedNumber;
	String displayNumber;
	Record savedSetting;
	/**
	 * Null means the default row is chosen; otherwise the id of a PhoneAccountHandle.
	 */
	String selectedAccountId;
	Activity owner;
	
	public CallAccountDialog(String number, Activity activity)
	{
		super(activity);
		normalizedNumber = AppUtils.toE164PhoneNumber(number);
		displayNumber = AppUtils.formatNumber(number);
		FilterParams fp = new FilterParams();
		fp.number = number;
		// The lookup filters on the raw number as passed in; only the first matching record is
		// used.
		Collection <Record> accountSettings = SecondaryCacheQuery.getInstance().find(fp);
		
		if(!accountSettings.isEmpty())
		{
			savedSetting = accountSettings.iterator().next();
			selectedAccountId = savedSetting.accountId;
		}
		
		owner = activity;
	}
	
	@Override
	protected void bindViews()
	{
		titleView = (TextView) findViewById(IdRes.titleText);
		accountList = (LinearLayout) findViewById(IdRes.accountList);
		okButton = (Button) findViewById(IdRes.okButton);
		cancelButton = (Button) findViewById(IdRes.cancelButton);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// titleView and the other bound views are used right after this call, so they must already
		// be set when it returns.
		super.setContentLayout(savedInstanceState, LayoutRes.callAccountDialog);

		titleView.setText(StringRes.callAccountTitle);

        slotIcons = new HashMap<Integer, Drawable>();

        slotIcons.put(Integer.valueOf(0), ContextCompat.getDrawable(getContext(), DrawableRes.simSlot1Icon));
        slotIcons.put(Integer.valueOf(1), ContextCompat.getDrawable(getContext(), DrawableRes.simSlot2Icon));
        slotIcons.put(Integer.valueOf(2), ContextCompat.getDrawable(getContext(), DrawableRes.simSlot3Icon));
        defaultIcon = ContextCompat.getDrawable(getContext(), DrawableRes.defaultSimIcon);

        List <Drawable> coloredIcons = new ArrayList<Drawable>();
        coloredIcons.addAll(slotIcons.values());
        coloredIcons.add(defaultIcon);
        
        // Applies one theme tint to all four icons; other theme modes leave them untinted.
        for(Drawable icon : coloredIcons)
        {
            if(ThemeMode.COLORED.equals(themeMode))
            {
            	icon.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.coloredIconTint), PorterDuff.Mode.SRC_ATOP);
            }
            else if(ThemeMode.TEMPLATE.equals(themeMode))
            {
            	icon.setColorFilter(ContextCompat.getColor(getContext(), ColorRes.templateIconTint), PorterDuff.Mode.SRC_ATOP);
            }
        }

        TelecomManager telecomManager = (TelecomManager) getContext().getSystemService(StringDecoder.decode(-389635403343865L));
        SubscriptionManager subManager = (SubscriptionManager) getContext().getSystemService(StringDecoder.decode(-389669763082233L));

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(StringDecoder.decode(-389802907068409L));
        // The rows follow the slots in order; the nth row reads phoneAccounts.get(n).
        List<PhoneAccountHandle> phoneAccounts = telecomManager.getCallCapablePhoneAccounts();
        List<SubscriptionInfo> activeSubs = subManager.getActiveSubscriptionInfoList();
        // A TreeMap orders the rows by slot index, ascending.
        Map<Integer, String> slotNames = new TreeMap<Integer, String>();
        
        // With no active subscription list, only the default row is built.
        if(activeSubs != null)
        for(SubscriptionInfo sub : activeSubs)
        {
        	slotNames.put(sub.getSimSlotIndex(), sub.getDisplayName()+StringDecoder.decode(-389871626545145L));
        }
        
        List<RadioButton> buttons = new ArrayList<RadioButton>();
        int position = 0;
        
        for(final Integer slot : slotNames.keySet())
        {
    		View view = inflater.inflate(LayoutRes.accountRow, null);
    		final RadioButton accountButton = (RadioButton)view.findViewById(IdRes.accountRadio);
    		ImageView imageView = (ImageView) view.findViewById(IdRes.accountIcon);
    		TextView accountNameTextView = (TextView) view.findViewById(IdRes.titleText);
    		
    		buttons.add(accountButton);
    		accountNameTextView.setText(slotNames.get(slot));
    		imageView.setImageDrawable(slotIcons.get(slot));
    		
    		// Rows and accounts are paired by position, so this needs at least as many
    		// call-capable accounts as slot rows.
    		if(phoneAccounts.get(position).getId().equals(selectedAccountId))
    			accountButton.setChecked(true);
    		else
    			accountButton.setChecked(false);
    		
    		// position++ hands this row its current index and advances it for the next row;
    		// buttons is the shared list, which also gains the default button below.
    		AccountOptionClickListener clickListener = new AccountOptionClickListener(this, buttons, accountButton, phoneAccounts, position++);
    		accountButton.setOnClickListener(clickListener);
    		view.setOnClickListener(clickListener);
    		
    		accountList.addView(view);
    		// Each slot row is followed by a divider; the default row, added last, is not.
    		accountList.addView(new DividerView(getContext()));
        }

        final List<RadioButton>finalButtons = buttons;
        final RadioButton defaultButton;
        final View view = inflater.inflate(LayoutRes.accountRow, null);
		defaultButton = (RadioButton)view.findViewById(IdRes.accountRadio);
		ImageView imageView = (ImageView) view.findViewById(IdRes.accountIcon);
		TextView accountNameTextView = (TextView) view.findViewById(IdRes.titleText);

		// Adding it to the same list lets slot-row clicks uncheck the default row and the default
		// listener uncheck every slot row.
		finalButtons.add(defaultButton);
		imageView.setImageDrawable(defaultIcon);
		accountNameTextView.setText(StringRes.defaultAccount);
		
		// The default row starts checked only when no saved account was found.
		if(selectedAccountId == null)
			defaultButton.setChecked(true);
		else
			defaultButton.setChecked(false);
		
		View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				AppUtils.runSafely(new Action()
				{
					@Override
					public void run()
					{
						for(final RadioButton b : finalButtons)
							b.setChecked(false);
						
						defaultButton.setChecked(true);
	
						selectedAccountId = null;
					}
				});
			}
		};

		defaultButton.setOnClickListener(onClickListener);
		view.setOnClickListener(onClickListener);
		
		accountList.addView(view);
				
		// Runs after the last row is added so every row and divider is counted.
		fitListHeight(accountList);
		
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Choosing the default row deletes any saved record rather than storing a null
				// account.
				if(selectedAccountId == null)
				{
					if(savedSetting != null)
						SecondaryCacheQuery.getInstance().delete(savedSetting);
					dismiss();
					return;
				}
				
				if(savedSetting != null)
				{
					savedSetting.accountId = selectedAccountId;
					SecondaryCacheQuery.getInstance().update(savedSetting);
				}
				else
				{
					savedSetting = new Record();
					// New records store the formatted displayNumber, while the constructor's
					// lookup filters by the raw number.
					savedSetting.number = displayNumber;
					savedSetting.accountId = selectedAccountId;
					SecondaryCacheQuery.getInstance().insert(savedSetting);
				}
				
				dismiss();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	
	/**
	 * Sizes the list to fit its children: list padding, 1dp per divider and, for each account row,
	 * the measured icon height plus the row's padding; e.g. a 48px icon with 8px padding above and
	 * below adds 64px.
	 */
	public void fitListHeight(LinearLayout contactList)
	{
		int totalHeight = 0;
		
		totalHeight += contactList.getPaddingTop() + contactList.getPaddingBottom();

		for(int i = 0; i < contactList.getChildCount(); i++) 
		{
			View listItem = contactList.getChildAt(i);
			ImageView v = (ImageView) listItem.findViewById(IdRes.accountIcon);
			
			if(v == null)
			{
				// rows without an icon are dividers: give them a fixed 1dp height
				listItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(1,listItem.getContext())));
				int itemHeight = listItem.getLayoutParams().height;
				totalHeight += itemHeight;
			}
			else
			{
				// A spec of 0 means UNSPECIFIED with size 0, so the icon reports its natural
				// height; the label is not measured.
				v.measure(0,0);
				int iconHeight = v.getMeasuredHeight(); 
				totalHeight += iconHeight + listItem.getPaddingTop() + listItem.getPaddingBottom();
			}
			
		}
		
		ViewGroup.LayoutParams params = contactList.getLayoutParams();
		params.height = totalHeight;
		contactList.setLayoutParams(params);
		contactList.requestLayout();
  	}
}
