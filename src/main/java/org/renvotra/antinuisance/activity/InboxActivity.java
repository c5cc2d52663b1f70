/*
 * Shows the user's SMS conversations in a RecyclerView, with a search mode that swaps the top bar
 * for a text field. onCreate stops early, with no layout, while a permission flow is active or
 * when READ_SMS is missing on API 23+. In the missing-permission case it queues the permission,
 * opens the permissions screen and raises the flow flag. Otherwise the list starts empty and is
 * filled from ConversationDao. onResume fills it through initAds, and every search edit refills
 * it. A single ConversationFilter is shared by the text watcher, the back button of the search bar
 * and initAds, and a null searchText means no search is active.
 */
package org.renvotra.antinuisance.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mopub.mobileads.MoPubInterstitial;

import core.adapter.ConversationAdapter;
import core.callback.Action;
import core.data.AppState;
import core.enums.Theme;
import core.sms.dao.ConversationDao;
import core.sms.filter.ConversationFilter;
import core.sms.model.Conversation;
import core.util.CallNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.renvotra.antinuisance.R;

/**
 * This activity shows the inbox of the user.
 * 
 */
public class InboxActivity extends MyActivity {

	/**
	 * The list's adapter is created empty at the end of onCreate and later filled only through
	 * setItems.
	 */
	RecyclerView inboxListView;
	ConversationAdapter adapter;
	SharedPreferences preferences;
	/**
	 * This value is passed to the ConversationAdapter constructor.
	 */
	boolean selectable = true;
	/**
	 * The search text and date range are set here before each ConversationDao query. A null
	 * searchText tells initAds to restore the default range.
	 */
	ConversationFilter searchFilter;
	View menuView;
	View newMessageView;
	View searchView;
	TextView titleTextView;
	EditText searchEditText;
	View backView;
	/**
	 * This is checked only in onBackPressed.
	 */
	MoPubInterstitial interstitial2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An early return leaves the layout unset and the fields null, which is why onResume
		// checks searchFilter and adapter.
		if (AppState.isPermissionFlowActive()) {
			return;
		}
		// Runtime permission checks apply from API 23 on. Below that, READ_SMS is not checked
		// here.
		if (Build.VERSION.SDK_INT >= 23) {
			Context context = this;
			String permission = Manifest.permission.READ_SMS;
			if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				// READ_SMS is queued and the permissions screen opened. The flag then makes any
				// later onCreate return at the check above while the flow lasts.
				List<String> pendingPermissions = AppState.getPendingPermissions();
				pendingPermissions.add(permission);
				openPermissionsScreen();
				AppState.setPermissionFlowActive(true);
				return;
			}
		}
		// screen layout
		setContentView(R.layout.inbox);
		setupContent();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		searchFilter = new ConversationFilter();
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSideMenu receives the current drawerMenu, and its result is stored back into
				// that field, which onBackPressed reads.
				InboxActivity thiz = InboxActivity.this;
				thiz.drawerMenu = MyActivity.getSideMenu(thiz.drawerMenu, thiz);
			}
		});
		newMessageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runSafely(new Action() {
					@Override
					public void run() throws Exception {
						Intent chooseContactsIntent = new Intent(InboxActivity.this, ChooseContactsForMessageActivity.class);
						startActivity(chooseContactsIntent);
					}
				});
			}
		});
		// The cast requires the search2 resource to be a bitmap drawable. The icon is scaled to a
		// square 40% of the top bar height, so a 140 px bar gives (int)(140 * 0.4) = 56 px.
		Bitmap searchBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.search2)).getBitmap();
		int newWidth = (int) (getResources().getDimensionPixelSize(R.dimen.top_navigation_height) * 0.4);
		searchBitmap = Bitmap.createScaledBitmap(searchBitmap, newWidth, newWidth, true);
		BitmapDrawable searchDrawable = new BitmapDrawable(getResources(), searchBitmap);
		// SRC_ATOP tints the icon's opaque pixels with the hint text colour.
		searchDrawable.setColorFilter(getResources().getColor(R.color.hint_text_color), PorterDuff.Mode.SRC_ATOP);
		searchEditText.setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null, null);
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				// Every edit runs a new query. The range bounds that initAds set are cleared, so
				// only the search text is put in the filter.
				searchFilter.searchText = searchEditText.getText().toString();
				searchFilter.rangeStart = null;
				searchFilter.rangeEnd = null;
				Collection<Conversation> conversations = ConversationDao.getConversations(searchFilter, true);
				// 2 is RecyclerView.SCROLL_STATE_SETTLING, the same value the scroll listener
				// passes while the list settles.
				adapter.setScrollState(2);
				adapter.setItems(conversations);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// a simulated touch on the search field opens the soft keyboard

				searchEditText.postDelayed(new Runnable() {
					@Override
					public void run() {

						// The DOWN and UP events at (0, 0) are sent 160 ms after the click.
						searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
						searchEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

					}
				}, 160);
				// Search mode hides the menu, title, search and new-message views and shows the
				// back view and the text field in their place.
				menuView.setVisibility(View.GONE);
				titleTextView.setVisibility(View.GONE);
				searchView.setVisibility(View.GONE);
				newMessageView.setVisibility(View.GONE);
				backView.setVisibility(View.VISIBLE);
				searchEditText.setVisibility(View.VISIBLE);
				searchEditText.requestFocus();
				// The back listener is set again on every search click. It undoes the visibility
				// swap above.
				backView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						menuView.setVisibility(View.VISIBLE);
						titleTextView.setVisibility(View.VISIBLE);
						searchView.setVisibility(View.VISIBLE);
						newMessageView.setVisibility(View.VISIBLE);
						backView.setVisibility(View.GONE);
						searchEditText.setVisibility(View.GONE);
						// setText("") fires afterTextChanged, which sets searchText to "" and runs
						// a query. searchText is nulled only after that, so initAds restores the
						// default range; nulling it first would let the watcher overwrite it with
						// "".
						searchEditText.setText("");
						searchFilter.searchText = null;
						initAds();
						// The soft keyboard is hidden through the focused view's window token. No
						// focused view means there is nothing to hide.
						View focusedView = getCurrentFocus();
						if (focusedView != null) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
						}
					}
				});
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		inboxListView.setLayoutManager(linearLayoutManager);
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, linearLayoutManager.getOrientation());
		if (Theme.LIGHT.equals(theme)) {
			dividerItemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.listview_divider_light));
		} else if (Theme.DARK.equals(theme)) {
			dividerItemDecoration.setDrawable(androidx.core.content.ContextCompat.getDrawable(this, R.drawable.listview_divider_dark));
		}
		inboxListView.addItemDecoration(dividerItemDecoration);
		// passes scroll state changes on to the adapter
		inboxListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// The listener is added before the adapter exists, so a null adapter is skipped.
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (adapter != null) {
					adapter.setScrollState(newState);
				}
			}
		});
		// The list starts empty. onResume fills it through initAds.
		adapter = new ConversationAdapter(new ArrayList<>(), selectable, null);
		inboxListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both are null when onCreate returned early, and then no query runs.
		if (searchFilter != null && adapter != null) {
			initAds();
		}
	}

	/**
	 * Outside search mode, the range bounds are copied from ConversationDao's default filter
	 * before the query. During a search the text and its cleared range are kept.
	 */
	private void initAds() {
		if (searchFilter.searchText == null) {
			ConversationFilter emptyFilter = ConversationDao.createDefaultFilter();
			searchFilter.rangeStart = emptyFilter.rangeStart;
			searchFilter.rangeEnd = emptyFilter.rangeEnd;
		}
		Collection<Conversation> conversations = ConversationDao.getConversations(searchFilter, true);
		adapter.setItems(conversations);
	}

	@Override
	public void onBackPressed() {
		// The drawer menu gets the back press first. Next, a ready interstitial is shown when
		// CallNotifier allows it. Otherwise default back handling runs.
		if (drawerMenu != null && drawerMenu.b()) {
			drawerMenu.a();
		} else if (interstitial2 != null && interstitial2.isReady() && CallNotifier.isInterstitialAllowed()) {
			interstitial2.show();
			// commit writes the current time under this key synchronously, before the method
			// returns.
			preferences.edit().putLong("ltiaws", System.currentTimeMillis()).commit();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only binds views, so it must run after setContentView(R.layout.inbox).
	 */
	@Override
	void setupContent() {
		backView = findViewById(R.id.back_view);
		menuView = findViewById(R.id.menu_view);
		titleTextView = (TextView) findViewById(R.id.title_textview);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchView = findViewById(R.id.search_view);
		newMessageView = findViewById(R.id.new_message_view);
		inboxListView = (RecyclerView) findViewById(R.id.inbox_listview);
		RelativeLayout adSpace = (RelativeLayout) findViewById(R.id.ad_space);
	}

}
