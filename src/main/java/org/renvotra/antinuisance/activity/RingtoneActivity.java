/*
 * Lets the user pick a notification sound from a named list, plays a preview of each tap and
 * returns the chosen URI string to the caller. The map's keys are display names and its values are
 * URI strings, where null means the default notification sound. The current selection is
 * preselected by matching the incoming URI against the values.
 */
package org.renvotra.antinuisance.activity;

import adapter.SingleChoiceAdapter;
import app.call2.CallState;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.sms2.AppUtils;
import promo.Callback;
import strings.StringDecoder;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public class RingtoneActivity extends BaseActivity {
	RecyclerView recyclerView;
	Map ringtones;
	/**
	 * Starts from the intent extra, is updated on every tap, and is returned when Done is pressed.
	 */
	String selectedUri;
	View doneButton, cancelButton;
	/**
	 * Only one preview plays at a time; it is stopped before the next one starts and when the
	 * screen is destroyed.
	 */
	Ringtone currentRingtone;

    @Override
    void initViews() {
        doneButton = findViewById(IdRes.done_button);
        cancelButton = findViewById(IdRes.cancel_button);
        recyclerView = (RecyclerView)findViewById(IdRes.ringtone_list);
        adContainer = (ViewGroup) findViewById(IdRes.ad_container);
    }

    @Override
	public void onBackPressed() {
		showInterstitialOrFinish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.ringtone);
        initViews();
		selectedUri = getIntent().getStringExtra(StringDecoder.decode(-433121947215865L));		
		ringtones = AppUtils.getRingtoneOptions();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(ringtones.keySet(), new Callback() {

			@Override
			public void onSelected(Object item) {
				playRingtone((String)item);
				}
				
				// Looks up the URI for the tapped name, stops any running preview, then plays the
				// new sound and keeps a reference to it for stopping later.
				public void playRingtone(String item) {
				selectedUri = (String) ringtones.get(item);
				// A null URI stands for the default notification sound
				Uri uri = selectedUri == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
				: Uri.parse(selectedUri);
				if (currentRingtone != null) {
					currentRingtone.stop();
				}
				Ringtone ringtone = RingtoneManager.getRingtone(RingtoneActivity.this, uri);
				currentRingtone = ringtone;
				ringtone.play();
			}
		},
		findSelectedKey(),
				CallState.getThemeMode(),
		RingtoneActivity.this);
        recyclerView.setAdapter(adapter);
		refreshAdsAndHeight();
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(StringDecoder.decode(-433220731463673L), selectedUri);
				// The chosen URI, possibly null for the default sound, goes back under RESULT_OK;
				// Cancel sets no result, so the caller receives RESULT_CANCELED.
				setResult(RESULT_OK, data);
				showInterstitialOrFinish();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitialOrFinish();
			}
		});
	    
	}
	
	/**
	 * Linear search over the names for the first whose value equals selectedUri, where null
	 * matches null. For example, with selectedUri null and an entry mapping a name to null, that
	 * name is returned. It returns null when nothing matches.
	 */
	private String findSelectedKey() {
		for (String item : (Iterable<String>)ringtones.keySet()) {
			if (ringtones.get(item) == null && selectedUri == null
				|| ringtones.get(item) != null && ringtones.get(item).equals(selectedUri)) {
			return item;
				}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Stops the preview so it does not keep playing after the screen closes.
		if (currentRingtone != null) {
			currentRingtone.stop();
			currentRingtone = null;
		}
		super.onDestroy();
	}

}
