/*
 * Shows the call history for one phone number, with a header (avatar, name, initials) and a row of
 * action buttons. onCreate builds callEntry in one of two ways: from a cached call-log row chosen
 * by id, or from a bare number plus a repository contact match. It then fills the header, loads
 * the list through CacheQuery and wires every button. Actions that store or remove data set
 * dataChanged, so closeActivity returns RESULT_OK, and most re-run updateButtonVisibility to swap
 * paired buttons. The contact lookup URI is resolved on the shared executor, and viewContact polls
 * the volatile contactUri and contactLookupPending fields until that work ends.
 */
package org.renvotra.antinuisance.activity;

import app.db.CallLogRepository;
import app.db.CacheQuery;
import app.db.ContactValidator;
import app.contacts.ContactMatch;
import app.dialog.AnchoredPopup;
import app.dialog.CallAccountDialog;
import app.call2.CallState;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms.PhoneContacts;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import adapter.CallLogAdapter;
import adapter.CallLogsForNumberAdapter;
import model.BlockEntry;
import model.CallLogEntry;
import model.Contact;
import promo.Action;
import query.BlockEntryFilter;
import query.CallLogFilter;
import query.CallLogQuery;
import strings.StringDecoder;
import theme.ColorScheme;
import theme.ThemeMode;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.renvotra.antinuisance.receiver.CallReceiver;

/**
 * List of calls made to/from a specific phone number.
 * Also contains further actions to take, that are relevant.
 *
 */
public class CallLogsForPhoneNumberActivity extends BaseActivity {

    ViewGroup selectionBar;
    ImageView avatarView;
    View dividerTop;
    View dividerBottom;
    TextView subtitleView;
    TextView nameView;
    LinearLayout actionRow;
    ViewGroup callButton;
    ViewGroup smsButton;
    ViewGroup shareButton;
    ViewGroup searchButton;
    ViewGroup spamButton;
    ViewGroup favoriteButton;
    ViewGroup unfavoriteButton;
    ViewGroup addContactButton;
    ViewGroup muteButton;
    ViewGroup unmuteButton;
    ViewGroup blockButton;
    ViewGroup deleteButton;
    RecyclerView callLogList;
    CallLogEntry callEntry;
    CallLogsForNumberAdapter callLogAdapter;
    /**
     * Set by every action that stores or removes data; closeActivity turns it into RESULT_OK for
     * the caller.
     */
    boolean dataChanged;
    /**
     * Written on the executor thread by loadContactUri and read on the UI thread by viewContact;
     * volatile so the reader sees the write.
     */
    volatile Uri contactUri;
    /**
     * True from the moment loadContactUri queues its task until that task's finally block runs,
     * whether the lookup found a URI, found none or failed.
     */
    volatile boolean contactLookupPending;
    AnchoredPopup popupPanel;
    ThemeMode themeMode;
    ColorScheme colorScheme;
    /**
     * Holds -1 when the launching intent carried no notification id.
     */
    int notificationId;
    /**
     * Stays an empty list when the permission check in onCreate fails, so size() is always safe.
     * Two or more accounts make blockButton visible.
     */
    List phoneAccounts;
    /**
     * Armed shortly after dialNumber places a call and consumed once by the next onResume.
     */
    boolean pendingRefresh;
    private int textColor;
    Drawable placeholderIcon;

    @Override
    void initViews() {
        selectionBar = (ViewGroup) findViewById(ResourceIdsType6.selection_bar);
        avatarView = (ImageView) findViewById(ResourceIdsType6.avatar);
        subtitleView = (TextView) findViewById(ResourceIdsType6.subtitle);
        nameView = (TextView) findViewById(ResourceIdsType6.name);
        actionRow = (LinearLayout) findViewById(ResourceIdsType6.action_row);
        deleteButton = (ViewGroup) findViewById(ResourceIdsType6.delete_button);
        callButton = (ViewGroup) findViewById(ResourceIdsType6.call_button);
        smsButton = (ViewGroup) findViewById(ResourceIdsType6.sms_button);
        shareButton = (ViewGroup) findViewById(ResourceIdsType6.share_button);
        searchButton = (ViewGroup) findViewById(ResourceIdsType6.search_button);
        spamButton = (ViewGroup) findViewById(ResourceIdsType6.spam_button);
        favoriteButton = (ViewGroup) findViewById(ResourceIdsType6.favorite_button);
        unfavoriteButton = (ViewGroup) findViewById(ResourceIdsType6.unfavorite_button);
        addContactButton = (ViewGroup) findViewById(ResourceIdsType6.add_contact_button);
        muteButton = (ViewGroup) findViewById(ResourceIdsType6.mute_button);
        unmuteButton = (ViewGroup) findViewById(ResourceIdsType6.unmute_button);
        blockButton = (ViewGroup) findViewById(ResourceIdsType6.block_button);
        dividerTop = (View) findViewById(ResourceIdsType6.divider_top);
        dividerBottom = (View) findViewById(ResourceIdsType6.divider_bottom);
        callLogList = (RecyclerView) findViewById(ResourceIdsType6.call_log_list);
        adContainer = (ViewGroup) findViewById(ResourceIdsType6.ad_container);
    }

    @Override
    public void closeActivity() {
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    public void onCallEnded() {

    }

    /**
     * Wired to favoriteButton. After the user confirms, it builds a BlockEntry from the number and
     * the contact's display name (null when no contact is attached). It stores the entry
     * asynchronously, caches it as a block rule, and swaps favorite/unfavorite through
     * updateButtonVisibility.
     */
    public void confirmAddToBlockList() {
        AppUtils.showDialogWithId(StringRes.confirm_block_number, StringRes.yes, new Action() {
            public void run() {
                BlockEntry blockEntry = new BlockEntry();
                blockEntry.name = callEntry.contact != null ? callEntry.contact.displayName : null;
                blockEntry.number = callEntry.number;
                
                ContactValidator.getInstance().updateAsync(blockEntry);
                SmsAppUtils.cacheBlockRule(blockEntry);
                dataChanged = true;
                AppUtils.showMessage(StringRes.saved);
                updateButtonVisibility();
            }
        }, this);
    }

    public void dialNumber() {
        // Places the call, then 90 ms later arms pendingRefresh, so the onResume that follows
        // reloads the list.
        SmsAppUtils.callNumberWithName(callEntry.number, callEntry.name, this);
        selectionBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingRefresh = true;
            }
        }, 90l);
    }

    public void onItemSelected(int selectedCount) {

    }

    public void onCallLogChanged() {

    }

    /**
     * Wired to blockButton, which updateButtonVisibility shows only when more than one
     * call-capable account exists.
     */
    public void showBlockDialog() {
        new CallAccountDialog(callEntry.number, this).show();
    }

    public void onCallLogsLoaded(Collection entries) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 30201010 is the request code used by both addContact and viewContact. Any result from
        // them, whatever resultCode, triggers a contact reload.
        if (requestCode == 30201010) {
            reloadCallLog();
        }
    }

    public void onBackPressed() {
        // A visible popupPanel absorbs the first Back press; only a press with no popup showing
        // closes the screen.
        if (popupPanel != null && popupPanel.isVisible()) {
            popupPanel.hide();
        }
        else {
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyThemeColors(CallState.getThemeMode());
        setContentView(ResourceIdsType8.activity_call_logs_for_phone_number);
        initViews();
        refreshAdsAndHeight();
        // Start from an empty list so later size() checks work even when the permission is denied.
        this.phoneAccounts = new ArrayList();
        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode(-423973666875385L)) == PackageManager.PERMISSION_GRANTED) {
            this.phoneAccounts = ((TelecomManager) getSystemService(StringDecoder.decode(-424128285698041L))).getCallCapablePhoneAccounts();
        }
        this.themeMode = CallState.getThemeMode();
        this.colorScheme = CallState.getDefaultScheme();
        // A value of -1 means no notification id was passed. Otherwise that notification is
        // dismissed and the missed-call count is reset.
        this.notificationId = getIntent().getIntExtra(StringDecoder.decode(-424162645436409L), -1);
        NotificationManagerCompat notifyHelper = NotificationManagerCompat.from(this);
        if (this.notificationId != -1) {
            notifyHelper.cancel(this.notificationId);
            CallReceiver.clearMissedCallCount(notifyHelper, this);
        }
        // An id of -1 selects the open-by-number path below instead of the open-by-row path.
        long interactionId = getIntent().getLongExtra(StringDecoder.decode(-424188415240185L), -1l);
        this.placeholderIcon = ContextCompat.getDrawable(this,  DrawableRes.contact_placeholder);
        int themeColour = SmsAppUtils.getThemeColor(this.colorScheme);
        this.placeholderIcon.setColorFilter(themeColour, PorterDuff.Mode.SRC_ATOP);
        int tintColor = SmsAppUtils.tintForTheme(themeColour);
        this.textColor = tintColor;
        this.subtitleView.setTextColor(tintColor);
        // Open by row: fetch exactly that row from the cache. If it is gone there is nothing to
        // show, so the activity finishes and returns before any view setup.
        if (interactionId != -1l) {
            CallLogQuery query = new CallLogQuery();
            query.id = interactionId;
            query.filter = new CallLogFilter();
            query.filter.exactMatch = true;
            Collection rows = (Collection) CacheQuery.getInstance().selectRecords(query);
            if (rows.isEmpty()) {
                finish();
                return;
            }
            this.callEntry = (CallLogEntry) rows.iterator().next();
            if (this.callEntry.contact != null) {
                loadContactUri();
            }
            // Also dismisses any notification posted under the hash of the entry's contactKey.
            notifyHelper.cancel(this.callEntry.contactKey.hashCode());
        }
        else {
            // Open by number: build a bare entry holding only the number and attach the first
            // repository match as its contact, if any. The delete button is made invisible while
            // keeping its space.
            String phoneNumber = getIntent().getStringExtra(StringDecoder.decode(-424209890076665L));
            this.callEntry = new CallLogEntry();
            this.callEntry.number = phoneNumber;
            CallLogFilter callFilter = new CallLogFilter();
            callFilter.number = phoneNumber;
            callFilter.exactMatch = true;
            Collection rows = (Collection) CallLogRepository.getInstance().query(callFilter);
            if (!rows.isEmpty()) {
                this.callEntry.contact = (Contact) rows.iterator().next();
                loadContactUri();
            }
            this.deleteButton.setVisibility(View.INVISIBLE);
        }
        int iconColour = ContextCompat.getColor(this, ColorRes.icon_tint);
        // Only the light theme tints the selection bar's first child, while the delete icon is
        // always tinted. Both casts require child 0 to be an ImageView.
        if (ThemeMode.LIGHT.equals(this.themeMode)) {
            ((ImageView) this.selectionBar.getChildAt(0)).getDrawable().setColorFilter(iconColour, PorterDuff.Mode.SRC_ATOP);
        }
        ((ImageView) this.deleteButton.getChildAt(0)).getDrawable().setColorFilter(iconColour, PorterDuff.Mode.SRC_ATOP);
        SmsAppUtils.tintView(this.deleteButton);
        // Order matters here. The header is drawn first, then the list is loaded, and the returned
        // rows feed the name fallback and the sync marking. fitActionButtons runs last because it
        // counts the buttons left visible by updateButtonVisibility.
        showCallerInfo();
        Collection callRecords = (Collection) loadCallLogs();
        // An entry built from a number has a null id, so it borrows the name of the first loaded
        // row. dialNumber passes that name along with the number.
        if (this.callEntry.id == null && !callRecords.isEmpty()) {
            this.callEntry.name = ((CallLogEntry) callRecords.iterator().next()).name;
        }
        tintActionIcons();
        updateButtonVisibility();
        fitActionButtons();
        // Collects the id of every row shown and marks all of them synced in the cache in one
        // call.
        List syncIds = new ArrayList();
        for (CallLogEntry callLog : (Collection<CallLogEntry>) callRecords) {
            syncIds.add(callLog.id);
        }
        CacheQuery.getInstance().markSynced(syncIds);
        // Tapping the avatar opens the contact when one is attached and starts adding one
        // otherwise. Any exception is logged and shown as a generic error toast.
        this.avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (callEntry.contact != null) {
                        viewContact();
                    } else {
                        addContact();
                    }
                } catch (Exception ex) {
                    log.error(StringDecoder.decode(-433160601921529L), ex);
                    AppUtils.showErrorToast(StringRes.error_occurred);
                }
            }
        });

        LinearLayoutManager list = new LinearLayoutManager(this);
        this.callLogList.setLayoutManager(list);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
        this.callLogList.addItemDecoration(decoration);
        // Each scroll state change is passed to the adapter as its display mode. The null check
        // covers scroll events arriving before an adapter exists.
        this.callLogList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (callLogAdapter != null) {
                    callLogAdapter.setDisplayMode(newState);
                }
            }
        });
        // callLogAdapter is already set by loadCallLogs earlier in onCreate. A tap leaves
        // selection mode when it is active, and closes the screen otherwise.
        this.selectionBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (callLogAdapter.isSelectionMode()) {
                    callLogAdapter.exitSelectionMode();
                } else {
                    closeScreen();
                }
            }
        });
        this.callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialNumber();
            }
        });
        this.smsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sendSms();
            }
        });
        // These three listeners capture the number as it stands at creation time.
        this.shareButton.setOnClickListener(CallLogAdapter.createDialerListener(this.callEntry.number));
        this.searchButton.setOnClickListener(CallLogAdapter.createMessagingListener(this.callEntry.number));
        this.spamButton.setOnClickListener(CallLogAdapter.createCallListener(this.callEntry.number));
        this.favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                confirmAddToBlockList();
            }
        });
        this.unfavoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                deleteBlockEntry();
            }
        });
        this.addContactButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    addContact();
                } catch (Exception ex) {
                    log.error(StringDecoder.decode(-419833318402041L), ex);
                    AppUtils.showErrorToast(StringRes.error_occurred);
                }
            }
        });
        this.muteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                muteCaller();
            }
        });
        this.unmuteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                unmuteCaller();
            }
        });
        this.blockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showBlockDialog();
            }
        });
        // After confirmation, calls updateDate on callEntry in the cache, flags the change and
        // closes the screen, so the caller receives RESULT_OK.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppUtils.showDialogWithId(StringRes.confirm_delete_call_logs, StringRes.yes, new Action() {
                    public void run() {
                        CacheQuery.getInstance().updateDate(callEntry);
                        dataChanged = true;
                        AppUtils.showMessage(StringRes.deleted);
                        closeScreen();
                    }
                }, CallLogsForPhoneNumberActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingRefresh) {
            pendingRefresh = false;
            dataChanged = true;

            if (SmsAppUtils.isDefaultDialer(this)) {
                loadCallLogs();

            } else {
                SmsAppUtils.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        boolean contactsAdded = SmsAppUtils.importScheduledEvents();

                        if (contactsAdded) {
                            selectionBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadCallLogs();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    private void addContact() {
        // Launches a contact-insert intent prefilled with the number. Its request code makes
        // onActivityResult reload the contact on return.
        Intent addIntent = new Intent(StringDecoder.decode(-425726013532153L));
        addIntent.setType(StringDecoder.decode(-425884927322105L));
        addIntent.putExtra(StringDecoder.decode(-426022366275577L), this.callEntry.number);
        startActivityForResult(addIntent, 30201010);
    }

    private void closeScreen() {
        closeActivity();
    }

    private Collection loadCallLogs() {
        // Queries the cache by number and account, including deleted rows. Each call replaces the
        // adapter instead of updating it, which also drops any selection state. The rows are
        // returned so onCreate can reuse them.
        CallLogQuery query = new CallLogQuery();
        query.number = this.callEntry.number;
        query.accountId = this.callEntry.accountId;
        query.includeDeleted = true;
        Collection logs =  (Collection) CacheQuery.getInstance().selectRecords(query);
        this.callLogAdapter = new CallLogsForNumberAdapter(logs, this);
        this.callLogList.setAdapter(this.callLogAdapter);
        return logs;
    }

    private void loadContactUri() {
        // The flag is set before the task is queued, so a viewContact call made before the task
        // starts still waits instead of showing an error.
        contactLookupPending = true;
        SmsAppUtils.getExecutor().execute(new Runnable() {
            public void run() {
                try {
                    ContactMatch contact = PhoneContacts.findContactByNumber(callEntry.number, false);
                    if (contact != null) {
                        ContentResolver resolver = getContentResolver();
                        // Queries the system contacts for the matched contact id, using a
                        // selection string built by concatenating that id. Only the first row is
                        // used; with no row, contactUri keeps its previous value.
                        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{StringDecoder.decode(-413687220201465L), StringDecoder.decode(-413704400070649L)}, StringDecoder.decode(-413734464841721L) + contact.contactId, null, null);
                        if (cursor.moveToNext()) {
                            String lookupKey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-413755939678201L)));
                            // Assigned from the executor thread; viewContact keeps polling while
                            // the lookup is pending.
                            contactUri = ContactsContract.Contacts.getLookupUri(contact.contactId, lookupKey);
                        }
                        cursor.close();
                    }
                } catch (SecurityException securityEx) {
                    // Without contacts permission, the avatar stops responding to taps.
                    avatarView.setOnClickListener(null);
                } finally {
                    contactLookupPending = false;
                }
            }
        });
    }

    /**
     * The photo is decoded and cropped once and then cached on contact.photoBitmap. The subtitle is
     * hidden over a real photo and shows initials over the placeholder.
     */
    private void showCallerInfo() {
            if (this.callEntry.contact != null) {
                this.nameView.setText(this.callEntry.contact.displayName);
                if (this.callEntry.contact.photo != null) {
                    if (this.callEntry.contact.photoBitmap == null) {
                        this.callEntry.contact.photoBitmap = AppUtils.toRoundedBitmap(AppUtils.decodeBitmapForView(this.callEntry.contact.photo, this.avatarView));
                    }
                    this.avatarView.setImageBitmap(this.callEntry.contact.photoBitmap);
                    this.subtitleView.setVisibility(View.INVISIBLE);
                } else {
                    this.avatarView.setImageDrawable(this.placeholderIcon);
                    this.subtitleView.setVisibility(View.VISIBLE);
                    this.subtitleView.setText(SmsAppUtils.getContactInitial(this.callEntry.contact));
                }
            } else {
                this.nameView.setText(this.callEntry.number);
                this.avatarView.setImageDrawable(this.placeholderIcon);
                this.subtitleView.setVisibility(View.VISIBLE);
                this.subtitleView.setText(StringDecoder.decode(-425717423597561L));
            }
    }

    /**
     * Stars the number in the system contacts, mirrors the flag on the attached contact and saves
     * it to the repository. It needs callEntry.contact to be non-null, which holds whenever
     * muteButton is visible. The toast needs the system update to succeed, but the local flag, the
     * save and the button swap happen regardless.
     */
    private void muteCaller() {
        boolean success = PhoneContacts.setStarred(this.callEntry.number, true);
        this.callEntry.contact.starred = true;
        CallLogRepository.getInstance().save(this.callEntry.contact);

        if (success) {
            AppUtils.showMessage(StringRes.saved);
        }
        updateButtonVisibility();
        this.dataChanged = true;
    }

    private void unmuteCaller() {
        // Mirror of muteCaller with starred set to false. The same non-null contact precondition
        // holds through unmuteButton's visibility.
        boolean success = PhoneContacts.setStarred(this.callEntry.number, false);
        this.callEntry.contact.starred = false;
        CallLogRepository.getInstance().save(this.callEntry.contact);

        if (success) {
            AppUtils.showMessage(StringRes.unstarred);
        }
        updateButtonVisibility();
        this.dataChanged = true;
    }

    /**
     * Gives every action button's icon the same colour, then applies tintView to each. Child 0 of
     * each button must be an ImageView or the cast fails.
     */
    private void tintActionIcons() {
        int iconColor;
        // A colorScheme among the light schemes gets the alternative tint.
        if (CallState.getLightSchemes().contains(this.colorScheme)) {
            iconColor = ContextCompat.getColor(this, ColorRes.icon_tint_alt);
        } else {
            iconColor = ContextCompat.getColor(this, ColorRes.icon_tint);
        }
        ((ImageView) this.callButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.smsButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.shareButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.searchButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.spamButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.favoriteButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.unfavoriteButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.addContactButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.muteButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.unmuteButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) this.blockButton.getChildAt(0)).getDrawable().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        SmsAppUtils.tintView(this.callButton);
        SmsAppUtils.tintView(this.smsButton);
        SmsAppUtils.tintView(this.shareButton);
        SmsAppUtils.tintView(this.searchButton);
        SmsAppUtils.tintView(this.spamButton);
        SmsAppUtils.tintView(this.favoriteButton);
        SmsAppUtils.tintView(this.unfavoriteButton);
        SmsAppUtils.tintView(this.addContactButton);
        SmsAppUtils.tintView(this.muteButton);
        SmsAppUtils.tintView(this.unmuteButton);
        SmsAppUtils.tintView(this.blockButton);
    }

    private void fitActionButtons() {
        // Shrinks the buttons only when the visible ones would overflow the screen width. Example:
        // 48 px size plus 2×8 px margin is 64 px; 7 visible on a 400 px screen gives 448 ≥ 400. At
        // a density of 2 this yields 400/7 − 10 = 47 px buttons with 5 px margins, so 7×57 = 399
        // px fits. With zero visible buttons the product is 0, so the division is never reached.
        int visibleCount = 0;
        for (int i = 0; i < this.actionRow.getChildCount(); i++) {
            if (this.actionRow.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        int totalButtonSize = getResources().getDimensionPixelSize(DimenRes.action_button_size) + (getResources().getDimensionPixelSize(DimenRes.action_button_margin) * 2);
        if (totalButtonSize * visibleCount >= AppUtils.getDisplayMetrics2().widthPixels) {
            int buttonSize = (int) (AppUtils.getDisplayMetrics2().widthPixels / visibleCount - AppUtils.dpToPx(5, this));
            int margin = (int) AppUtils.dpToPx(2.5f, this);
            // Resizes every child, hidden ones included, so they already fit if later made
            // visible.
            for (int x = 0; x < this.actionRow.getChildCount(); x++) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.actionRow.getChildAt(x).getLayoutParams();
                params.width = buttonSize;
                params.height = buttonSize;
                params.setMargins(margin, margin, margin, margin);
            }
        }
    }

    private void sendSms() {
        // The URI joins a fixed prefix with the number stripped of separators, so "+1 (555)
        // 010-0000" becomes "+15550100000". The intent is pinned to the default SMS app when one
        // is set, and the system chooses otherwise.
        Intent smsIntent = new Intent(StringDecoder.decode(-426812640258041L));
        smsIntent.setData(Uri.parse(StringDecoder.decode(-426928604375033L) + PhoneNumberUtils.stripSeparators(this.callEntry.number)));
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(CallState.getAppContext());
        if (smsPackage != null) {
            smsIntent.setPackage(smsPackage);
        }
        startActivity(smsIntent);
    }

    private void reloadCallLog() {
        // Runs on the executor. It syncs blocked contacts, then looks the number up again. Only
        // when a contact is found does it attach the contact, flag the change, restart the URI
        // lookup and post the header and button refresh to the UI thread; no match leaves the
        // screen untouched.
        SmsAppUtils.getExecutor().execute(new Runnable() {
            public void run() {
                SmsAppUtils.syncBlockedContacts();
                CallLogFilter callLogFilter = new CallLogFilter();
                callLogFilter.number = callEntry.number;
                callLogFilter.exactMatch = true;
                Collection contacts = CallLogRepository.getInstance().query(callLogFilter);
                if (!contacts.isEmpty()) {
                    callEntry.contact = (Contact) contacts.iterator().next();
                    dataChanged = true;
                    loadContactUri();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showCallerInfo();
                            updateButtonVisibility();
                            fitActionButtons();
                        }
                    });
                }
            }
        });
    }

    private void updateButtonVisibility() {
        // Search, share and spam depend on certain packages being installed. This method only ever
        // hides them and never makes them visible again.
        if (!AppUtils.isPackageInstalled(StringDecoder.decode(-424673746544633L)) &&
                !AppUtils.isPackageInstalled(StringDecoder.decode(-424772530792441L))
                && !AppUtils.isPackageInstalled(StringDecoder.decode(-424888494909433L))) {
            this.searchButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isPackageInstalled(StringDecoder.decode(-424987279157241L))) {
            this.shareButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isPackageInstalled(StringDecoder.decode(-425103243274233L))) {
            this.spamButton.setVisibility(View.GONE);
        }

        // The SMS button is hidden when no activity resolves a sample messaging intent.
        Intent smsIntent = new Intent(StringDecoder.decode(-425159077849081L));
        smsIntent.setData(Uri.parse(StringDecoder.decode(-425275041966073L)));
        if (getPackageManager().queryIntentActivities(smsIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            this.smsButton.setVisibility(View.GONE);
        }

        Map blockedNumbers = CallState.getBlockedNumbers();
        // Which of favorite and unfavorite shows depends on whether the normalized number is a key
        // in the block list.
        if(blockedNumbers.containsKey(AppUtils.toE164PhoneNumber(this.callEntry.number))) {
            this.favoriteButton.setVisibility(View.GONE);
            this.unfavoriteButton.setVisibility(View.VISIBLE);
        }
        else {
            this.favoriteButton.setVisibility(View.VISIBLE);
            this.unfavoriteButton.setVisibility(View.GONE);
        }

        // With a contact attached, adding is pointless, and the starred flag picks which of
        // mute/unmute shows. Without a contact, add shows only if a contact-insert intent
        // resolves, and both mute buttons are hidden.
        if (this.callEntry.contact != null) {
            this.addContactButton.setVisibility(View.GONE);
            if (!this.callEntry.contact.starred) {
                this.muteButton.setVisibility(View.VISIBLE);
                this.unmuteButton.setVisibility(View.GONE);
            }
            else {
                this.muteButton.setVisibility(View.GONE);
                this.unmuteButton.setVisibility(View.VISIBLE);
            }
        } else {
            Intent addIntent = new Intent(StringDecoder.decode(-425343761442809L));
            addIntent.setType(StringDecoder.decode(-425502675232761L));
            addIntent.putExtra(StringDecoder.decode(-425640114186233L), StringDecoder.decode(-425665883990009L));
            if (getPackageManager().queryIntentActivities(addIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                this.addContactButton.setVisibility(View.GONE);
            }else {
                this.addContactButton.setVisibility(View.VISIBLE);
            }
            this.muteButton.setVisibility(View.GONE);
            this.unmuteButton.setVisibility(View.GONE);
        }
        // Choosing an account only matters with two or more call-capable accounts.
        if (this.phoneAccounts.size() > 1) {
            this.blockButton.setVisibility(View.VISIBLE);
        }
        else {
            this.blockButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wired to unfavoriteButton. It looks up block entries by contactKey and removes only the
     * first match, both from storage and from the cached rules. With no match it returns silently,
     * without a toast or a button refresh.
     */
    public void deleteBlockEntry() {
        BlockEntryFilter filter = new BlockEntryFilter();
        filter.key = this.callEntry.contactKey;
        Collection entries = ContactValidator.getInstance().query(filter);

        if (entries.isEmpty()) {
            return;
        }
        BlockEntry entry = (BlockEntry) entries.iterator().next();
        ContactValidator.getInstance().deleteAsync(entry);
        SmsAppUtils.removeBlockRule(entry);
        this.dataChanged = true;
        AppUtils.showMessage(StringRes.deleted);
        updateButtonVisibility();
    }

    private void viewContact() {
        // The lookup URI is resolved in the background; retry while the lookup is still running
        if (contactUri == null && contactLookupPending) {
            // Re-checks every 9 ms on the handler until the background lookup clears its pending
            // flag.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewContact();
                }
            }, 9l);
        } else if (contactUri == null) {
            // The lookup has finished without producing a URI.
            AppUtils.showErrorToast(StringRes.error_occurred);
        } else {
            // Opens the contact with the shared request code, so returning from it reloads the
            // contact data.
            Intent viewIntent = new Intent(StringDecoder.decode(-426430388168697L));
            viewIntent.setDataAndType(contactUri, StringDecoder.decode(-426546352285689L));
            viewIntent.putExtra(StringDecoder.decode(-426683791239161L), true);
            startActivityForResult(viewIntent, 30201010);
        }
    }
}
