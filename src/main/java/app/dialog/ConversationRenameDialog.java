/*
 * Opens at once to rename an AnswerEntry: the field starts with its text, and OK writes the new
 * text to AnswerStore, passes the entry to the callback, closes and shows a saved message.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.resources.StringRes;
import model.AnswerEntry;
import promo.Action;
import promo.ResultCallback;
import app.db.AnswerStore;

public class ConversationRenameDialog extends SimpleDialog
{
	AnswerEntry item;
	ResultCallback callback;
	
	public ConversationRenameDialog(Context context, AnswerEntry item, ResultCallback callback)
	{
		super(context);
		this.item = item;
		this.callback = callback;
		// Calling show() here makes onCreate run during construction, so item and callback must be
		// set first, as they are.
		show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		inputField.setText(item.text);
		
		inputField.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// After 250ms a synthetic tap at (0,0) focuses the field, then the cursor moves to
				// the end of its text.
				inputField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				inputField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
				inputField.setSelection(inputField.getText().toString().length());
			}
		}, 250);
		
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				show(new Action()
				{
					@Override
					public void run()
					{
						item.text = inputField.getText().toString();
						AnswerStore.getInstance().update(item);
						callback.onResult(item);
						dismiss();
						showMessage(StringRes.savedMessage);
					}
				});
			}
		});
	}
}
