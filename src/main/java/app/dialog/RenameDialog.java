/*
 * Edits a BlockEntry's name and number. The constructor picks an InputMode by testing the stored
 * number against decoded patterns in a fixed order, the first hit winning, and for some modes
 * strips parts of the number to form the initial edit text. Saving writes the name and the
 * formatted number back, saves the entry, reloads the block rules and calls onSaved.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.BlockEntry;
import promo.Action;
import app.db.ContactValidator;
import strings.StringDecoder;
import theme.InputMode;

public class RenameDialog extends ValidatedEntryDialog
{
	private BlockEntry setting;
	private String initialText;
	private Runnable onSaved;
	
	public RenameDialog(Context context, BlockEntry setting, Runnable onSaved)
	{
		super(context, InputMode.PLAIN);
		this.setting = setting;
		this.onSaved = onSaved;
        
		Matcher matcher = Pattern.compile(StringDecoder.decode(-385164342388729L)).matcher(setting.number);
		
		// A find() hit anywhere in the number selects EXPRESSION and keeps the text unchanged.
		if(matcher.find())
		{
			initialText = setting.number;
			super.mode = InputMode.EXPRESSION;
			return;
		}
		
		// A number without the decoded substring is edited as plain text, so the later checks only
		// see numbers that contain it.
		if(!setting.number.contains(StringDecoder.decode(-385228766898169L)))
		{
			initialText = setting.number;
			super.mode = InputMode.PLAIN;
			return;
		}
		
		if(setting.number.matches(StringDecoder.decode(-385241651800057L)))
		{
			// Two replacements, a regex one and then a literal one, turn the stored form into the
			// text shown for NUMBER mode.
			initialText = setting.number
					.replaceAll(StringDecoder.decode(-385314666244089L),StringDecoder.decode(-385387680688121L))
					.replace(StringDecoder.decode(-385400565590009L), StringDecoder.decode(-385409155524601L));
			super.mode = InputMode.NUMBER;
			return;
		}
		
		if(setting.number.matches(StringDecoder.decode(-385413450491897L)))
		{
			initialText = setting.number
					.replaceAll(StringDecoder.decode(-385473580034041L), StringDecoder.decode(-385533709576185L));
			super.mode = InputMode.PREFIX;
			return;
		}
		
		if(setting.number.matches(StringDecoder.decode(-385546594478073L)))
		{
			initialText = setting.number
					.replaceAll(StringDecoder.decode(-385589544151033L), StringDecoder.decode(-385632493823993L));
			// If no pattern matches, initialText stays null and the mode is whatever the super
			// constructor set.
			super.mode = InputMode.WRAPPED;
		}
	}

	private void saveName()
	{
		AppUtils.runSafely(new Action()
		{
			@Override
			public void run()
			{
				setting.name = focusField.getText().toString();
				// The number comes from getFormattedInput rather than from the raw field text.
				String modifiedEntry = getFormattedInput();
				setting.number = modifiedEntry;
				
				ContactValidator.getInstance().save(setting);
				SmsAppUtils.reloadBlockRules();
				
				onSaved.run();
				
				dismiss();
				
				showMessage(StringRes.savedMessage);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		focusField.setText(setting.name);
		
		textField.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
	    		textField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
	    		textField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	    		textField.setSelection(textField.getText().toString().length());
			}
		}, 250);
		
		// Set before the delayed tap runs, so the cursor lands at the end of this initial text.
		textField.setText(initialText);
		confirmButton.setText(StringRes.saveButton);
		
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				saveName();
			}
		});
	}
}
