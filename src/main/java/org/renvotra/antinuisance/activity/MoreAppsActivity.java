/*
 * Shows a vertical list backed by ShuffledItemAdapter, with layout, title and icon set through
 * onCreateWithAds; back and the back button leave through the base class.
 */
package org.renvotra.antinuisance.activity;

import adapter.ShuffledItemAdapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.sms2.SmsAppUtils;

public class MoreAppsActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    void initViews() {
        recyclerView = (RecyclerView) findViewById(IdRes.more_apps_list);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through showInterstitialOrFinish rather than closing directly.
        showInterstitialOrFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithAds(savedInstanceState, LayoutRes.activity_more_apps, StringRes.more_apps, DrawableRes.more_apps_icon);
        setupBackButton();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Orientation 1 is DividerItemDecoration.VERTICAL, matching the vertical
        // LinearLayoutManager; the divider drawable comes from SmsAppUtils.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(new ShuffledItemAdapter(this));
    }

}
