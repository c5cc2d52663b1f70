/*
 * Lists the enabled keyword filter entries from AnswerStore in a RecyclerView, or shows a centered
 * placeholder text when there are none. onCreate sets up the list and calls refreshList. The add
 * button opens a ConfirmEntryDialog, and its callback calls refreshList again. Each onPause
 * reloads the spam keyword set. When permissions are pending, onCreate returns before any view is
 * set up.
 */
package org.renvotra.antinuisance.activity;

import adapter.KeywordFilterAdapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.call2.CallState;
import app.db.AnswerStore;
import app.dialog.ConfirmEntryDialog;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.SmsAppUtils;

import model.AnswerEntry;

import promo.ResultCallback;

import query.KeywordFilter;

import theme.ThemeMode;

import java.util.Collection;

/**
 * Activity for displaying the enabled keyword filter entries and adding new ones.
 *
 * @see KeywordFilterAdapter
 */
public class KeywordFilterActivity extends BaseActivity {
	RecyclerView recyclerView;
	KeywordFilterAdapter keywordAdapter;
	TextView emptyText;
	View addButton;
	RelativeLayout emptyContainer;

    /**
     * Reloads the enabled keyword entries and shows a placeholder text when there are none.
     */
    public void refreshList() {
        // Each call queries again and builds a new adapter.
        KeywordFilter filter = new KeywordFilter();
        filter.enabled = true;
        Collection<AnswerEntry> entries = AnswerStore.getInstance().query(filter);
        this.keywordAdapter = new KeywordFilterAdapter(entries, false, this);
        recyclerView.setAdapter(this.keywordAdapter);
        if (entries.isEmpty()) {
            // The old placeholder is removed before a new one is made, so repeated refreshes never
            // stack several texts.
            if (emptyText != null) {
                emptyContainer.removeView(emptyText);
            }
            emptyText = new TextView(this);
            emptyText.setText(StringRes.keywords_empty);
            recyclerView.setVisibility(View.GONE);
            emptyText.setTextSize(18);
            // Stays -1 when the theme is neither LIGHT nor DARK.
            int emptyColor = -1;
            if (ThemeMode.LIGHT.equals(theme)) {
                emptyColor = ContextCompat.getColor(this, ColorRes.empty_text_light);
            } else if (ThemeMode.DARK.equals(theme)) {
                emptyColor = ContextCompat.getColor(this, ColorRes.empty_text_dark);
            }
            emptyText.setTextColor(emptyColor);
            Typeface typeface = this.typeface;
            if (typeface != null) {
                emptyText.setTypeface(typeface);
            }
            emptyContainer.addView(emptyText);
            // The layout params exist only after addView, so centering and side margins are set
            // after the view is added.
            RelativeLayout.LayoutParams emptyTextParams = (RelativeLayout.LayoutParams) emptyText.getLayoutParams();
            emptyTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            int padding = getResources().getDimensionPixelSize(DimenRes.empty_text_margin);
            emptyTextParams.setMargins(padding, 0, padding, 0);
            emptyText.setGravity(Gravity.CENTER);
        } else {
            // When entries exist, the placeholder is only hidden, not removed. The next empty
            // refresh removes it before adding a new one.
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

	@Override
	void initViews() {
		emptyContainer = (RelativeLayout) findViewById(ResourceIdsType6.empty_container);
		addButton = findViewById(ResourceIdsType6.add_button);
        recyclerView = (RecyclerView) findViewById(ResourceIdsType6.recycler_view);
        adContainer = (ViewGroup) findViewById(ResourceIdsType6.ad_container);
	}
	
	@Override
	public void onBackPressed() {
		showInterstitialOrFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before setContentView and initViews, so no views or listeners are set up in this
		// case.
		if (CallState.isPermissionsPending()) {
			return;
		}
		setContentView(ResourceIdsType8.activity_keyword_filter);
		((TextView) findViewById(ResourceIdsType6.title_text)).setText(StringRes.keywords_title);

		((ImageView) findViewById(ResourceIdsType6.title_icon)).setImageDrawable(getResources().getDrawable(DrawableRes.keyword_filter_icon));

		initViews();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Dividers between rows use the shared background drawable.
        itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
        recyclerView.addItemDecoration(itemDecoration);

        refreshList();

        //ads
        refreshAdsAndHeight();

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback casts its result to AnswerEntry and then reloads the whole list.
				// The entry itself is not used.
				ConfirmEntryDialog confirmDialog = new ConfirmEntryDialog(KeywordFilterActivity.this, new ResultCallback() {
					@Override
					public void onResult(Object object) {
						onEntryChanged((AnswerEntry) object);
					}

					public void onEntryChanged(AnswerEntry object) {
						refreshList();
					}
				});
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs each time the screen is paused, after any additions made while it was open.
		SmsAppUtils.reloadSpamKeywords();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
