/*
 * Hosts a swipeable set of list pages (conversation inbox, optional messages/folder page, call
 * log, spam entries, merged blocked log), each a RecyclerView whose adapter is replaced rather
 * than updated on every reload. onCreate builds the shared query objects, fills tabList through
 * setupViewPager, picks a start page and wires the buttons; selecting a page loads it once,
 * guarded by per-page loaded flags that search reset and refreshTabs clear. Most reloads query a
 * DAO on the SmsAppUtils executor and post the adapter swap through handler4, so searchMode,
 * selectedConversationId and the query objects are read from both threads. onActivityResult and a
 * broadcast receiver decide which pages to reload.
 */
package org.renvotra.antinuisance.activity;

import adapter.BlockedLogAdapter;
import adapter.CallLogAdapter;
import adapter.ConversationListAdapter;
import adapter.InboxAdapter;
import adapter.SpamAdapter;

import db.BlockedCallDao;
import db.CallDao;
import app.db.CallLogRepository;
import app.db.ConversationDao;
import db.DatabaseHelper;
import app.db.FolderStore;
import app.db.SmsDao;
import db.SpamDatabase;
import app.db.SpamRepository;

import app.dialog.ChoiceDialog;
import app.dialog.CounterDialog;
import dialog.OnboardingDialog;
import dialog.PopupPanel;
import app.dialog.RateDialog;
import dialog.RatePromptDialog;
import app.dialog.ReplyDialog;

import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;

import app.sms.PhoneContacts;
import app.contacts.ContactMatch;

import app.sms2.AppUtils;
import app.sms2.PagerAdapterBase;
import app.sms2.SmsAppUtils;
import app.sms2.ValueStore;

import app.call.SmsNotifier;

import app.call2.AdResponse;
import app.call2.CallState;

import model.AppSettings;
import model.BlockEntry;
import model.CallLogEntry;
import model.CallRecord;
import model.CallRuleKind;
import model.Contact;
import model.ContactFilters;
import model.Conversation;
import model.FolderItem;
import model.ListItem;
import model.Message;
import model.SpamEntry;

import query.CallFilter;
import query.CallLogFilter;
import query.ContactFilter;
import query.ConversationQuery;
import query.FilterSettings;
import query.FolderQuery;
import query.SmsFilter;
import query.SpamQuery;

import theme.CallType;
import theme.ColorScheme;
import theme.ContactSource;
import theme.InputMode;
import theme.ReviewPolicy;
import theme.SelectionMode;
import theme.SortMode;
import theme.StarFilter;
import theme.StartScreen;
import theme.ThemeMode;

import promo.Action;
import promo.ResultCallback;

import menu.MenuHandle;

import sort.SortSelectionActivity;

import strings.StringDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.astuetz.PagerSlidingTabStrip;
import com.kyleduo.switchbutton.SwitchButton;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.role.RoleManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Wall-clock time of the latest onCreate, set before the pending-permission check, so it is
	 * updated even when creation stops early; being static, one value is shared by every instance
	 * of this activity.
	 */
	static long startTimeMillis;

	/**
	 * The logger name is produced by StringDecoder at class load; every error path in this class
	 * logs through this single instance.
	 */
	private static Logger logger = LoggerFactory.getLogger(StringDecoder.decode(-422981529430009L));

	/**
	 * Number of action buttons that fit in the header row, computed by updateColumnCount from the
	 * screen width. It stays null until first needed; updateActionButtons computes it on demand
	 * and onConfigurationChanged recomputes it after rotation.
	 */
	Integer maxColumnCount;

	/**
	 * These mirror the CallState settings blockEnabled and quietEnabled. onResume copies the
	 * settings into them with ignoreCheckChange raised, refreshTabs copies them again, and
	 * onBackPressed writes their states back to the settings.
	 */
	SwitchButton blockSwitch;
	SwitchButton quietSwitch;

	/**
	 * Labels of the add-number chooser, built in onCreate. The chooser's click handler matches the
	 * picked row by comparing label strings, so the list can differ per device, for example
	 * without the SMS permission, without shifting any handler.
	 */
	List menuOptions;

	/**
	 * Placeholder texts created lazily the first time the spam or blocked list turns out empty;
	 * afterwards they are only shown or hidden.
	 */
	TextView emptySpamText;
	TextView emptyBlockedText;

	RelativeLayout switchPanel;

	RelativeLayout blockedTab;
	RelativeLayout blockedContainer;
	RecyclerView blockedList;

	/**
	 * A dialog that onBackPressed dismisses, if it is showing, before the later back-handling
	 * steps.
	 */
	PopupPanel activeDialog;

	/**
	 * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
	 * handled only while the activity is resumed.
	 */
	BroadcastReceiver statusReceiver;

	View addNumberButton;
	ImageView addNumberIcon;
	View clearLogButton;
	ImageView clearLogIcon;

	View menuButton;
	View menuBadge;
	TextView headerText;
	View searchButton;
	View sortButton;
	View folderButton;
	EditText searchInput;
	View closeSearchButton;
	View backButton;
	TextView selectionCountText;

	/**
	 * Banners asking to become the default dialer or the default SMS app; onCreate shows at most
	 * one of them, the dialer banner taking precedence.
	 */
	RelativeLayout defaultDialerBanner;
	TextView defaultDialerText;
	RelativeLayout defaultSmsBanner;
	TextView defaultSmsText;

	/**
	 * Default shared preferences, used for launch counts, remote config results, timestamps and a
	 * cached item height.
	 */
	SharedPreferences prefs2;
	NotificationManager notificationManager;
	Vibrator vibrator;
	/**
	 * Created in onCreate on the main thread, so runnables posted through it run on the UI thread;
	 * background queries use it to hand their results to new adapters.
	 */
	Handler handler4;

	View deleteButton;
	View unmarkButton;
	View shareButton;
	View markReadButton;
	View moveButton;
	View restoreButton;
	View addButton;
	View sendButton;
	View starButton;
	View archiveButton;
	View selectAllButton;
	View markUnreadButton;
	View editButton;
	View deleteAllButton;
	View spamButton;

	/**
	 * Page views of the pager in display order; a pager position is an index into this list and
	 * the tab views themselves serve as page objects. populateTabs fills it, refreshTabs adds or
	 * removes messagesTab, and indexOf returns -1 for a page that is absent.
	 */
	List tabList = new ArrayList();

	/**
	 * True while the search field is open. Reload methods read it to decide whether to apply the
	 * typed text; page changes, the back key and the add and clear buttons reset it through
	 * resetSearch.
	 */
	private boolean searchMode;

	/**
	 * Query objects created once in onCreate and reused for every reload; applySearchFilter writes
	 * the same search text into all six, so a page loaded later still honours the current search.
	 */
	FilterSettings filterSettings;
	ConversationQuery conversationQuery;
	CallFilter callQuery;
	ContactFilter blockedQuery;
	SmsFilter messagesQuery;
	CallLogFilter searchQuery;

	/**
	 * Id of the folder open on the messages page, or null at the top level. The value -700000L
	 * marks the other-senders view opened by openUnknownThread, and the same value is used as
	 * threadId in filterSettings when no folder is open.
	 */
	Long selectedConversationId;
	/**
	 * Folder items opened so far. reloadMessagesInBackground only checks whether it is empty when
	 * deciding what the other-senders view lists.
	 */
	List pendingItems;

	/**
	 * Set by the background checkRemoteConfig task and read by onBackPressed, where updateRequired
	 * opens the rate dialog with remoteEnabled.
	 */
	boolean remoteEnabled;
	boolean updateRequired;

	/**
	 * Incremented by each reloadMessagesInBackground run and reset to zero when the compose screen
	 * returns OK.
	 */
	int loadCount;

	/**
	 * Current sort mode for the messages page, NEWEST by default and replaced by the sort screen's
	 * result; applySortOrder turns it into query flags and sortComparator before every messages
	 * reload.
	 */
	SortMode selectionType;
	Comparator sortComparator;

	public ViewGroup rootLayout;
	ViewGroup contentContainer;
	ThemeMode themeMode;
	PagerSlidingTabStrip tabStrip;
	PagerAdapter pagerAdapter;
	ViewPager viewPager;

	ConversationListAdapter conversationAdapter;
	InboxAdapter inboxAdapter;
	CallLogAdapter callLogAdapter;
	SpamAdapter spamAdapter;
	BlockedLogAdapter blockedLogAdapter;

	RelativeLayout inboxTab;
	RecyclerView inboxList;
	ViewGroup dialContainer;
	ImageView dialIcon;
	View messagesTab;
	public RecyclerView messagesList;
	View writeMessageButton;
	ImageView writeMessageIcon;
	RelativeLayout callLogTab;
	RecyclerView callLogList;
	ViewGroup importContainer;
	ImageView importIcon;
	RelativeLayout spamTab;
	RecyclerView spamList;

	TextView topLabel;
	TextView bottomLabel;

	/**
	 * Raised by onResume while it copies settings into the switches, so the quiet switch listener
	 * neither asks for DND access nor changes the ringer for that programmatic change.
	 */
	boolean ignoreCheckChange;
	/**
	 * Both are read from preferences in onCreate with defaults true and false. Together they
	 * choose the start page and whether onboarding, the remote config check and the spam sync run;
	 * blockedRemote also decides whether the add button drops its animated background on click.
	 */
	boolean blockedRemote;

	/**
	 * Holds a StartScreen value, not a theme: onCreate starts from the saved setting, replaces
	 * pages that need a role the app does not hold, and selects the matching page.
	 */
	String themeChoice;

	boolean quietFlag;

	/**
	 * Per-page flags meaning the page has been loaded since the last reset. onPageSelected loads a
	 * page only while its flag is false; refreshTabs, search reset and the new-message broadcast
	 * clear them.
	 */
	boolean messagesLoaded;
	boolean inboxLoaded;
	boolean callLogLoaded;
	boolean spamLoaded;
	boolean blockedLoaded;

	/**
	 * Stored launch count plus one, written back in onCreate.
	 */
	long launchCount;

	/**
	 * True only once onCreate gets past the pending-permission check and inflates the layout;
	 * onBackPressed and onWindowFocusChanged use it to skip work on an activity without views.
	 */
	boolean created = false;

	/**
	 * Set 900 ms after the dial screen returns while this app is the default dialer; onResume then
	 * reloads the inbox list once and clears it.
	 */
	public boolean refreshPending = false;

	/**
	 * Orders call records newest first for the TreeSet built in reloadList. Ties return -1 instead
	 * of 0, so the set never treats two records as equal and keeps every record even when their
	 * dates match.
	 */
	Comparator threadComparator = new Comparator() {

		public int compareItems(CallRecord first, CallRecord second) {

			int compare = second.getDate().compareTo(first.getDate());
			if (compare != 0) {
				return compare;
			}
			return -1;
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareItems((CallRecord) arg0, (CallRecord) arg1);
		}
	};

	/**
	 * Builds the pager: maps each tab view to its icon, fills tabList, installs an adapter whose
	 * pages are those views, styles the tab strip and hooks page selection to lazy loading. It
	 * must run before anything calls tabList.indexOf, because tabList is empty until populateTabs
	 * runs here.
	 */
	private void setupViewPager() {

		final Map pageLayouts = new HashMap();
		pageLayouts.put(inboxTab, DrawableRes.ic_tab_inbox);
		pageLayouts.put(messagesTab, DrawableRes.ic_tab_messages);
		pageLayouts.put(callLogTab, DrawableRes.ic_tab_call_log);
		pageLayouts.put(spamTab, DrawableRes.ic_tab_spam);
		pageLayouts.put(blockedTab, DrawableRes.ic_tab_blocked);

		populateTabs();
		// With at most five pages, a limit of seven keeps every page attached, so swiping never
		// destroys a page and its loaded list stays in place.
		viewPager.setOffscreenPageLimit(7);

		pagerAdapter = new PagerAdapterBase() {

			@Override
			public int getPageIconResId(int position) {
				// Icons are keyed by view, not by position, so they stay correct when refreshTabs
				// inserts or removes messagesTab.
				return (Integer) pageLayouts.get(tabList.get(position));
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return tabList.size();
			}

			@Override
			public int getItemPosition(Object object) {
				// Returning POSITION_NONE for a view no longer in tabList lets ViewPager drop that
				// page on notifyDataSetChanged; views still present report their new index, so
				// inserting or removing the messages page shifts the others correctly.
				if (tabList.contains(object)) {

					return tabList.indexOf(object);
				}
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The existing view is returned as the page object and is not added to container
				// here; isViewFromObject then matches pages by identity.
				return tabList.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

		};

		viewPager.setAdapter(pagerAdapter);

		tabStrip.setAllCaps(false);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(ContextCompat.getColor(this, android.R.color.transparent));
		// Tab text size is 16 dp converted to pixels for this screen; the indicator below is 5 dp
		// high.
		tabStrip.setTextSize((int) AppUtils.dpToPx(16.0F, this));
		tabStrip.setTypeface(Typeface.DEFAULT, android.R.style.TextAppearance_DeviceDefault);
		tabStrip.setIndicatorColor(CallState.getDefaultScheme().getPrimaryColor());
		// In dark theme the tab text color comes from a decoded color string and the underline
		// from a color resource; in light theme the strip keeps its defaults here, and applyTheme
		// sets both later.
		if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
			tabStrip.setTextColor(Color.parseColor(StringDecoder.decode(-421778938587129L)));
			tabStrip.setUnderlineColor(ContextCompat.getColor(this, ColorRes.tab_underline));
		}
		tabStrip.setIndicatorHeight((int) AppUtils.dpToPx(5.0F, this));
		tabStrip.setTabPaddingLeftRight(0);
		tabStrip.setTabBackground(DrawableRes.tab_background);

		tabStrip.setViewPager(viewPager);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// Leaving a page ends selection mode on every adapter. An active search is cancelled
			// and every loaded flag cleared, so each page reloads without the filter when next
			// shown. Then the newly selected page is loaded once and the search button shown.
			@Override
			public void onPageSelected(int pos) {

				if (conversationAdapter != null && conversationAdapter.isSelecting()) {

					conversationAdapter.exitSelection();
				}
				if (inboxAdapter != null && inboxAdapter.isSelecting()) {

					inboxAdapter.exitSelection();
				}
				if (callLogAdapter != null && callLogAdapter.isSelecting()) {

					callLogAdapter.exitSelection();
				}
				if (spamAdapter != null && spamAdapter.isSelecting()) {

					spamAdapter.exitSelection();
				}
				if (blockedLogAdapter != null && blockedLogAdapter.isSelecting()) {

					blockedLogAdapter.exitSelection();
				}
				if (searchMode) {

					resetSearch();
					messagesLoaded = false;
					inboxLoaded = false;
					callLogLoaded = false;
					spamLoaded = false;
					blockedLoaded = false;
				}
				// Pages are identified by comparing the view at pos with each tab field, so the
				// branches stay correct whatever order tabList has.
				if (tabList.get(pos) == inboxTab) {
					if (!inboxLoaded) {

						reloadMessageList();
						inboxLoaded = true;
					}
					searchButton.setVisibility(View.VISIBLE);

				} else if (tabList.get(pos) == messagesTab) {
					if (!messagesLoaded) {

						refreshMainList();
						messagesLoaded = true;
					}
					searchButton.setVisibility(View.VISIBLE);

				} else if (tabList.get(pos) == callLogTab) {
					if (!callLogLoaded) {

						reloadCallList();
						callLogLoaded = true;
					}
					searchButton.setVisibility(View.VISIBLE);

				} else if (tabList.get(pos) == spamTab) {
					if (!spamLoaded) {

						reloadSpamList();
						spamLoaded = true;
					}
					searchButton.setVisibility(View.VISIBLE);

				} else if (tabList.get(pos) == blockedTab) {
					if (!blockedLoaded) {

						updateEmptyState();
						blockedLoaded = true;
					}
					searchButton.setVisibility(View.VISIBLE);
					// Showing the blocked page clears three blocked-related notifications; the
					// status receiver and onCreate cancel the same three ids.
					notificationManager.cancel(SmsAppUtils.BLOCKED_NOTIFICATION_ID);
					notificationManager.cancel(7456436);
					notificationManager.cancel(SmsAppUtils.DND_NOTIFICATION_ID);
				}
			}
		});

	}

	/**
	 * Refreshes CallDao on the background executor. An IllegalStateException is dropped without
	 * logging; any other exception is logged and the refresh is skipped.
	 */
	private void refreshCache() {

		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					CallDao.getInstance().refresh();

				} catch (IllegalStateException e) {

				} catch (Exception e) {

					logger.error(StringDecoder.decode(-436961647978489L), e);
				}
			}
		});
	}

	/**
	 * Starts a lookup chain with a failure count of zero; fetchPromotedApps then recurses once per
	 * response.
	 */
	private void queuePromotedAppsLookup(final Map existingEntries, final Collection handledPackages) {

		fetchPromotedApps(existingEntries, handledPackages, 0);
	}

	/**
	 * Fetches one response at a time and recurses. storedByPackage maps package names to stored
	 * entries, handledPackages collects the package names handled in this run, and failures counts the failed lookups.
	 */
	private void fetchPromotedApps(final Map storedByPackage, final Collection handledPackages, final int failures) {
		// A stored time of zero means no lookup has finished yet, so the 14-day gate below is
		// skipped and the lookup runs. Each recursive call checks the gate again.
		long lastRun = prefs2.getLong(StringDecoder.decode(-422818320672761L), 0L);

		// skip when the last lookup finished less than 14 days ago
		if (lastRun > 0L && System.currentTimeMillis() - lastRun < 1209600000L) {
			return;
		}
		// Either the result callback or the failure runnable continues the chain; each recursion
		// issues one new request.
		SmsAppUtils.fetchAd(new ResultCallback() {

			@Override
			public void onResult(Object object) {
				handleResult((AdResponse) object);
			}

			public void handleResult(AdResponse response) {

				// Reads a stored count from the SmsAppUtils preferences, adds one and stores the
				// result before the response is examined, so every response is counted, including
				// ones later treated as failures.
				int apiCalls = SmsAppUtils.getPreferences().getInt(StringDecoder.decode(-417556985735161L), 0) + 1;
				SmsAppUtils.getPreferences().edit().putInt(StringDecoder.decode(-417578460571641L), apiCalls).apply();

				// Only links containing a decoded marker string are used; the package name is
				// taken from the link by AppUtils.extractQueryParam and serves as the key for
				// storedByPackage and handledPackages.
				if (response.link.contains(StringDecoder.decode(-417599935408121L))) {
					String normalized = AppUtils.extractQueryParam(response.link);
					// A response pointing at this app counts as a failure and retries with the next
					// count.
					if (getPackageName().equals(normalized)) {
						if (failures + 1 > 9) {
							return;
						}
						fetchPromotedApps(storedByPackage, handledPackages, failures + 1);
						return;
					}
					// A package already handled in this run ends the chain: it stores the current
					// time and removes another stored value. For example, after packages A and B
					// are saved, a third response naming A stops the run.
					if (handledPackages.contains(normalized)) {
						prefs2.edit().putLong(StringDecoder.decode(-417625705211897L), System.currentTimeMillis()).apply();
						prefs2.edit().remove(StringDecoder.decode(-417655769982969L)).apply();
						return;
					}
					// An existing row for the package is reused so that the save below updates it
					// instead of adding a second row for the same package.
					SpamEntry spamEntry;
					if (storedByPackage.containsKey(normalized)) {
						spamEntry = (SpamEntry) storedByPackage.get(normalized);
					} else {
						spamEntry = new SpamEntry();
					}

					spamEntry.title = response.title;
					spamEntry.description = response.description;
					spamEntry.link = response.link;
					spamEntry.packageName = normalized;
					// Downloads the icon, then the image and the banner only when their URLs are
					// present and differ from a fixed decoded string. A download error is logged
					// and the entry is still saved with whatever byte arrays were filled before
					// the error.
					InputStream in = null;
					try {
						URL url = new URL(response.iconUrl);
						in = (InputStream) url.getContent();
						spamEntry.icon = AppUtils.readStreamBytes(in);
						AppUtils.closeQuietly(in);
						if (response.imageUrl != null && !response.imageUrl.equals(StringDecoder.decode(-417690129721337L))) {
							in = (InputStream) new URL(response.imageUrl).getContent();
							spamEntry.image = AppUtils.readStreamBytes(in);
							AppUtils.closeQuietly(in);
						}
						if (response.bannerUrl != null && !response.bannerUrl.equals(StringDecoder.decode(-417711604557817L))) {
							in = (InputStream) new URL(response.bannerUrl).getContent();
							spamEntry.banner = AppUtils.readStreamBytes(in);
							AppUtils.closeQuietly(in);
						}
					} catch (Exception e) {
						logger.error(StringDecoder.decode(-417733079394297L), e);
					} finally {
						if (in != null) {
							AppUtils.closeQuietly(in);
						}
					}
					// A null id means the entry has never been stored, so it is inserted;
					// otherwise the stored row is updated.
					if (spamEntry.id == null) {
						SpamRepository.getInstance().insert(spamEntry);
					} else {
						SpamRepository.getInstance().update(spamEntry);
					}
					handledPackages.add(normalized);
					// After a handled response the next lookup keeps the same failure count.
					fetchPromotedApps(storedByPackage, handledPackages, failures);
					return;
				}

				// A response without the marker counts as a failure, with the same limit.
				if (failures + 1 > 9) {
					return;
				}
				fetchPromotedApps(storedByPackage, handledPackages, failures + 1);
			}
		}, new Runnable() {

			@Override
			public void run() {
				// A failure retries with the next count. The tenth failure in one run (failures = 9
				// becoming 10) stops it.
				int count = failures + 1;
				if (count > 9) {
					return;
				}
				fetchPromotedApps(storedByPackage, handledPackages, count);
			}
		});

	}

	/**
	 * Scrolls the call log to the first entry whose number equals target.number. While no call log
	 * adapter exists yet it retries every 9 ms; if no entry matches, it does nothing.
	 */
	private void scrollToItem(final CallLogEntry target) {

		if (callLogAdapter == null) {
			handler4.postDelayed(new Runnable() {

				@Override
				public void run() {

					scrollToItem(target);
				}
			}, 9L);
			return;
		}
		for (int i = 0; i < callLogAdapter.getItemCount(); i++) {

			CallLogEntry c = (CallLogEntry) callLogAdapter.getItem(i);
			// target.number is dereferenced, so the target must carry a number; entries without
			// one are passed over by the null check on c.
			if (c != null && target.number.equals(c.number)) {

				callLogList.getLayoutManager().scrollToPosition(i);
				return;
			}
		}
	}

	/**
	 * previous must be the adapter captured before reloadCallList is called; the polling compares
	 * references, so it ends as soon as the background reload posts a new adapter.
	 */
	private void scrollToRebuiltItem(final CallLogEntry target, final CallLogAdapter previous) {

		// Waits until reloadCallList has replaced the given adapter, then scrolls.
		if (callLogAdapter == previous) {
			handler4.postDelayed(new Runnable() {

				@Override
				public void run() {

					scrollToRebuiltItem(target, previous);
				}
			}, 9L);
			return;
		}
		scrollToItem(target);
	}

	/**
	 * Writes the text into every shared query so pages loaded later use it, then refreshes only
	 * the current page. The inbox and call log are queried synchronously on the calling thread,
	 * the messages and spam pages on the executor, and the blocked log through reloadList. If the
	 * current page has no adapter yet, nothing is reloaded. A null filter clears the search text
	 * everywhere.
	 */
	private void applySearchFilter(String filter) {

		filterSettings.searchText = filter;
		conversationQuery.searchText = filter;
		callQuery.searchText = filter;
		blockedQuery.searchText = filter;
		messagesQuery.searchText = filter;
		searchQuery.searchText = filter;
		int currentIndex = viewPager.getCurrentItem();

		if (tabList.get(currentIndex) == messagesTab) {
			if (conversationAdapter != null) {

				conversationAdapter.setFiltering(true);
				reloadMessages();
				return;
			}
		}
		else if (tabList.get(currentIndex) == inboxTab) {
			if (inboxAdapter != null) {

				inboxAdapter.setFiltering(true);
				// Positions change with the filtered results, so any expanded row is collapsed by
				// setting the expanded position to -1.
				inboxAdapter.setExpandedPosition(-1);
				Collection collection = ConversationDao.getInstance().query(conversationQuery);
				inboxAdapter.setItems(collection);
				return;
			}
		}
		else if (tabList.get(currentIndex) == callLogTab) {
			if (callLogAdapter != null) {

				callLogAdapter.setFiltering(true);
				callLogAdapter.setExpandedPosition(-1);
				Collection collection = CallLogRepository.getInstance().query(callQuery);
				callLogAdapter.setItems(collection);
				return;
			}
		}
		else if (tabList.get(currentIndex) == spamTab) {
			if (spamAdapter != null) {

				spamAdapter.setFiltering(true);
				spamAdapter.setExpandedPosition(-1);
				reloadSpamList();
				return;
			}
		}
		else if (tabList.get(currentIndex) == blockedTab) {
			if (blockedLogAdapter != null) {

				blockedLogAdapter.setFiltering(true);
				blockedLogAdapter.setExpandedPosition(-1);
				reloadList();
			}
		}

	}

	/**
	 * Configures filterSettings for the messages page: message groups, call filter types, one sort
	 * flag and a matching comparator stored in sortComparator. If sortMode matches none of the
	 * five branches, the flags and sortComparator keep their previous values.
	 */
	private void applySortOrder(FilterSettings query, SortMode sortMode) {

		Collection groups = new ArrayList();
		Collection filterTypes = new ArrayList();
		groups.add(ContactFilters.Groups.INBOX.code);
		groups.add(ContactFilters.Groups.SENT.code);
		filterTypes.add(CallRuleKind.FilterTypes.BLOCKED.code);
		filterTypes.add(CallRuleKind.FilterTypes.SPAM.code);
		query.groups = groups;
		query.callFilter.types = filterTypes;
		// QUEUED is added after query.groups was assigned, but query.groups holds the same list,
		// so QUEUED is part of the query.
		groups.add(ContactFilters.Groups.QUEUED.code);
		if (sortMode.equals(SortMode.SENDER)) {
			query.sortOldestFirst = false;
			query.sortNewestFirst = false;
			query.sortBySender = true;
			query.sortByUnread = false;

			// Higher priority sorts first: priorities 3 and 1 give 1 - 3 = -2, so the priority-3
			// item comes first. Equal priorities return 1, which places the later-added item after
			// the earlier one, so ties keep the order in which the TreeSet received them.
			sortComparator = new Comparator() {

				public int compareItems(ListItem first, ListItem second) {

					int score1 = first.getPriority() != null ? first.getPriority().intValue() : 0;
					int score2 = second.getPriority() != null ? second.getPriority().intValue() : 0;
					int compare = score2 - score1;
					if (compare != 0) {
						return compare;
					}
					return 1;
				}

				public int compare(Object first, Object second) {
					return compareItems((ListItem) first, (ListItem) second);
				}
			};
		} else if (sortMode.equals(SortMode.UNREAD)) {
			query.sortOldestFirst = false;
			query.sortNewestFirst = false;
			query.sortBySender = false;
			query.sortByUnread = true;

			// Same ordering as the sender mode: priority descending, ties kept in insertion order;
			// the unread ordering itself comes from the sortByUnread flag in the query.
			sortComparator = new Comparator() {

				public int compareItems(ListItem first, ListItem second) {
					int score1 = first.getPriority() != null ? first.getPriority().intValue() : 0;
					int score2 = second.getPriority() != null ? second.getPriority().intValue() : 0;
					int compare3 = score2 - score1;
					if (compare3 != 0) {
						return compare3;
					}
					return 1;
				}

				public int compare(Object first, Object second) {
					return compareItems((ListItem) first, (ListItem) second);
				}
			};
		} else if (sortMode.equals(SortMode.NEWEST)) {
			query.sortOldestFirst = false;
			query.sortNewestFirst = true;
			query.sortBySender = false;
			query.sortByUnread = false;

			// Priority descending, then date descending. Items with equal priority and equal date
			// compare as 0, so the TreeSet keeps only the first of them.
			sortComparator = new Comparator() {

				public int compareItems(ListItem first, ListItem second) {

					int score1 = first.getPriority() != null ? first.getPriority().intValue() : 0;
					int score2 = second.getPriority() != null ? second.getPriority().intValue() : 0;
					int compare = score2 - score1;
					if (compare != 0) {
						return compare;
					}
					return second.getDate().compareTo(first.getDate());
				}

				public int compare(Object first, Object second) {
					return compareItems((ListItem) first, (ListItem) second);
				}
			};
		} else if (sortMode.equals(SortMode.OLDEST)) {
			query.sortOldestFirst = true;
			query.sortNewestFirst = false;
			query.sortBySender = false;
			query.sortByUnread = false;

			// Priority descending, then date ascending; as with newest first, equal priority and
			// equal date compare as 0 and the TreeSet keeps only the first such item.
			sortComparator = new Comparator() {

				public int compareItems(ListItem first, ListItem second) {

					int score1 = first.getPriority() != null ? first.getPriority().intValue() : 0;
					int score2 = second.getPriority() != null ? second.getPriority().intValue() : 0;
					int compare = score2 - score1;
					if (compare != 0) {
						return compare;
					}
					return first.getDate().compareTo(second.getDate());
				}

				public int compare(Object first, Object second) {
					return compareItems((ListItem) first, (ListItem) second);
				}
			};
		}
		else if (sortMode.equals(SortMode.PINNED)) {
			query.sortOldestFirst = false;
			query.sortNewestFirst = true;
			query.sortBySender = false;
			query.sortByUnread = false;
			// Pinned mode also asks the query for the PINNED filter type in addition to blocked
			// and spam.
			filterTypes.add(CallRuleKind.FilterTypes.PINNED.code);
			sortComparator = new Comparator() {

				// Items with a pin order come before items without one, and among pinned items the
				// higher pin order comes first: pin orders 2 and 5 give 5 compared with 2, a
				// positive result, so the item pinned 5 sorts first. Remaining ties put folders
				// before other items, then order by priority descending, and finally return 1 so
				// they keep insertion order.
				public int compareItems(ListItem first, ListItem second) {

					if (first.getPinOrder() == null && second.getPinOrder() != null) {
						return 1;
					}
					if (first.getPinOrder() != null && second.getPinOrder() == null) {
						return -1;
					}
					if (first.getPinOrder() != null && second.getPinOrder() != null) {
						int compare = second.getPinOrder().compareTo(first.getPinOrder());
						if (compare != 0) {
							return compare;
						}
						boolean isFolder = first instanceof FolderItem;
						if (isFolder && !(second instanceof FolderItem)) {
							return -1;
						}
						if (second instanceof FolderItem && !isFolder) {
							return 1;
						}
						int score1 = first.getPriority() != null ? first.getPriority().intValue() : 0;
						int score2 = second.getPriority() != null ? second.getPriority().intValue() : 0;
						int compare2 = score2 - score1;
						if (compare2 != 0) {
							return compare2;
						}
						return 1;
					}

					boolean isFolder = first instanceof FolderItem;
					if (isFolder && !(second instanceof FolderItem)) {
						return -1;
					}
					if (second instanceof FolderItem && !isFolder) {
						return 1;
					}

					int score1 = first.getPriority() != null ? first.getPriority().intValue() : 0;
					int score2 = second.getPriority() != null ? second.getPriority().intValue() : 0;
					int compare3 = score2 - score1;
					if (compare3 != 0) {
						return compare3;
					}
					return 1;
				}

				public int compare(Object first, Object second) {
					return compareItems((ListItem) first, (ListItem) second);
				}
			};
		}

	}

	/**
	 * Measures both switch labels unconstrained and widens the narrower one to the wider width, so
	 * the two switches line up; labels 120 px and 90 px wide both end up 120 px. Called on every
	 * window focus change.
	 */
	private void alignLabelWidths() {

		topLabel.measure(0, 0);
		bottomLabel.measure(0, 0);
		int topWidth = topLabel.getMeasuredWidth();
		int bottomWidth = bottomLabel.getMeasuredWidth();
		if (topWidth > bottomWidth) {
			bottomLabel.setWidth(topWidth);
		} else {
			topLabel.setWidth(bottomWidth);
		}
		// In right-to-left layouts the labels are mirrored with a 180 degree Y rotation; the
		// rotation is absolute, so repeated calls leave it unchanged.
		if (AppUtils.isRtlLayout()) {
			topLabel.setRotationY(180);
			bottomLabel.setRotationY(180);
		}
	}

	/**
	 * Inside a folder the header shows back, sort and folder buttons; at the top level it shows
	 * the menu and add buttons. hideHeaderViews hides the same set, so the two must stay in step.
	 */
	private void showHeaderViews() {

		if (selectedConversationId != null) {
			backButton.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.VISIBLE);
			folderButton.setVisibility(View.VISIBLE);
		}
		else {
			menuButton.setVisibility(View.VISIBLE);
			addNumberButton.setVisibility(View.VISIBLE);
		}
		headerText.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Without the decoded permission it requests it under code 11500000 and returns;
	 * onRequestPermissionsResult calls this method again once the permission is granted. With it,
	 * the SMS picker opens in block mode under the code whose result reloads the spam, inbox and
	 * call lists.
	 */
	private void openSmsSelection() {

		if (ContextCompat.checkSelfPermission(this, StringDecoder.decode(-421933557409785L)) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { StringDecoder.decode(-422053816494073L) },
					11500000);
			return;
		}

		Intent intent = new Intent(this, SmsSelectionActivity.class);
		intent.putExtra(StringDecoder.decode(-422174075578361L), SelectionMode.BLOCK.value());
		startActivityForResult(intent, 546457745);
	}

	/**
	 * Shows and focuses the search field, then after 250 ms sends a synthetic tap and moves the
	 * cursor to the end of any existing text.
	 */
	private void showSearchField() {

		closeSearchButton.setVisibility(View.VISIBLE);
		searchInput.setVisibility(View.VISIBLE);
		searchInput.requestFocus();
		handler4.postDelayed(new Runnable() {

			@Override
			public void run() {

				// simulate a tap so that the soft keyboard opens
				searchInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0));
				searchInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0.0f, 0.0f, 0));

				EditText editText = searchInput;
				editText.setSelection(editText.getText().toString().length());
			}
		}, 250L);
	}

	/**
	 * Uses the icon_light color when the default scheme is one of the light schemes and icon_dark
	 * otherwise, tints the five round button backgrounds through SmsAppUtils and applies the color
	 * to each icon drawable.
	 */
	private void tintIcons() {

		int drawColor;
		if (CallState.getLightSchemes().contains(CallState.getDefaultScheme())) {
			drawColor = ContextCompat.getColor(this, ColorRes.icon_light);
		} else {
			drawColor = ContextCompat.getColor(this, ColorRes.icon_dark);
		}

		SmsAppUtils.tintBackground(dialContainer);
		dialIcon.getDrawable().setColorFilter(drawColor, PorterDuff.Mode.SRC_ATOP);

		SmsAppUtils.tintBackground(writeMessageButton);
		writeMessageIcon.getDrawable().setColorFilter(drawColor, PorterDuff.Mode.SRC_ATOP);

		SmsAppUtils.tintBackground(importContainer);
		importIcon.getDrawable().setColorFilter(drawColor, PorterDuff.Mode.SRC_ATOP);

		SmsAppUtils.tintBackground(addNumberButton);
		addNumberIcon.getDrawable().setColorFilter(drawColor, PorterDuff.Mode.SRC_ATOP);

		SmsAppUtils.tintBackground(clearLogButton);
		clearLogIcon.getDrawable().setColorFilter(drawColor, PorterDuff.Mode.SRC_ATOP);
	}

	/**
	 * Computes how many action buttons fit: screen width minus two margins minus the counter text
	 * width, divided by one button width and truncated. With 1080 px width, 16 px margins, a 200
	 * px counter and 144 px buttons: (1080 - 32 - 200) / 144 = 5.9, giving 5. Before layout the
	 * counter width is 0, which gives a larger count.
	 */
	private void updateColumnCount() {

		if (selectionCountText == null) {
			return;
		}

		maxColumnCount = (int) ((AppUtils.getDisplayMetricsFor(this).widthPixels
				- getResources().getDimension(DimenRes.action_bar_margin) * 2.0F - selectionCountText.getWidth())
				/ getResources().getDimension(DimenRes.action_button_width));
	}

	/**
	 * Fetches remote settings on the executor. The early return fires only when the stored check
	 * time lies in the future, because the elapsed time is compared with 0.
	 */
	private void checkRemoteConfig() {
		long lastCheck = prefs2.getLong(StringDecoder.decode(-422796845836281L), 0L);

		if (System.currentTimeMillis() - lastCheck < 0L) {

			return;
		}

		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The response is split on a decoded separator into at least eight fields: 0
					// is a version code, 1 sets remoteEnabled, 2 to 5 are booleans and 6 a number
					// stored in preferences, and 7 is an optional number. A missing or malformed
					// field throws, and the exception is logged only in debug builds; the check
					// time is stored before parsing, so a bad response still counts as a check.
					String url = String.format(StringDecoder.decode(-429428275341305L), StringDecoder.decode(-429514174687225L));
					JSONObject json = new JSONObject();
					json.put(StringDecoder.decode(-429617253902329L), getPackageName());
					String response = AppUtils.postJsonRequest(json, url);
					prefs2.edit().putLong(StringDecoder.decode(-429668793509881L), new Date().getTime()).apply();
					String[] data = response.split(StringDecoder.decode(-429690268346361L));
					String updatedVersion = data[0].trim();
					remoteEnabled = Boolean.parseBoolean(data[1].trim());
					prefs2.edit().putBoolean(StringDecoder.decode(-429698858280953L), Boolean.parseBoolean(data[2].trim())).apply();
					prefs2.edit().putBoolean(StringDecoder.decode(-429716038150137L), Boolean.parseBoolean(data[3].trim())).apply();
					prefs2.edit().putBoolean(StringDecoder.decode(-429737512986617L), Boolean.parseBoolean(data[4].trim())).apply();
					prefs2.edit().putBoolean(StringDecoder.decode(-429763282790393L), Boolean.parseBoolean(data[5].trim())).apply();
					prefs2.edit().putLong(StringDecoder.decode(-429784757626873L), Long.parseLong(data[6].trim())).apply();

					// A numeric eighth field is stored as a long; any other value removes the
					// stored entry.
					String nextAvailable = data[7].trim();
					if (AppUtils.isNumeric(nextAvailable)) {
						prefs2.edit().putLong(StringDecoder.decode(-429819117365241L), Long.parseLong(nextAvailable)).apply();
					} else {
						prefs2.edit().remove(StringDecoder.decode(-429866362005497L)).apply();
					}
					// updatedVersion comes from trim() and is never null here; an empty first
					// field skips the update comparison.
					if (updatedVersion != null && !updatedVersion.trim().isEmpty()) {
						int updatedVersionCode = Integer.parseInt(updatedVersion);
						int currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
						// offer the update at most once a week
						if (currentVersionCode < updatedVersionCode && System
								.currentTimeMillis() - prefs2.getLong(StringDecoder.decode(-429913606645753L), 0L) > 604800000L) {

							updateRequired = true;
						}
					}
				} catch (Exception e) {
					if (CallState.isDebugBuild()) {

						logger.debug(StringDecoder.decode(-429947966384121L), e);
					}
				}
			}
		});
	}

	/**
	 * Leaves search mode: restores the header buttons, hides the keyboard and field, and clears
	 * the text. Focus is cleared before the text is reset, so the TextWatcher's focus guard
	 * ignores that change. threadId goes back to the open folder or the -700000L marker, the
	 * folder set is dropped, and applySearchFilter(null) clears the text in every query and
	 * reloads the current page.
	 */
	private void resetSearch() {

		searchMode = false;
		showHeaderViews();
		hideKeyboard();
		searchInput.clearFocus();
		searchInput.setText(StringDecoder.decode(-422251384989689L));
		if (selectedConversationId != null) {

			filterSettings.threadId = selectedConversationId;
		} else {
			filterSettings.threadId = -700000L;
		}

		filterSettings.threadIds = null;
		applySearchFilter(null);
	}

	/**
	 * On the executor, cancels every notification whose id was recorded in the ValueStore set and
	 * in the preferences set, removes both sets, and cancels the fixed id 345767. Each stored
	 * string is parsed as an int id.
	 */
	private void cancelNotifications() {

		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				ValueStore store = ValueStore.getInstance(MainActivity.this);
				Set storedNotifications = store.getStringSet(StringDecoder.decode(-421087448852473L));
				Set notificationIds = storedNotifications == null ? new HashSet() : storedNotifications;
				Iterator iterator = notificationIds.iterator();
				while (iterator.hasNext()) {
					String id = (String) iterator.next();
					notificationManager.cancel(Integer.valueOf(id));
				}
				store.remove(StringDecoder.decode(-421117513623545L));

				notificationManager.cancel(345767);

				notificationIds = prefs2.getStringSet(StringDecoder.decode(-421147578394617L), new HashSet());
				iterator = notificationIds.iterator();
				while (iterator.hasNext()) {
					String id = (String) iterator.next();
					notificationManager.cancel(Integer.valueOf(id));
				}
				prefs2.edit().remove(StringDecoder.decode(-421164758263801L)).apply();

				notificationManager.cancel(345767);
			}
		});
	}

	/**
	 * Rebuilds the blocked log synchronously on the calling thread: both DAOs are refreshed, SMS
	 * entries and blocked call entries are merged into one set ordered newest first by
	 * threadComparator, and a new adapter replaces the old one. The SMS filter is built fresh with
	 * the trimmed search text, while blocked calls use the shared searchQuery.
	 */
	private void reloadList() {

		SmsDao.getInstance().refresh();
		BlockedCallDao.getInstance().refresh();

		SmsFilter smsFilter = new SmsFilter();
		if (searchMode) {
			smsFilter.searchText = searchInput.getText().toString().trim();
		}
		smsFilter.ordered = true;
		smsFilter.distinct = true;
		Collection storable2 = new TreeSet(threadComparator);
		storable2.addAll(SmsDao.getInstance().query(smsFilter));
		storable2.addAll(BlockedCallDao.getInstance().query(searchQuery));

		blockedLogAdapter = new BlockedLogAdapter(storable2, this);
		blockedList.setAdapter(blockedLogAdapter);
	}

	/**
	 * Runs the messages reload on the executor; any exception is logged and the current adapter
	 * stays in place.
	 */
	private void reloadMessages() {
		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					reloadMessagesInBackground();
				} catch (Exception e) {
					logger.error(StringDecoder.decode(-402954096928761L), e);
				}
			}
		});
	}

	/**
	 * Builds the messages page content from the sort order, the folders under the open folder and
	 * the message threads matching filterSettings, then posts a new adapter to the UI thread. It
	 * is called only through reloadMessages, off the main thread.
	 */
	private void reloadMessagesInBackground() {
		applySortOrder(filterSettings, selectionType);
		loadCount++;

		Collection folderList = new ArrayList();
		TreeSet threads = new TreeSet(sortComparator);

		// Folders are listed only inside a folder view: the other-senders view lists folders
		// flagged unfiled, and any other folder lists its child folders.
		if (selectedConversationId != null) {
			FolderQuery query = new FolderQuery();
			query.hidden = Boolean.FALSE;
			query.ordered = true;
			if (selectedConversationId.equals(-700000L)) {
				query.unfiled = true;
			} else {
				query.parentId = selectedConversationId;
			}
			folderList = FolderStore.getInstance().query(query);
		}

		// At the top level only messages outside any folder are shown; inside a folder the folder
		// restriction is lifted and threadId selects the folder.
		if (selectedConversationId != null) {
			filterSettings.callFilter.inFolder = null;
		} else {
			filterSettings.callFilter.inFolder = Boolean.FALSE;
		}

		filterSettings.hidden = Boolean.FALSE;
		filterSettings.starFilters = new ArrayList();
		filterSettings.starFilters.add(StarFilter.STARRED);
		filterSettings.starFilters.add(StarFilter.FLAGGED);
		filterSettings.groupByThread = true;

		if (selectedConversationId != null) {
			filterSettings.threadId = selectedConversationId;
		} else {
			filterSettings.threadId = -700000L;
		}

		// A search inside a folder view covers a set of folders instead of one threadId: in the
		// other-senders view the listed folders, otherwise the open folder and its child ids. For
		// example, folder 12 with children 15 and 16 searches threads 15, 16 and 12.
		if (searchMode && selectedConversationId != null) {
			filterSettings.threadId = null;
			Collection threadIds;
			if (selectedConversationId.intValue() == -700000L) {
				threadIds = new ArrayList();
				Iterator folderIterator = folderList.iterator();
				while (folderIterator.hasNext()) {
					FolderItem folder = (FolderItem) folderIterator.next();
					threadIds.add(folder.id);
				}
			}
			else {
				threadIds = FolderStore.getInstance().getChildIds(selectedConversationId);
				threadIds.add(selectedConversationId);
			}
			filterSettings.threadIds = threadIds;
		}

		Collection collection2 = CallDao.getInstance().query(filterSettings);
		List messages = new ArrayList(collection2);
		SmsAppUtils.prefetchRecords(0, messages, 18);

		Collection collection3 = new ArrayList();
		Iterator iterator = messages.iterator();
		// Every returned item is cast to Message; an item of another type throws, and
		// reloadMessages logs it and keeps the old adapter.
		while (iterator.hasNext()) {
			ListItem listItem = (ListItem) iterator.next();
			collection3.add((Message) listItem);
		}
		threads.addAll(collection3);

		// Folders come first in the list and are left out while searching, so search results show
		// only messages.
		final Collection threadList = new ArrayList();
		if (!searchMode) {
			threadList.addAll(folderList);
		}

		// When the other-senders view is open and pendingItems is not empty, threads are listed
		// only while searching, so that view otherwise shows just its folders. Every other view
		// always lists the threads after any folders.
		if (!pendingItems.isEmpty() && selectedConversationId != null && selectedConversationId.equals(-700000L)) {
			if (searchMode) {
				threadList.addAll(threads);
			}
		} else {

			threadList.addAll(threads);
		}

		// The adapter swap runs on the UI thread. Selection mode is ended first so the header
		// action buttons are reset before the old adapter is discarded.
		handler4.post(new Runnable() {

			@Override
			public void run() {
				if (conversationAdapter != null && conversationAdapter.isSelecting()) {

					conversationAdapter.exitSelection();
				}
				conversationAdapter = new ConversationListAdapter(threadList, selectedConversationId, SmsAppUtils.getDateFormat(), MainActivity.this);

				messagesList.setAdapter(conversationAdapter);
			}
		});
	}

	/**
	 * Queries the package manager on the executor for activities that handle the import and dial
	 * intents, then hides the import or dial button on the UI thread when no activity matches.
	 */
	private void checkAvailableApps() {

		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				Intent importIntent = new Intent(StringDecoder.decode(-417093129267193L));
				importIntent.setType(StringDecoder.decode(-417217683318777L));

				final List activities = getPackageManager().queryIntentActivities(importIntent, PackageManager.MATCH_DEFAULT_ONLY);

				Intent dialIntent = new Intent(StringDecoder.decode(-417350827304953L));
				dialIntent.setData(Uri.parse(StringDecoder.decode(-417466791421945L)));

				final List dialActivities = getPackageManager().queryIntentActivities(dialIntent, PackageManager.MATCH_DEFAULT_ONLY);

				handler4.post(new Runnable() {

					@Override
					public void run() {

						if (activities.isEmpty()) {

							importContainer.setVisibility(View.GONE);
						}

						if (dialActivities.isEmpty()) {

							dialContainer.setVisibility(View.GONE);
						}
					}
				});

			}
		});

	}

	private void hideHeaderViews() {

		if (selectedConversationId != null) {
			backButton.setVisibility(View.GONE);
			sortButton.setVisibility(View.GONE);
			folderButton.setVisibility(View.GONE);
		}
		else {
			menuButton.setVisibility(View.GONE);
			addNumberButton.setVisibility(View.GONE);
		}
		headerText.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
	}

	/**
	 * Hides the search field and its close button along with the soft keyboard.
	 */
	private void hideKeyboard() {

		closeSearchButton.setVisibility(View.GONE);
		searchInput.setVisibility(View.GONE);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(StringDecoder.decode(-422195550414841L));
		inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

	}

	/**
	 * Appends pages in the order inbox, messages, call log, spam, blocked; messages only when the
	 * app is the default SMS app and holds the decoded permission. It only appends, so callers
	 * that rebuild the tabs clear tabList first.
	 */
	private void populateTabs() {

		tabList.add(inboxTab);
		if (SmsAppUtils.isDefaultSmsApp() && ContextCompat.checkSelfPermission(this, StringDecoder.decode(-421813298325497L)) == PackageManager.PERMISSION_GRANTED) {
			tabList.add(messagesTab);
		}
		tabList.add(callLogTab);
		tabList.add(spamTab);
		tabList.add(blockedTab);
	}

	/**
	 * Reloads the blocked log synchronously, then shows a centred placeholder text when it is
	 * empty or the list when it is not. The placeholder is created once with the theme's
	 * empty-text color, or -1, which is white, for a theme that is neither light nor dark.
	 */
	private void updateEmptyState() {

		reloadList();

		if (blockedLogAdapter.getItemCount() == 0) {
			if (emptyBlockedText != null) {

				emptyBlockedText.setVisibility(View.VISIBLE);
				return;
			}
			emptyBlockedText = new TextView(this);
			emptyBlockedText.setText(StringRes.no_blocked_entries);
			blockedList.setVisibility(View.GONE);
			emptyBlockedText.setTextSize(18.0F);

			int color = -1;
			if (ThemeMode.LIGHT.equals(themeMode)) {
				color = ContextCompat.getColor(this, ColorRes.empty_text_light);
			} else if (ThemeMode.DARK.equals(themeMode)) {
				color = ContextCompat.getColor(this, ColorRes.empty_text_dark);
			}
			emptyBlockedText.setTextColor(color);
			if (typeface != null) {

				emptyBlockedText.setTypeface(typeface);
			}
			blockedContainer.addView(emptyBlockedText);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyBlockedText.getLayoutParams();
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			int margin = getResources().getDimensionPixelSize(DimenRes.empty_text_margin);
			layoutParams.setMargins(margin, 0, margin, 0);
			emptyBlockedText.setGravity(Gravity.CENTER);

			if (AppUtils.isRtlLayout()) {
				emptyBlockedText.setRotationY(180);
			}
		} else {
			blockedList.setVisibility(View.VISIBLE);
			if (emptyBlockedText != null) {
				emptyBlockedText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the loaded interstitial when interstitials are enabled and records the time; otherwise
	 * closes the activity directly.
	 */
	@Override
	public void showInterstitialOrFinish() {

		if (interstitialAd != null && SmsAppUtils.areInterstitialsEnabled()) {

			interstitialAd.show(this);
			prefs2.edit().putLong(StringDecoder.decode(-422444658518009L), System.currentTimeMillis()).apply();

		} else {

			closeActivity();
		}
	}

	/**
	 * Opens a folder on the messages page: switches the header to folder mode if the menu button
	 * shows the top level, records the folder id, title and history entry, and reloads on the
	 * executor. The scroll to the top happens right away, before the new adapter arrives.
	 */
	public void openConversation(FolderItem item) {

		if (menuButton.getVisibility() == View.VISIBLE) {

			menuButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			sortButton.setVisibility(View.VISIBLE);
			folderButton.setVisibility(View.VISIBLE);
			addNumberButton.setVisibility(View.GONE);
		}
		selectedConversationId = item.id;
		headerText.setText(item.name);

		pendingItems.add(item);
		reloadMessages();
		messagesList.getLayoutManager().scrollToPosition(0);
	}

	/**
	 * Opens the other-senders view, marked by -700000L, with a synthetic folder item named from
	 * the same string resource as the header.
	 */
	public void openUnknownThread() {

		menuButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		sortButton.setVisibility(View.VISIBLE);
		folderButton.setVisibility(View.VISIBLE);
		addNumberButton.setVisibility(View.GONE);
		selectedConversationId = -700000L;
		headerText.setText(StringRes.other_senders);

		FolderItem item = new FolderItem();
		item.id = selectedConversationId;
		item.name = getString(StringRes.other_senders);
		pendingItems.add(item);
		reloadMessages();
	}

	/**
	 * Marks every page stale so each reloads when next selected, re-syncs the switches with the
	 * stored settings, and adds messagesTab at the front or removes it according to the current
	 * SMS role and permission. notifyDataSetChanged relies on getItemPosition to move pages, and
	 * setViewPager rebuilds the tab strip.
	 */
	public void refreshTabs() {

		messagesLoaded = false;
		inboxLoaded = false;
		callLogLoaded = false;
		spamLoaded = false;
		blockedLoaded = false;
		if (blockSwitch.isChecked() != CallState.getSettings().blockEnabled) {

			blockSwitch.setChecked(CallState.getSettings().blockEnabled);
		}
		if (quietSwitch.isChecked() != CallState.getSettings().quietEnabled) {

			quietSwitch.setChecked(CallState.getSettings().quietEnabled);
		}
		if (SmsAppUtils.isDefaultSmsApp() && ContextCompat.checkSelfPermission(this, StringDecoder.decode(-422324399433721L)) == PackageManager.PERMISSION_GRANTED) {
			if (!tabList.contains(messagesTab)) {

				tabList.add(0, messagesTab);
			}
		} else {
			tabList.remove(messagesTab);
		}
		pagerAdapter.notifyDataSetChanged();
		tabStrip.setViewPager(viewPager);
	}

	/**
	 * Imports scheduled events on the executor; if SmsAppUtils reports that anything was imported,
	 * the inbox list is reloaded on the UI thread through backButton's message queue.
	 */
	public void refreshCallLog() {

		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (SmsAppUtils.importScheduledEvents()) {
						backButton.post(new Runnable() {

							@Override
							public void run() {
								reloadMessageList();
							}
						});
					}
				} catch (Exception e) {
					logger.error(StringDecoder.decode(-417088834299897L), e);
				}
			}

		});
	}

	/**
	 * Trims the action set to fit the header, then shows exactly the buttons for the remaining
	 * actions; the caller's collection is modified. Example with room for 5 and actions DELETE,
	 * SHARE, MOVE, STAR, ARCHIVE, SELECT_ALL: 7 > 5 removes SELECT_ALL, 6 > 5 removes MOVE, then 5
	 * > 5 is false and four buttons plus the counter remain.
	 */
	public void updateActionButtons(Collection actions) {

		if (maxColumnCount == null) {
			updateColumnCount();
		}
		// drop the least important actions until they fit next to the counter
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.DELETE_ALL);
		}
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.SELECT_ALL);
		}
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.COPY);
		}
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.ADD);
		}
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.MOVE);
		}
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.ARCHIVE);
		}
		if (actions.size() + 1 > maxColumnCount) {
			actions.remove(ContactSource.UNMARK);
		}
		// Every button is hidden first, so a button stays visible only if its action survived the
		// trimming.
		editButton.setVisibility(View.GONE);
		deleteAllButton.setVisibility(View.GONE);
		restoreButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		markReadButton.setVisibility(View.GONE);
		unmarkButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		starButton.setVisibility(View.GONE);
		archiveButton.setVisibility(View.GONE);
		selectAllButton.setVisibility(View.GONE);
		markUnreadButton.setVisibility(View.GONE);
		spamButton.setVisibility(View.GONE);
		for (Iterator iterator = actions.iterator(); iterator.hasNext();) {

			ContactSource action = (ContactSource) iterator.next();
			if (action == ContactSource.EDIT) {

				editButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.DELETE_ALL) {

				deleteAllButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.RESTORE) {

				restoreButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.MOVE) {

				moveButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.MARK_READ) {

				markReadButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.UNMARK) {

				unmarkButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.SHARE) {

				shareButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.DELETE) {

				deleteButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.ADD) {

				addButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.SEND) {

				sendButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.STAR) {

				starButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.ARCHIVE) {

				archiveButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.SELECT_ALL) {

				selectAllButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.MARK_UNREAD) {

				markUnreadButton.setVisibility(View.VISIBLE);
				continue;
			}
			if (action == ContactSource.SPAM) {

				spamButton.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The count is followed by a decoded suffix string.
	 */
	public void setCountText(int count) {

		selectionCountText.setText(count + StringDecoder.decode(-422792550868985L));
	}

	/**
	 * Looks up every view of the layout. The dial, compose, import, add and clear buttons are
	 * containers whose first child is the icon that tintIcons recolors, so their icon must stay at
	 * child index 0.
	 */
	@Override
	void initViews() {

		rootLayout = (ViewGroup) findViewById(ResourceIdsType6.root_layout);
		menuButton = findViewById(ResourceIdsType6.menu_button);
		menuBadge = findViewById(ResourceIdsType6.menu_badge);

		headerText = (TextView) findViewById(ResourceIdsType6.header_text);

		searchButton = findViewById(ResourceIdsType6.search_button);

		sortButton = findViewById(ResourceIdsType6.sort_button);
		folderButton = findViewById(ResourceIdsType6.folder_button);

		searchInput = (EditText) findViewById(ResourceIdsType6.search_input);
		closeSearchButton = findViewById(ResourceIdsType6.close_search_button);

		backButton = findViewById(ResourceIdsType6.back_button);
		selectionCountText = (TextView) findViewById(ResourceIdsType6.selection_count);

		restoreButton = findViewById(ResourceIdsType6.restore_button);

		moveButton = findViewById(ResourceIdsType6.move_button);
		markReadButton = findViewById(ResourceIdsType6.mark_read_button);

		shareButton = findViewById(ResourceIdsType6.share_button);

		unmarkButton = findViewById(ResourceIdsType6.unmark_button);

		deleteButton = findViewById(ResourceIdsType6.delete_button);
		addButton = findViewById(ResourceIdsType6.add_button);

		sendButton = findViewById(ResourceIdsType6.send_button);
		starButton = findViewById(ResourceIdsType6.star_button);

		archiveButton = findViewById(ResourceIdsType6.archive_button);
		markUnreadButton = findViewById(ResourceIdsType6.mark_unread_button);

		deleteAllButton = findViewById(ResourceIdsType6.delete_all_button);
		selectAllButton = findViewById(ResourceIdsType6.select_all_button);
		editButton = findViewById(ResourceIdsType6.edit_button);
		spamButton = findViewById(ResourceIdsType6.spam_button);

		tabStrip = (PagerSlidingTabStrip) findViewById(ResourceIdsType6.tab_strip);
		viewPager = (ViewPager) findViewById(ResourceIdsType6.view_pager);

		inboxTab = (RelativeLayout) findViewById(ResourceIdsType6.inbox_tab);

		inboxList = (RecyclerView) findViewById(ResourceIdsType6.inbox_list);

		dialContainer = (ViewGroup) findViewById(ResourceIdsType6.dial_container);

		dialIcon = (ImageView) dialContainer.getChildAt(0);

		messagesTab = findViewById(ResourceIdsType6.messages_tab);

		messagesList = (RecyclerView) findViewById(ResourceIdsType6.messages_list);

		writeMessageButton = findViewById(ResourceIdsType6.write_message_button);

		writeMessageIcon = (ImageView) ((ViewGroup) writeMessageButton).getChildAt(0);

		callLogTab = (RelativeLayout) findViewById(ResourceIdsType6.call_log_tab);

		callLogList = (RecyclerView) findViewById(ResourceIdsType6.call_log_list);

		importContainer = (ViewGroup) findViewById(ResourceIdsType6.import_container);

		importIcon = (ImageView) importContainer.getChildAt(0);

		spamTab = (RelativeLayout) findViewById(ResourceIdsType6.spam_tab);

		spamList = (RecyclerView) findViewById(ResourceIdsType6.spam_list);

		switchPanel = (RelativeLayout) findViewById(ResourceIdsType6.switch_panel);

		topLabel = (TextView) findViewById(ResourceIdsType6.block_label);

		blockSwitch = (SwitchButton) findViewById(ResourceIdsType6.block_switch);

		bottomLabel = (TextView) findViewById(ResourceIdsType6.quiet_label);

		quietSwitch = (SwitchButton) findViewById(ResourceIdsType6.quiet_switch);

		addNumberButton = findViewById(ResourceIdsType6.add_number_button);

		addNumberIcon = (ImageView) ((ViewGroup) addNumberButton).getChildAt(0);
		blockedTab = (RelativeLayout) findViewById(ResourceIdsType6.blocked_tab);

		blockedContainer = (RelativeLayout) findViewById(ResourceIdsType6.blocked_container);

		blockedList = (RecyclerView) findViewById(ResourceIdsType6.blocked_list);

		clearLogButton = findViewById(ResourceIdsType6.clear_log_button);

		clearLogIcon = (ImageView) ((ViewGroup) clearLogButton).getChildAt(0);

		defaultDialerBanner = (RelativeLayout) findViewById(ResourceIdsType6.default_dialer_banner);

		defaultDialerText = (TextView) findViewById(ResourceIdsType6.default_dialer_text);

		defaultSmsBanner = (RelativeLayout) findViewById(ResourceIdsType6.default_sms_banner);

		defaultSmsText = (TextView) findViewById(ResourceIdsType6.default_sms_text);
		contentContainer = (ViewGroup) findViewById(ResourceIdsType6.content_container);
	}

	/**
	 * Switches the header into selection mode: while searching it hides the keyboard and field,
	 * otherwise the header buttons, then shows the back button and counter. hideAllViews undoes
	 * this.
	 */
	public void refreshSearchState() {

		if (searchMode) {

			hideKeyboard();
		} else {

			hideHeaderViews();
		}
		backButton.setVisibility(View.VISIBLE);
		selectionCountText.setVisibility(View.VISIBLE);
	}

	/**
	 * Reapplies the theme and default color scheme to the header, background, tab strip, dividers,
	 * round buttons and banners. conversationAdapter is dropped, and the inbox list reloads
	 * asynchronously.
	 */
	public void applyTheme() {

		themeMode = CallState.getThemeMode();
		setTheme(themeMode.getThemeResId());
		applyStatusBar();
		RelativeLayout shadow = (RelativeLayout) findViewById(ResourceIdsType6.header_background);
		GradientDrawable drawable = (GradientDrawable) shadow.getBackground();
		drawable.setColor(CallState.getDefaultScheme().getPrimaryColor());
		if (ThemeMode.LIGHT.equals(themeMode)) {

			rootLayout.setBackgroundColor(getResources().getColor(ColorRes.background_light));
		} else if (ThemeMode.DARK.equals(themeMode)) {
			rootLayout.setBackgroundColor(getResources().getColor(ColorRes.background_dark));
		}

		tabStrip.setIndicatorColor(CallState.getDefaultScheme().getPrimaryColor());
		// Light theme uses one decoded text color with a transparent underline; dark theme uses
		// another with the tab_underline color.
		if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {

			tabStrip.setTextColor(Color.parseColor(StringDecoder.decode(-422255679956985L)));
			tabStrip.setUnderlineColor(ContextCompat.getColor(this, android.R.color.transparent));
		} else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
			tabStrip.setTextColor(Color.parseColor(StringDecoder.decode(-422290039695353L)));
			tabStrip.setUnderlineColor(ContextCompat.getColor(this, ColorRes.tab_underline));
		}
		tabStrip.notifyDataSetChanged();

		DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL);
		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		messagesList.addItemDecoration(itemDecoration);

		itemDecoration = new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL);
		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		inboxList.addItemDecoration(itemDecoration);

		conversationAdapter = null;

		reloadMessageList();

		tintIcons();

		defaultDialerBanner.setBackgroundColor(CallState.getDefaultScheme().getPrimaryColor());
		defaultSmsBanner.setBackgroundColor(CallState.getDefaultScheme().getPrimaryColor());
	}

	/**
	 * On the executor, runs the promoted app lookup only when the install time is known,
	 * ReviewPolicy.delayDays have passed since install, ReviewPolicy.intervalDays have passed
	 * since the stored time and the network is up. One day is 86400 * 1000 = 86,400,000 ms, so a
	 * delay of 3 days requires 259,200,000 ms since install.
	 */
	public void syncSpamDatabase() {
		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				if (CallState.getInstallTime() != 0L
						&& System.currentTimeMillis() - CallState.getInstallTime() >= ReviewPolicy.delayDays * 86400 * 1000L) {
					long l = prefs2.getLong(StringDecoder.decode(-413786004449273L), 0L);

					if (System.currentTimeMillis() - l >= ReviewPolicy.intervalDays * 86400 * 1000L && AppUtils.isNetworkConnected()) {
						Map map = new HashMap();
						Collection entries = SpamRepository.getInstance().query(new SpamQuery());
						Iterator iterator = entries.iterator();
						while (iterator.hasNext()) {
							SpamEntry entry = (SpamEntry) iterator.next();
							// Keyed by packageName, so fetchPromotedApps updates existing rows instead
							// of inserting new ones.
							map.put(entry.packageName, entry);
						}
						queuePromotedAppsLookup(map, new ArrayList());
					}
				}
			}

		});
	}

	/**
	 * Leaves selection mode: hides the back button, counter and every action button, then restores
	 * the search field if a search is active, or the header buttons otherwise.
	 */
	public void hideAllViews() {

		backButton.setVisibility(View.GONE);
		selectionCountText.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		unmarkButton.setVisibility(View.GONE);
		shareButton.setVisibility(View.GONE);
		markReadButton.setVisibility(View.GONE);
		moveButton.setVisibility(View.GONE);
		restoreButton.setVisibility(View.GONE);
		addButton.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		starButton.setVisibility(View.GONE);
		archiveButton.setVisibility(View.GONE);

		markUnreadButton.setVisibility(View.GONE);
		deleteAllButton.setVisibility(View.GONE);
		selectAllButton.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		spamButton.setVisibility(View.GONE);

		if (searchMode) {

			showSearchField();
			return;
		}

		showHeaderViews();
	}

	/**
	 * Dispatches on the request code of the finished screen; most branches act only on RESULT_OK
	 * and reload the pages that screen may have changed. Several branches can run for one code, so
	 * their order matters.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// For premium users the cached overflow menu is dropped so it is rebuilt on next open.
		if (SmsAppUtils.isPremium()) {

			popupMenu = null;
		}

		// Closes this task's activities and starts a fresh copy of this activity.
		if (requestCode == 33100000 && resultCode == Activity.RESULT_OK) {
			finishAffinity();
			startActivity(new Intent(this, getClass()));
		}
		if (requestCode == 35557556 && resultCode == Activity.RESULT_OK) {
			reloadMessageList();
		}
		if (requestCode == 55555556 && resultCode == Activity.RESULT_OK) {
			reloadCallList();
		}

		// 546457745 is the code used by the call log, SMS and contact pickers and the more-options
		// screen opened from the add-number chooser.
		if (requestCode == 546457745 && resultCode == Activity.RESULT_OK) {
			reloadSpamList();
			reloadMessageList();
			reloadCallList();
		}

		if (requestCode == 34467566 && resultCode == Activity.RESULT_OK) {
			reloadMessageList();
			reloadCallList();
			reloadSpamList();
			reloadList();
		}

		Intent result;
		// 5435346 is the compose screen opened by writeMessageButton. Its data may be null, so a
		// blank Intent stands in when extras are read.
		if (requestCode == 5435346 && resultCode == Activity.RESULT_OK) {
			loadCount = 0;
			CallState.setConversationScheme(null);
			if (data == null) {
				result = new Intent();
			} else {
				result = data;
			}
			if (result.getLongExtra(StringDecoder.decode(-422594982373369L), -1L) != -1L) {
				// Any active notification with id 345767 or belonging to this package also sets
				// found; found reloads the messages and scrolls to the top, otherwise the list
				// keeps its position.
				boolean found = result.getBooleanExtra(StringDecoder.decode(-422616457209849L), false);
				StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();

				for (StatusBarNotification statusBar : activeNotifications) {
					if (statusBar.getId() == 345767 || (statusBar.getPackageName().equals(getPackageName()))) {
						found = true;
					}
				}
				if (found) {
					try {
						reloadMessages();
						messagesList.getLayoutManager().scrollToPosition(0);
					} catch (IllegalStateException e) {
						if (CallState.isDebugBuild()) {
							logger.error(StringDecoder.decode(-422633637079033L), e);
						}
					}
				} else {
					int lastVisibleItem = ((LinearLayoutManager) messagesList.getLayoutManager()).findLastVisibleItemPosition();
					messagesList.getLayoutManager().scrollToPosition(lastVisibleItem);
				}
			}
			// A pending flash message is shown once in its own activity and then cleared.
			if (CallState.getFlashMessage() != null) {
				Intent intent = new Intent(this, CarrierMessageActivity.class);
				intent.putExtra(StringDecoder.decode(-422637932046329L), CallState.getFlashMessage().address);
				intent.putExtra(StringDecoder.decode(-422663701850105L), CallState.getFlashMessage().body);
				intent.putExtra(StringDecoder.decode(-422685176686585L), CallState.getFlashMessage().date.getTime());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				CallState.setFlashMessage(null);
			}
		} else {
			// For every other code result is the raw data, which can be null; the branches below
			// that read extras from it run only on RESULT_OK.
			if (requestCode == 30201010 && resultCode == Activity.RESULT_OK) {
				SmsAppUtils.syncBlockedContacts();
				reloadMessages();
			}
			result = data;
		}

		if (requestCode == 41200000 && resultCode == Activity.RESULT_OK) {
			long folderId = result.getLongExtra(StringDecoder.decode(-422706651523065L), -1L);
			// A folder id of -1 from the folder picker means no folder and is passed on as null.
			conversationAdapter.moveSelectedToFolder(folderId == -1L ? null : Long.valueOf(folderId));
		}

		if (requestCode == 32110000 && resultCode == Activity.RESULT_OK) {
			String text = result.getStringExtra(StringDecoder.decode(-422728126359545L));
			conversationAdapter.insertText(text);
		}

		if (requestCode == 44457665 && resultCode == Activity.RESULT_OK && SmsAppUtils.isPremium()) {

			popupMenu = null;
			refreshMainList();
			reloadMessageList();
			reloadCallList();
			reloadSpamList();
			updateEmptyState();
		}
		if (requestCode == 20202010 && resultCode == Activity.RESULT_OK) {
			// The sort screen returns a SortMode value string that replaces selectionType before
			// the messages reload.
			selectionType = (SortMode) AppUtils.findByValue(SortMode
					.values(), result.getStringExtra(StringDecoder.decode(-422745306228729L)));
			reloadMessages();
		}

		if (requestCode == 11140000 && resultCode == Activity.RESULT_OK) {
			// When the app has become the default dialer, the inbox reload is deferred:
			// refreshPending is set after 900 ms and consumed by onResume. The return skips the
			// rest of the method.
			if (SmsAppUtils.isDefaultDialer(this)) {
				backButton.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshPending = true;
					}
				}, 900L);
				return;
			}
			refreshCallLog();
		}
		// The dialer role was granted: the time is stored, the banner hidden, the tabs rebuilt
		// from scratch, and the inbox page marked stale and selected so it reloads.
		if (requestCode == 1600000 && resultCode == Activity.RESULT_OK) {
			prefs2.edit().putLong(StringDecoder.decode(-422758191130617L), System.currentTimeMillis()).apply();
			defaultDialerBanner.setVisibility(View.GONE);
			tabList.clear();
			populateTabs();
			pagerAdapter.notifyDataSetChanged();
			tabStrip.setViewPager(viewPager);
			inboxLoaded = false;
			viewPager.setCurrentItem(tabList.indexOf(inboxTab));
		}
		// The SMS role was granted: the banner is hidden, the tabs rebuilt so the messages page
		// appears, and existing messages are synced on the executor. The messages list reloads
		// only when the sync reports a change.
		if (requestCode == SmsAppUtils.SMS_ROLE_REQUEST && resultCode == Activity.RESULT_OK) {
			defaultSmsBanner.setVisibility(View.GONE);
			tabList.clear();
			populateTabs();
			pagerAdapter.notifyDataSetChanged();
			tabStrip.setViewPager(viewPager);
			messagesLoaded = false;
			viewPager.setCurrentItem(tabList.indexOf(messagesTab));

			SmsAppUtils.getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					try {
						boolean synced = SmsAppUtils.syncMessages();
						prefs2.edit().putBoolean(StringDecoder.decode(-412828226742265L), true).apply();
						if (synced) {
							handler4.post(new Runnable() {

								@Override
								public void run() {
									reloadMessages();
								}
							});
						}
					} catch (Exception e) {
						logger.error(StringDecoder.decode(-412853996546041L), e);
					}
				}

			});
		}
		// The contact picker returned a contact: on the executor the blocked contacts are synced
		// and the call log is searched for the contact's number. If the contact or entries are
		// missing nothing more happens; otherwise both lists reload and the call log scrolls to
		// the first matching entry.
		if (requestCode == 30201010 && resultCode == Activity.RESULT_OK && result != null) {

			final Uri uri = result.getData();
			SmsAppUtils.getExecutor().execute(new Runnable() {

				@Override
				public void run() {

					SmsAppUtils.syncBlockedContacts();

					ContactMatch contact = PhoneContacts.findContactByUri(uri);

					if (contact == null) {
						return;
					}
					CallFilter query = new CallFilter();
					query.number = contact.number;
					final Collection items = CallLogRepository.getInstance().query(query);
					if (items.isEmpty()) {
						return;
					}
					handler4.post(new Runnable() {

						@Override
						public void run() {

							reloadMessageList();
							// The current adapter is captured before reloadCallList so
							// scrollToRebuiltItem can wait for its replacement.
							CallLogAdapter previous = callLogAdapter;
							reloadCallList();
							CallLogEntry item = (CallLogEntry) items.iterator().next();
							// scrollToRebuiltItem waits for the rebuilt call list adapter, then
							// scrolls to this contact's first entry.
							scrollToRebuiltItem(item, previous);
						}
					});
				}
			});
		}

	}

	/**
	 * Handles the back key one layer at a time: each press closes only the first match among the
	 * overflow menu, dialog, popup, spam, blocked or conversation selection, and search. After
	 * those come the rate prompt for non-premium users, the counter dialog and the update dialog,
	 * and finally the interstitial or finish.
	 */
	@Override
	public void onBackPressed() {

		// An activity stopped by the pending-permission check has no views, so it only does the
		// default back handling.
		if (!created) {
			super.onBackPressed();
			return;
		}
		// Switch states are saved to the settings on every back press after a full onCreate, even
		// one that only closes a popup.
		AppSettings settings = CallState.getSettings();
		settings.blockEnabled = blockSwitch.isChecked();
		settings.quietEnabled = quietSwitch.isChecked();

		if (popupMenu != null && popupMenu.isShowing()) {
			popupMenu.dismiss();
			return;
		}
		if (activeDialog != null && activeDialog.isShowing()) {
			activeDialog.dismiss();
			return;
		}
		if (popup != null && popup.isVisible()) {
			popup.hide();
			return;
		}
		if (spamAdapter != null && spamAdapter.isSelecting()) {
			spamAdapter.exitSelection();
			return;
		}
		if (blockedLogAdapter != null && blockedLogAdapter.isSelecting()) {
			blockedLogAdapter.exitSelection();
			return;
		}
		if (conversationAdapter != null && conversationAdapter.isSelecting()) {
			conversationAdapter.exitSelection();
			return;
		}
		if (searchMode) {

			resetSearch();
			return;
		}
		if (!SmsAppUtils.isPremium()
				&& SmsAppUtils.shouldShowRatePrompt()) {
			new RatePromptDialog(this).show();
			return;
		}
		if (SmsAppUtils.shouldShowCounter()) {
			new CounterDialog(this).show();
			return;
		}
		if (updateRequired) {
			new RateDialog(remoteEnabled, this).show();
			return;
		}
		showInterstitialOrFinish();
	}

	/**
	 * Rotation changes the screen width, so the button count is recomputed and an active
	 * selection's action bar is redrawn to fit it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		updateColumnCount();

		if (conversationAdapter != null && conversationAdapter.isSelecting()) {
			conversationAdapter.refreshActionBar();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		startTimeMillis = System.currentTimeMillis();
		// While permissions are pending nothing is inflated and created stays false; onResume
		// checks the same pending state, and onBackPressed and onWindowFocusChanged check created.
		if (CallState.isPermissionsPending()) {
			return;
		}

		setContentView(ResourceIdsType8.activity_main);
		initViews();
		created = true;
		// Created on the main thread here, so every later post through handler4 runs on the UI
		// thread.
		handler4 = new Handler();

		prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
		blockedRemote = prefs2.getBoolean(StringDecoder.decode(-421181938132985L), true);
		quietFlag = prefs2.getBoolean(StringDecoder.decode(-421246362642425L), false);
		ColorScheme scheme = CallState.getDefaultScheme();

		notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(-421267837478905L));

		launchCount = prefs2.getLong(StringDecoder.decode(-421323672053753L), 0L) + 1L;
		prefs2.edit().putLong(StringDecoder.decode(-421349441857529L), launchCount).apply();

		// Chooses the start page. When both stored flags are set the spam page is forced;
		// otherwise the saved setting is used. Pages needing a missing role are then replaced:
		// without the dialer role, inbox or call log becomes messages if the app is the default
		// SMS app, else spam; without the SMS role, messages becomes inbox if the app is the
		// default dialer, else spam. With neither role these all end on spam.
		if (blockedRemote && quietFlag) {

			themeChoice = StartScreen.SPAM.value();
		} else {

			themeChoice = CallState.getSettings().startScreen;

		}

		if (!SmsAppUtils.isDefaultDialer(this)
				&& (themeChoice.equals(StartScreen.INBOX.value()) || themeChoice.equals(StartScreen.CALL_LOG.value()))) {
			if (SmsAppUtils.isDefaultSmsApp()) {
				themeChoice = StartScreen.MESSAGES.value();
			} else {
				themeChoice = StartScreen.SPAM.value();
			}
		}

		if (!SmsAppUtils.isDefaultSmsApp()
				&& themeChoice.equals(StartScreen.MESSAGES.value())) {
			if (SmsAppUtils.isDefaultDialer(this)) {
				themeChoice = StartScreen.INBOX.value();
			} else {
				themeChoice = StartScreen.SPAM.value();
			}
		}
		vibrator = (Vibrator) getSystemService(StringDecoder.decode(-421375211661305L));

		selectionType = SortMode.NEWEST;
		pendingItems = new ArrayList();
		Intent intent = getIntent();
		// A thread id passed by the caller opens that folder directly; -1 means none was passed.
		final long threadId = intent.getLongExtra(StringDecoder.decode(-421413866366969L), -1L);
		Color.parseColor(StringDecoder.decode(-421435341203449L));

		// The inbox query asks for the BLOCKED conversation type and the REJECTED call type, the
		// call log query for BLOCKED entries, and the others for ordered results;
		// applySearchFilter later adds the search text to all of them.
		filterSettings = new FilterSettings();
		filterSettings.callFilter = new CallFilter();
		conversationQuery = new ConversationQuery();
		conversationQuery.types = new ArrayList();
		conversationQuery.types.add(Conversation.Type.BLOCKED.code);
		conversationQuery.callType = CallType.REJECTED.value();
		conversationQuery.ordered = true;
		conversationQuery.distinct = true;

		callQuery = new CallFilter();
		callQuery.types = new ArrayList();
		callQuery.types.add(CallRuleKind.FilterTypes.BLOCKED.code);
		callQuery.ordered = true;
		callQuery.distinct = true;

		blockedQuery = new ContactFilter();
		blockedQuery.ordered = true;
		messagesQuery = new SmsFilter();
		messagesQuery.ordered = true;
		messagesQuery.distinct = true;
		searchQuery = new CallLogFilter();
		searchQuery.distinct = true;
		searchQuery.ordered = true;

		// Chooser labels in display order; the SMS entry appears only with the decoded permission.
		// The click handler compares labels, so a new option needs both a label here and a branch
		// there.
		menuOptions = new ArrayList();

		menuOptions.add(getString(StringRes.add_from_call_log));

		if (ContextCompat.checkSelfPermission(this, StringDecoder.decode(-421469700941817L)) == PackageManager.PERMISSION_GRANTED) {

			menuOptions.add(getString(StringRes.add_from_sms));
		}
		menuOptions.add(getString(StringRes.add_from_contacts));

		menuOptions.add(getString(StringRes.more_options));

		// Caches the pixel height of a two-line list item: title line plus subtitle line, each
		// bottom minus top plus leading, plus twice the item padding and one more padding. With
		// lines of 50 and 40 px and 16 px padding: 50 + 40 + 32 + 16 = 138. It is recomputed when
		// missing and on every start of a debug build.
		int height = prefs2.getInt(StringDecoder.decode(-421589960026105L), -1);
		FolderItem item = null;
		if (height == -1 || CallState.isDebugBuild()) {

			// measure the height of a two-line list item once and cache it
			View popupView = LayoutInflater.from(this).inflate(ResourceIdsType8.list_item, null);

			TextView textView = (TextView) popupView.findViewById(ResourceIdsType6.item_title);
			Paint paint = textView.getPaint();
			Paint.FontMetrics metrics = paint.getFontMetrics();

			height = (int) (metrics.bottom - metrics.top + metrics.leading);
			textView = (TextView) popupView.findViewById(ResourceIdsType6.item_subtitle);
			paint = textView.getPaint();
			metrics = paint.getFontMetrics();
			height += (int) (metrics.bottom - metrics.top + metrics.leading);
			int padding = 2;
			padding *= getResources().getDimensionPixelSize(DimenRes.item_padding);
			height += padding;
			int drawableSize = getResources().getDimensionPixelSize(DimenRes.item_padding);
			height += drawableSize;
			prefs2.edit().putInt(StringDecoder.decode(-421611434862585L), height).apply();
		}

		// Handles broadcasts whose action is this class name; each of three boolean extras starts
		// an independent job, and one intent may start several.
		statusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Refreshes the inbox after cancelling notifications and refreshing the
				// conversation cache.
				if (intent.getBooleanExtra(StringDecoder.decode(-419107468929017L), false)) {
					cancelNotifications();
					ConversationDao.getInstance().refresh();

					reloadMessageList();
				}
				if (intent.getBooleanExtra(StringDecoder.decode(-419133238732793L), false)) {

					AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(-419150418601977L));
					int ringerMode = audioManager.getRingerMode();
					long id = intent.getLongExtra(StringDecoder.decode(-419176188405753L), -1L);

					// A new message while the messages page is showing reloads it, clears its
					// notifications, refreshes CallDao and plays the ringtone or vibrates by
					// ringer mode; on any other page the page is only marked stale.
					if (tabList.get(viewPager.getCurrentItem()) == messagesTab) {
						reloadMessages();
						cancelNotifications();
						SmsAppUtils.getExecutor().execute(new Runnable() {

							@Override
							public void run() {
								try {
									CallDao.getInstance().refresh();
								} catch (IllegalStateException e) {
									// If the DAO reports an illegal state, the database is
									// initialised again and the refresh repeated once.
									DatabaseHelper.init(MainActivity.this);
									CallDao.getInstance().refresh();
								}
							}

						});

						if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
							// The ringtone is chosen from the first call log contact matching the
							// broadcast id among blocked and recent entries; this query runs on
							// the UI thread.
							CallLogFilter filter = new CallLogFilter();
							filter.types = new ArrayList();
							filter.types.add(CallRuleKind.FilterTypes.BLOCKED.code);
							filter.types.add(CallRuleKind.FilterTypes.RECENT.code);
							filter.id = id;
							Contact firstContact = (Contact) CallLogRepository.getInstance().query(filter).iterator().next();
							SmsNotifier.playRingtone(firstContact);
						}
						if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {

							SmsNotifier.vibrate();
						}
					} else {
						messagesLoaded = false;
					}

				}

				// A blocked-log change reloads that list at once, and its notifications are
				// cleared only if the blocked page is showing.
				if (intent.getBooleanExtra(StringDecoder.decode(-419197663242233L), false)) {
					reloadList();
					if (tabList.get(viewPager.getCurrentItem()) == blockedTab) {
						notificationManager.cancel(SmsAppUtils.BLOCKED_NOTIFICATION_ID);
						notificationManager.cancel(7456436);
						notificationManager.cancel(SmsAppUtils.DND_NOTIFICATION_ID);
					}
				}

			}
		};

		// The search icon is scaled to 40% of search_icon_size, for example 60 px to 24 px, tinted
		// with the hint color, and placed at the start side: right in right-to-left layouts, left
		// otherwise.
		Bitmap originalBitmap = AppUtils.drawableResourceToBitmap(DrawableRes.ic_search);

		int size = (int) (getResources().getDimensionPixelSize(DimenRes.search_icon_size) * 0.4);

		Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, size, size, true);

		Drawable drawableFolder = new BitmapDrawable(getResources(), scaledBitmap);

		int drawColor = getResources().getColor(ColorRes.search_hint);
		searchInput.setHintTextColor(drawColor);
		searchInput.setTextColor(Color.parseColor(StringDecoder.decode(-421632909699065L)));

		drawableFolder.setColorFilter(drawColor, PorterDuff.Mode.SRC_ATOP);
		if (AppUtils.isRtlLayout()) {
			searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableFolder, null);
		} else {
			searchInput.setCompoundDrawablesWithIntrinsicBounds(drawableFolder, null, null, null);
		}

		tintIcons();

		// The switch panel is hidden when the app is the default SMS app and both blocking and
		// quiet settings are on; otherwise it takes the scheme color with label colors matched to
		// the scheme.
		if (SmsAppUtils.isDefaultSmsApp()
				&& CallState.getSettings().blockEnabled && CallState.getSettings().quietEnabled) {
			switchPanel.setVisibility(View.GONE);
		} else {

			switchPanel.setBackgroundColor(CallState.getDefaultScheme().getPrimaryColor());
			if (CallState.getLightSchemes().contains(CallState.getDefaultScheme())) {
				topLabel.setTextColor(ContextCompat.getColor(CallState.getAppContext(),
						ColorRes.icon_light));
				bottomLabel.setTextColor(ContextCompat
						.getColor(CallState.getAppContext(), ColorRes.icon_light));
			} else {
				topLabel.setTextColor(ContextCompat.getColor(CallState.getAppContext(),
						ColorRes.icon_dark));
				bottomLabel.setTextColor(ContextCompat
						.getColor(CallState.getAppContext(), ColorRes.icon_dark));
			}
			switchPanel.setVisibility(View.VISIBLE);
		}

		messagesList.setLayoutManager(new LinearLayoutManager(this));
		// Launching with a folder id opens it straight away: -700000L opens the other-senders
		// view, any other id is looked up in FolderStore and opened. The lookup takes the first
		// result, so the id must exist.
		if (threadId != -1L) {
			selectedConversationId = threadId;

			if (threadId == -700000L) {
				openUnknownThread();
			}
			else {
				menuButton.setVisibility(View.GONE);
				backButton.setVisibility(View.VISIBLE);
				sortButton.setVisibility(View.VISIBLE);
				folderButton.setVisibility(View.VISIBLE);
				addNumberButton.setVisibility(View.GONE);

				FolderQuery query = new FolderQuery();
				query.id = threadId;
				Collection items = FolderStore.getInstance().query(query);
				item = (FolderItem) items.iterator().next();
				openConversation(item);
			}
			pendingItems.add(item);
		}

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		messagesList.setLayoutManager(layoutManager);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		messagesList.addItemDecoration(itemDecoration);
		// The listener reads the adapter field at event time, so it reaches whichever adapter the
		// latest reload installed; the same holds for each list below.
		messagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (conversationAdapter != null) {
					conversationAdapter.onScrollStateChanged(newState);
				}
			}
		});

		// Right-to-left layouts mirror the whole list with a 180 degree Y rotation; the same is
		// done for each list below.
		if (AppUtils.isRtlLayout()) {
			messagesList.setRotationY(180);
		}

		layoutManager = new LinearLayoutManager(this);
		inboxList.setLayoutManager(layoutManager);
		itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		inboxList.addItemDecoration(itemDecoration);
		inboxList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (inboxAdapter != null) {

					inboxAdapter.onScrollStateChanged(newState);
				}
			}
		});

		if (AppUtils.isRtlLayout()) {
			inboxList.setRotationY(180);
		}

		layoutManager = new LinearLayoutManager(this);
		callLogList.setLayoutManager(layoutManager);
		itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		callLogList.addItemDecoration(itemDecoration);
		callLogList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (callLogAdapter != null) {

					callLogAdapter.onScrollStateChanged(newState);
				}
			}
		});

		if (AppUtils.isRtlLayout()) {
			callLogList.setRotationY(180);
		}

		layoutManager = new LinearLayoutManager(this);
		spamList.setLayoutManager(layoutManager);
		itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		spamList.addItemDecoration(itemDecoration);
		spamList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (spamAdapter != null) {

					spamAdapter.onScrollStateChanged(newState);
				}
			}
		});

		if (AppUtils.isRtlLayout()) {
			spamList.setRotationY(180);
		}

		layoutManager = new LinearLayoutManager(this);
		blockedList.setLayoutManager(layoutManager);
		itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);

		itemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
		blockedList.addItemDecoration(itemDecoration);
		blockedList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (blockedLogAdapter != null) {

					blockedLogAdapter.onScrollStateChanged(newState);
				}
			}
		});

		if (AppUtils.isRtlLayout()) {
			blockedList.setRotationY(180);
		}

		((androidx.recyclerview.widget.SimpleItemAnimator) inboxList.getItemAnimator()).setSupportsChangeAnimations(false);
		((androidx.recyclerview.widget.SimpleItemAnimator) callLogList.getItemAnimator()).setSupportsChangeAnimations(false);
		((androidx.recyclerview.widget.SimpleItemAnimator) spamList.getItemAnimator()).setSupportsChangeAnimations(false);
		((androidx.recyclerview.widget.SimpleItemAnimator) blockedList.getItemAnimator()).setSupportsChangeAnimations(false);

		// A keyboard listener is set up only when SmsAppUtils reports it is needed for this
		// activity.
		if (SmsAppUtils.usesKeyboardListener(this)) {
			setupKeyboardListener();
		}

		// Shows at most one role banner: the dialer banner when the app is not the default dialer,
		// which also imports scheduled events; otherwise the SMS banner when it is not the default
		// SMS app, which also syncs messages on the executor and reloads the page if anything
		// changed.
		if (!SmsAppUtils.isDefaultDialer(this)) {
			defaultDialerBanner.setBackgroundColor(CallState.getDefaultScheme().getPrimaryColor());
			if (CallState.getLightSchemes().contains(CallState.getDefaultScheme())) {

				defaultDialerText.setTextColor(ContextCompat.getColor(CallState.getAppContext(),
						ColorRes.icon_light));
			} else {
				defaultDialerText.setTextColor(ContextCompat.getColor(CallState.getAppContext(),
						ColorRes.icon_dark));
			}
			defaultDialerBanner.setVisibility(View.VISIBLE);
			refreshCallLog();
		} else if (!SmsAppUtils.isDefaultSmsApp()) {
			defaultSmsBanner.setBackgroundColor(CallState.getDefaultScheme().getPrimaryColor());
			if (CallState.getLightSchemes().contains(CallState.getDefaultScheme())) {

				defaultSmsText.setTextColor(ContextCompat.getColor(CallState.getAppContext(),
						ColorRes.icon_light));
			} else {
				defaultSmsText.setTextColor(ContextCompat.getColor(CallState.getAppContext(),
						ColorRes.icon_dark));
			}
			defaultSmsBanner.setVisibility(View.VISIBLE);
			SmsAppUtils.getExecutor().execute(new Runnable() {

				@Override
				public void run() {
					try {
						if (SmsAppUtils.syncMessages()) {

							reloadMessages();
						}
					} catch (Exception e) {
						logger.error(StringDecoder.decode(-429183462205433L), e);
					}
				}

			});
		}

		cancelNotifications();
		// With both flags set, the add button gets a two-layer transition: layer 1 in the scheme
		// color and layer 0 a deeper shade with saturation times 1.6 and value times 0.5, so
		// saturation 0.5 and value 0.8 become 0.8 and 0.4. SmsAppUtils then animates it; a failure
		// is only logged.
		if (blockedRemote && quietFlag) {
			try {

				TransitionDrawable transitionDrawable = (TransitionDrawable) getResources().getDrawable(
						DrawableRes.add_button_transition);
				Drawable drawable = transitionDrawable.getDrawable(0);

				transitionDrawable.getDrawable(1).setColorFilter(CallState.getDefaultScheme().getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);

				float[] values = AppUtils.colorToHsv(scheme.getPrimaryColor());

				values[1] = values[1] * 1.6f;
				values[2] = values[2] * 0.5f;

				drawable.setColorFilter(Color.HSVToColor(values), PorterDuff.Mode.SRC_ATOP);

				addNumberButton.setBackground(transitionDrawable);
				SmsAppUtils.animateBackground(addNumberButton, handler4, new AtomicBoolean(false));
			} catch (Exception e) {
				logger.error(StringDecoder.decode(-421667269437433L), e);
			}
			prefs2.edit().putBoolean(StringDecoder.decode(-421671564404729L), false).apply();

			checkRemoteConfig();

			// Remote config and the spam sync run only when quietFlag is set; without it the
			// onboarding dialog appears and the screen is locked to portrait.
			syncSpamDatabase();
		} else if (!quietFlag) {

			new OnboardingDialog(this).show();
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {

			checkRemoteConfig();
			syncSpamDatabase();
		}

		// tabList is filled here, so every indexOf lookup below must come after this call.
		setupViewPager();

		// Intent extras override the start page. If a page is missing, indexOf returns -1, which
		// ViewPager treats as position 0.
		if (getIntent().getBooleanExtra(StringDecoder.decode(-421735988914169L), false)) {
			viewPager.setCurrentItem(tabList.indexOf(blockedTab));
			if (!blockedLoaded) {

				updateEmptyState();
				blockedLoaded = true;
			}

			notificationManager.cancel(SmsAppUtils.BLOCKED_NOTIFICATION_ID);
			notificationManager.cancel(7456436);
			notificationManager.cancel(SmsAppUtils.DND_NOTIFICATION_ID);
		} else if (getIntent().getBooleanExtra(StringDecoder.decode(-421757463750649L), false)) {
			viewPager.setCurrentItem(tabList.indexOf(messagesTab));
			if (!messagesLoaded) {

				reloadMessages();
				messagesLoaded = true;
			}
		} else if (StartScreen.INBOX.value().equals(themeChoice)) {

			// The inbox is always at position 0 after populateTabs, and selecting the current
			// position fires no page-selected event, so it is loaded here directly.
			if (!inboxLoaded) {

				reloadMessageList();
				inboxLoaded = true;
			}
		} else if (StartScreen.MESSAGES.value().equals(themeChoice)) {
			// Position 0 is already current and gets no selection event, so it is loaded here; any
			// other position is selected without animation and onPageSelected loads it.
			if (tabList.indexOf(messagesTab) == 0) {
				if (!messagesLoaded) {

					refreshMainList();
					messagesLoaded = true;
				}
			} else {
				viewPager.setCurrentItem(tabList.indexOf(messagesTab), false);
			}
		} else if (StartScreen.CALL_LOG.value().equals(themeChoice)) {

			viewPager.setCurrentItem(tabList.indexOf(callLogTab), false);

		} else if (StartScreen.SPAM.value().equals(themeChoice)) {
			if (tabList.indexOf(spamTab) == 0) {
				if (!spamLoaded) {

					reloadSpamList();
					spamLoaded = true;
				}
			} else {
				viewPager.setCurrentItem(tabList.indexOf(spamTab), false);
			}
		} else if (StartScreen.BLOCKED.value().equals(themeChoice)) {
			viewPager.setCurrentItem(tabList.indexOf(blockedTab), false);
		}

		checkAvailableApps();

		// Opening the menu hides the new-items badge and records when it was seen;
		// showOverflowMenu receives the cached popup and returns the one to keep.
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (menuBadge.getVisibility() == View.VISIBLE) {
					menuBadge.setVisibility(View.INVISIBLE);
					prefs2.edit().putLong(StringDecoder.decode(-419214843111417L), System.currentTimeMillis()).apply();
				}
				popupMenu = showOverflowMenu(popupMenu, MainActivity.this);
			}
		});

		// Search opens on any page by hiding the header and showing the field; results arrive
		// through the TextWatcher.
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				searchMode = true;
				hideHeaderViews();
				showSearchField();
			}
		});

		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MainActivity.this, SortSelectionActivity.class);
				startActivityForResult(intent, 20202010);
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {

				// Only typing into the focused field searches; resetSearch clears focus before
				// clearing the text, so that change is ignored.
				if (!searchInput.hasFocus()) {
					return;
				}
				String text = searchInput.getText().toString().trim();

				filterSettings.threadId = null;
				// Inside a regular folder the search spans a folder and its children; the set is
				// built from threadId, the id read from the launch intent, plus its child ids.
				if (selectedConversationId != null && selectedConversationId.intValue() != -700000L) {
					Collection set = FolderStore.getInstance().getChildIds(threadId);
					set.add(threadId);
					filterSettings.threadIds = set;
				}
				applySearchFilter(text);
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			}
		});

		// Closing the search also marks every page stale and rebuilds the tabs.
		closeSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				resetSearch();
				refreshTabs();
			}
		});

		// Ends selection mode on every adapter that is selecting.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (inboxAdapter != null && inboxAdapter.isSelecting()) {

					inboxAdapter.exitSelection();
				}
				if (callLogAdapter != null && callLogAdapter.isSelecting()) {

					callLogAdapter.exitSelection();
				}
				if (spamAdapter != null && spamAdapter.isSelecting()) {

					spamAdapter.exitSelection();
				}
				if (blockedLogAdapter != null && blockedLogAdapter.isSelecting()) {

					blockedLogAdapter.exitSelection();
				}
				if (conversationAdapter != null && conversationAdapter.isSelecting()) {

					conversationAdapter.exitSelection();
				}
			}
		});

		// Delete acts on the current page's selection for the spam, blocked and messages pages;
		// other pages ignore the click.
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int currentItem = viewPager.getCurrentItem();

				if (tabList.get(currentItem) == spamTab) {
					spamAdapter.deleteSelected();
				} else if (tabList.get(currentItem) == blockedTab) {
					blockedLogAdapter.deleteSelected();
				} else if (tabList.get(currentItem) == messagesTab) {
					conversationAdapter.deleteSelected();
				}
			}
		});

		// Unmarking, like sharing below, is followed by a messages reload.
		unmarkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.unmarkSelected();
				reloadMessages();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.shareSelected();
				reloadMessages();
			}
		});

		markReadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.markSelectedRead();
			}
		});

		moveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.moveSelected();
			}
		});

		restoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.restoreSelected();
			}
		});

		// This button and the ones below pick the adapter from the current page; a page without a
		// branch ignores the click.
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int currentItem = viewPager.getCurrentItem();

				if (tabList.get(currentItem) == messagesTab) {
					conversationAdapter.addSelected();
				} else if (tabList.get(currentItem) == inboxTab) {
					inboxAdapter.addSelected();
				} else if (tabList.get(currentItem) == callLogTab) {
					callLogAdapter.addSelected();
				}
			}
		});

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.sendSelected();
			}
		});

		starButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.starSelected();
			}
		});

		archiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				conversationAdapter.archiveSelected();
			}
		});

		selectAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int currentItem = viewPager.getCurrentItem();

				if (tabList.get(currentItem) == messagesTab) {
					conversationAdapter.selectAll();
				} else if (tabList.get(currentItem) == spamTab) {
					spamAdapter.selectAll();
				} else if (tabList.get(currentItem) == blockedTab) {
					blockedLogAdapter.selectAll();
				}
			}
		});

		deleteAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int currentItem = viewPager.getCurrentItem();

				if (tabList.get(currentItem) == spamTab) {
					spamAdapter.deleteAll();
				} else if (tabList.get(currentItem) == blockedTab) {
					blockedLogAdapter.deleteAll();
				}
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int currentItem = viewPager.getCurrentItem();

				if (tabList.get(currentItem) == spamTab) {
					spamAdapter.editSelected();
				} else if (tabList.get(currentItem) == blockedTab) {

				}
			}
		});

		spamButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int currentItem = viewPager.getCurrentItem();

				if (tabList.get(currentItem) == inboxTab) {
					inboxAdapter.reportSelected();
				} else if (tabList.get(currentItem) == callLogTab) {
					callLogAdapter.reportSelected();
				}
			}
		});

		// With blockedRemote set, a click swaps the animated background for the plain one and
		// retints. Any spam selection and search are ended before the add-number chooser opens.
		addNumberButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (blockedRemote) {
					addNumberButton.setBackgroundResource(DrawableRes.add_button_background);
					tintIcons();
				}

				if (spamAdapter != null && spamAdapter.isSelecting()) {
					spamAdapter.exitSelection();
				}

				if (searchMode) {
					resetSearch();
				}

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, final int which) {

						runAction(new Action() {

							@Override
							public void run() {

								// The picked row is matched by its label, so this works whichever
								// options menuOptions contains.
								if (menuOptions.get(which).equals(getString(StringRes.add_from_call_log))) {
									Intent intent = new Intent(MainActivity.this, CallLogSelectionActivity.class);
									intent.putExtra(StringDecoder.decode(-430313038604281L), SelectionMode.BLOCK.value());
									startActivityForResult(intent, 546457745);
								} else if (menuOptions.get(which).equals(getString(StringRes.add_from_sms))) {
									openSmsSelection();
								}

								else if (menuOptions.get(which).equals(getString(StringRes.add_from_contacts))) {

									Intent intent = new Intent(MainActivity.this, ContactSelectionActivity.class);
									intent.putExtra(StringDecoder.decode(-430334513440761L), SelectionMode.BLOCK.value());
									startActivityForResult(intent, 546457745);
								} else if (menuOptions.get(which).equals(getString(StringRes.add_manually))) {

									InputMode source = InputMode.MANUAL;
									// A manually entered number reloads the spam list once saved.
									ResultCallback onEntryAdded = new ResultCallback() {

										@Override
										public void onResult(Object entry) {
											handleResult((BlockEntry) entry);
										}

										public void handleResult(BlockEntry entry) {
											reloadSpamList();
										}
									};

									ReplyDialog dialog = new ReplyDialog(MainActivity.this, onEntryAdded, source);

									dialog.show();
								} else if (menuOptions.get(which).equals(getString(StringRes.more_options))) {
									Intent intent = new Intent(MainActivity.this, MoreOptionsActivity.class);
									startActivityForResult(intent, 546457745);
								}
							}
						});
					}
				};
				new ChoiceDialog(menuOptions, listener, getString(StringRes.add_number), MainActivity.this).show();
			}
		});

		// After confirmation, ends selection and search, deletes every SMS log and blocked call
		// entry on the UI thread, then rebuilds the now empty blocked page and shows a toast.
		clearLogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Action action = new Action() {

					@Override
					public void run() {

						if (blockedLogAdapter != null && blockedLogAdapter.isSelecting()) {

							blockedLogAdapter.exitSelection();
						}
						if (searchMode) {
							resetSearch();
						}
						SmsDao.getInstance().deleteAll();

						BlockedCallDao.getInstance().deleteAll();
						updateEmptyState();
						BaseActivity.showToast(StringRes.log_cleared);
					}
				};
				AppUtils.showDialogWithId(StringRes.clear_log, StringRes.clear_log_confirm, action,
						MainActivity.this);

			}
		});

		// The compose screen uses request code 5435346, whose result handling reloads messages and
		// may show a flash message.
		writeMessageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				runAction(new Action() {

					@Override
					public void run() {

						Intent intent = new Intent(MainActivity.this, ChooseContactToWriteMessageToActivity.class);
						startActivityForResult(intent, 5435346);
					}
				});
			}
		});

		// Turning the quiet switch on asks for DND access, and the callback turns it off again if
		// access is still restricted. Turning it off as default SMS app reapplies the stored
		// ringer preference, with a decoded default. Changes made while ignoreCheckChange is
		// raised are ignored.
		quietSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (quietSwitch.isChecked() && !ignoreCheckChange) {
					Action runnable = new Action() {

						@Override
						public void run() {

							if (SmsAppUtils.isDndRestricted()) {
								quietSwitch.setChecked(false);
							}
						}
					};
					SmsAppUtils.requestDndAccess(MainActivity.this, runnable);
					return;
				}
				if (!quietSwitch.isChecked()
						&& !ignoreCheckChange && SmsAppUtils.isDefaultSmsApp()) {
					SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					String soundValue = defaultPrefs.getString(StringDecoder.decode(-419253497817081L), StringDecoder.decode(-419270677686265L));
					SmsAppUtils.applyRingerSetting(soundValue, MainActivity.this);
				}
			}
		});

		// The dial screen uses request code 11140000, whose result refreshes the call log or
		// defers the inbox reload.
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(MainActivity.this, DialActivity.class);
				startActivityForResult(intent, 11140000);
			}
		};
		dialContainer.setOnClickListener(listener);

		// Opens a contact picker under code 30201010; when no app can handle it, the error is
		// logged and a toast shown.
		importContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				try {
					Intent importIntent = new Intent(StringDecoder.decode(-433392530155513L));
					importIntent.setType(StringDecoder.decode(-433517084207097L));
					importIntent.putExtra(StringDecoder.decode(-433650228193273L), true);

					startActivityForResult(importIntent, 30201010);
				} catch (Exception e) {
					logger.error(StringDecoder.decode(-433779077212153L), e);
					AppUtils.showErrorToast(StringRes.no_app_found);
				}
			}
		});

		// From Android Q the dialer role is requested through RoleManager, only when the role
		// exists and is not held; otherwise the click does nothing. Older versions send a
		// change-default intent with this package name. Both use code 1600000.
		defaultDialerBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

					RoleManager roleManager = getSystemService(RoleManager.class);
					if (roleManager.isRoleAvailable(StringDecoder.decode(-417737374361593L))
							&& !roleManager.isRoleHeld(StringDecoder.decode(-417840453576697L))) {

						Intent intent = roleManager.createRequestRoleIntent(StringDecoder.decode(-417943532791801L));
						startActivityForResult(intent, 1600000);
					}
					return;
				}

				Intent intent = new Intent(StringDecoder.decode(-418046612006905L));
				intent.putExtra(StringDecoder.decode(-418239885535225L), getPackageName());
				startActivityForResult(intent, 1600000);
			}
		});

		defaultSmsBanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SmsAppUtils.requestDefaultSmsApp(MainActivity.this);
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * Unregistering here pairs with registering in onResume.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		AppUtils.unregisterReceiverSafely(statusReceiver, this);
	}

	/**
	 * Only the SMS permission request is handled: the permission is rechecked instead of reading
	 * grantResults, and the picker opens again when it is granted.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		runAction(new Action() {

			@Override
			public void run() {

				if (requestCode == 11500000) {
					List deniedPermissions = new ArrayList();

					if (ContextCompat.checkSelfPermission(MainActivity.this, StringDecoder.decode(-427315151431673L)) != PackageManager.PERMISSION_GRANTED) {

						deniedPermissions.add(StringDecoder.decode(-427435410515961L));
					}

					if (deniedPermissions.isEmpty()) {

						openSmsSelection();
					}
				}

			}
		});

	}

	/**
	 * Skipped while permissions are pending, matching onCreate. Shows the tinted new-items badge,
	 * copies the settings into the switches with the listener guarded, forces quiet off when DND
	 * access is restricted, and registers the receiver.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!CallState.isPermissionsPending()) {
			CallState.setSecondaryScreenOpened(false);

			if (MenuHandle.hasNewItems()) {
				if (menuBadge != null) {

					menuBadge.getBackground()
							.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_ATOP);

					menuBadge.setVisibility(View.VISIBLE);
				}
			}

			ignoreCheckChange = true;
			blockSwitch.setChecked(CallState.getSettings().blockEnabled);
			quietSwitch.setChecked(CallState.getSettings().quietEnabled);

			if (SmsAppUtils.isDndRestricted()) {
				quietSwitch.setChecked(false);
			}

			ignoreCheckChange = false;
			AppUtils.registerReceiverCompat(statusReceiver, new IntentFilter(
					MainActivity.class.getName()), this);

			// Messages notifications are cleared 9 ms after resuming on the messages page. When
			// that page is absent, indexOf gives -1, which no current position matches.
			if (viewPager.getCurrentItem() == tabList.indexOf(messagesTab)) {
				handler4.postDelayed(new Runnable() {

					@Override
					public void run() {

						cancelNotifications();
					}
				}, 9L);
			}

			// Consumes the deferred reload set after the dial screen returned.
			if (refreshPending) {

				reloadMessageList();
				refreshPending = false;
			}
		}

	}

	/**
	 * Runs on every focus gain and loss once created: refreshes the call cache, reloads messages
	 * after database initialisation when the app is the default SMS app with the permission and
	 * quietFlag set, and realigns the switch labels.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);
		if (!created) {
			return;
		}

		refreshCache();

		if (SmsAppUtils.isDefaultSmsApp() && ContextCompat.checkSelfPermission(this,
				StringDecoder.decode(-422474723289081L)) == PackageManager.PERMISSION_GRANTED && quietFlag) {

			PermissionsScreenActivity.initDatabaseThen(new Runnable() {

				@Override
				public void run() {

					reloadMessages();
				}
			}, this);

		}

		alignLabelWidths();

	}

	/**
	 * Queries spam entries on the executor, with the untrimmed search text while searching, and
	 * swaps in a new adapter on the UI thread. An empty result outside search shows a centred
	 * placeholder created once with the theme color or white; an empty search result shows just
	 * the empty list.
	 */
	public void reloadSpamList() {
		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {
				ContactFilter spamQuery = new ContactFilter();
				if (searchMode) {
					spamQuery.searchText = searchInput.getText().toString();
				}
				spamQuery.ordered = true;
				final Collection collection = SpamDatabase.getInstance().query(spamQuery);
				handler4.post(new Runnable() {

					@Override
					public void run() {

						spamAdapter = new SpamAdapter(collection, MainActivity.this);
						spamList.setAdapter(spamAdapter);
						if (collection.isEmpty() && !searchMode) {
							if (emptySpamText != null) {

								emptySpamText.setVisibility(View.VISIBLE);
								return;
							}
							emptySpamText = new TextView(MainActivity.this);
							emptySpamText.setText(StringRes.no_spam_entries);
							spamList.setVisibility(View.INVISIBLE);
							emptySpamText.setTextSize(18.0F);
							int color = Color.WHITE;
							if (ThemeMode.LIGHT.equals(themeMode)) {
								color = ContextCompat.getColor(MainActivity.this,
										ColorRes.empty_text_light);
							} else if (ThemeMode.DARK.equals(themeMode)) {
								color = ContextCompat.getColor(MainActivity.this,
										ColorRes.empty_text_dark);
							}
							emptySpamText.setTextColor(color);
							if (typeface != null) {
								emptySpamText.setTypeface(typeface);
							}
							spamTab.addView(emptySpamText);
							RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptySpamText
									.getLayoutParams();
							int margin = getResources()
									.getDimensionPixelSize(DimenRes.empty_text_margin);
							layoutParams.setMargins(margin, 0, margin, 0);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							emptySpamText.setGravity(Gravity.CENTER);

							if (AppUtils.isRtlLayout()) {
								emptySpamText.setRotationY(180);
							}
						} else {

							spamList.setVisibility(View.VISIBLE);
							if (emptySpamText != null) {

								emptySpamText.setVisibility(View.GONE);
							}
						}
					}
				});
			}

		});
	}

	/**
	 * Reloads the inbox page on the executor with the shared conversationQuery, prefetches
	 * records, then ends any selection and installs a new adapter on the UI thread.
	 */
	public void reloadMessageList() {

		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				final List list = new ArrayList(ConversationDao.getInstance().query(conversationQuery));
				SmsAppUtils.prefetchRecords(0, list, 18);

				handler4.post(new Runnable() {

					@Override
					public void run() {

						if (inboxAdapter != null && inboxAdapter.isSelecting()) {
							inboxAdapter.exitSelection();
						}
						inboxAdapter = new InboxAdapter(list, MainActivity.this);
						inboxList.setAdapter(inboxAdapter);
					}
				});
			}
		});

	}

	/**
	 * Reloads the call log page the same way with the shared callQuery; scrollToRebuiltItem waits
	 * for the adapter set here.
	 */
	public void reloadCallList() {
		SmsAppUtils.getExecutor().execute(new Runnable() {

			@Override
			public void run() {

				final Collection calls = CallLogRepository.getInstance().query(callQuery);
				handler4.post(new Runnable() {

					@Override
					public void run() {

						callLogAdapter = new CallLogAdapter(calls, MainActivity.this);
						callLogList.setAdapter(callLogAdapter);
					}
				});
			}
		});
	}

	/**
	 * Reloads the messages page; used where that page is loaded for the first time.
	 */
	public void refreshMainList() {

		reloadMessages();
	}

	/**
	 * Called when selection starts, to switch the header into selection mode.
	 */
	public void showSelectionActions() {
		refreshSearchState();
	}
}
