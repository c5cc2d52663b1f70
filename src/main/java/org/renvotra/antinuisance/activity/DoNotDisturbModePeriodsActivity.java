/*
 * Lists the stored do-not-disturb periods in a RecyclerView backed by an ItemAdapter and lets the
 * user add, edit or remove them. Tapping a period hands it to a callback that opens a two-entry
 * options dialog; the chosen index sends it to editPeriod or removePeriod. The add button opens
 * AddPeriodDialog, and its result is appended to the adapter. setupContent has to bind the views
 * before onCreate uses them, and the options list must be filled before the first tap.
 */
package org.renvotra.antinuisance.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.adapter.ItemAdapter;
import core.callback.Callback;
import core.criteria.PeriodCriteria;
import core.dao.PeriodDao;
import core.dialog.AddPeriodDialog;
import core.dialog.EditPeriodDialog;
import core.dialog.OptionsDialog;
import core.entity.Period;
import core.enums.Theme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.renvotra.antinuisance.R;

/**
 * This activity lists the do-not-disturb mode periods and lets the user add, edit or remove them.
 * 
 */
public class DoNotDisturbModePeriodsActivity extends MyActivity {

	View addButton;
	RecyclerView periodsListView;
	ItemAdapter<Period> adapter;
	List<String> options;

	/**
	 * Steps run in this order: layout, title and icon, view binding, loading the periods, the list
	 * setup, the option labels and then the add button listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_not_disturb_mode_periods);
		TextView screenTitle = (TextView) findViewById(R.id.title_textview);
		screenTitle.setText(R.string.do_not_disturb_mode_periods);
		ImageView iconImageView = (ImageView) findViewById(R.id.icon_imageview);
		Drawable settingsDrawable = getResources().getDrawable(R.drawable.do_not_disturb_mode_periods_plain);
		iconImageView.setImageDrawable(settingsDrawable);
		// This binds addButton and periodsListView, which are dereferenced further down, so it
		// cannot move below their first use.
		setupContent();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The cast fixes the type of the null criteria argument passed to find.
		Collection<Period> periods = PeriodDao.getInstance().find((PeriodCriteria) null);
		// Inside the anonymous classes below, `this` is the anonymous instance, so the activity is
		// captured here for the dialogs.
		final DoNotDisturbModePeriodsActivity thiz = this;
		// The callback goes to the adapter. When it is called with a period, it opens an options
		// dialog titled with that period's toString text.
		final Callback<Period> periodRemovalCallback = new Callback<Period>() {
			@Override
			public void onResult(final Period period) {
				DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int selection) {
						// The index follows the order of the options list: 0 is edit and 1 is
						// remove. Any other value does nothing.
						switch (selection) {
						case 0:
							editPeriod(period);
							break;
						case 1:
							removePeriod(period);
							break;
						}
					}
				};
				// The options field is read when the dialog opens, not when the callback is
				// created, so the labels added later in onCreate are already present.
				new OptionsDialog(thiz, options, onClickListener, period.toString());
			}
		};
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		periodsListView.setLayoutManager(linearLayoutManager);
		androidx.recyclerview.widget.DividerItemDecoration dividerItemDecoration = new androidx.recyclerview.widget.DividerItemDecoration(this, linearLayoutManager.getOrientation());
		// A divider drawable is set only for the LIGHT and DARK values of the inherited theme
		// field. Any other theme keeps the decoration's default divider.
		if (Theme.LIGHT.equals(theme)) {
			dividerItemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.listview_divider_light));
		} else if (Theme.DARK.equals(theme)) {
			dividerItemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.listview_divider_dark));
		}
		periodsListView.addItemDecoration(dividerItemDecoration);
		adapter = new ItemAdapter<Period>(periods, periodRemovalCallback, false, thiz);
		periodsListView.setAdapter(adapter);
		// The order of the entries has to match the switch cases above: edit at index 0, remove at
		// index 1.
		options = new ArrayList<String>();
		options.add(getResources().getString(R.string.edit));
		options.add(getResources().getString(R.string.remove));
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Callback<Period> periodCreationCallback = new Callback<Period>() {
					@Override
					public void onResult(Period period) {
						// Only the adapter is updated here, and the new period is appended to the
						// shown list.
						adapter.addItem(period);
					}
				};
				new AddPeriodDialog(thiz, periodCreationCallback);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * EditPeriodDialog gets the same Period object the adapter holds. On its result the whole list
	 * is redrawn, because no item position is tracked, and the callback's argument is not used.
	 */
	private void editPeriod(Period period) {
		Callback<Period> periodEditionCallback = new Callback<Period>() {
			@Override
			public void onResult(Period period) {
				adapter.notifyDataSetChanged();
			}
		};
		new EditPeriodDialog(this, period, periodEditionCallback);
	}

	/**
	 * The period is deleted from storage first, then removed from the list, and then a long toast
	 * confirms the removal.
	 */
	private void removePeriod(Period period) {
		PeriodDao.getInstance().delete(period);
		adapter.removeItem(period);
		MyActivity.showLongToast(R.string.period_removed);
	}

	/**
	 * This runs after setContentView, because findViewById searches the layout that is currently
	 * set.
	 */
	@Override
	void setupContent() {
		addButton = findViewById(R.id.add_view);
		periodsListView = (RecyclerView) findViewById(R.id.do_not_disturb_mode_periods_listview);
		RelativeLayout adSpace = (RelativeLayout) findViewById(R.id.ad_space);
	}

}
