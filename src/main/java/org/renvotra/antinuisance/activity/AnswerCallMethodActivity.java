/*
 * Lets the user pick one AnswerMethod from a list and returns it to the caller. methodMap maps
 * each constant's toString() label to its value(), in enum order; the list shows the labels, a tap
 * stores the matching value in selectedValue, and OK puts that value in the result Intent with
 * RESULT_OK. Cancel and back finish without calling setResult.
 */
package org.renvotra.antinuisance.activity;

import adapter.SingleChoiceAdapter;
import promo.Callback;
import theme.AnswerMethod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.resources.IdRes;
import app.resources.LayoutRes;
import strings.StringDecoder;

import java.util.LinkedHashMap;
import java.util.Set;

public class AnswerCallMethodActivity extends BaseActivity {

	String selectedValue;
	LinkedHashMap methodMap;
	RecyclerView methodList;

	View okButton;
	View cancelButton;

	@Override
	void initViews() {
		okButton = findViewById(IdRes.okButton);
		cancelButton = findViewById(IdRes.cancelButton);
		methodList = findViewById(IdRes.methodList);
		adContainer = findViewById(IdRes.adContainer);
	}

	@Override
	public void onBackPressed() {
		showInterstitialOrFinish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityAnswerCallMethod);
		initViews();
		// The incoming value decides which row starts selected; it is null when the extra is
		// absent.
		selectedValue = getIntent().getStringExtra(StringDecoder.decode(-436944468109305L));
		AnswerMethod[] methods = AnswerMethod.values();
		methodMap = new LinkedHashMap();
		for (AnswerMethod answerMethod : methods) {
			methodMap.put(answerMethod.toString(), answerMethod.value());
		}

		methodList.setLayoutManager(new LinearLayoutManager(this));
		final SingleChoiceAdapter adapter = new SingleChoiceAdapter(methodMap.keySet(), new Callback<String>() {

			@Override
			public void onSelected(final String obj) {
				// Stores the value, not the label, so OK always returns a value() string.
				selectedValue = (String) methodMap.get(obj);
			}

		}, findSelectedKey(), CallState.getThemeMode(), this);
		// findSelectedKey ran while building the adapter, after methodMap was filled; called
		// earlier it would find nothing.
		methodList.setAdapter(adapter);
		refreshAdsAndHeight();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent();
				intent.putExtra(StringDecoder.decode(-430227139258361L), selectedValue);
				setResult(RESULT_OK, intent);
				showInterstitialOrFinish();
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showInterstitialOrFinish();
			}

		});

	}

	/**
	 * Reverse lookup: returns the first label whose value equals selectedValue, or null when none
	 * does, including when selectedValue is null.
	 */
	private String findSelectedKey() {
		for (final String key : (Set<String>) methodMap.keySet()) {
			if (((String) methodMap.get(key)).equals(selectedValue)) {
				return key;
			}
		}
		return null;
	}

}
