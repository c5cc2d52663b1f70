/*
 * Lets the user pick numbers from the call log and add them to the block list or the allow list,
 * depending on the ContactSource named in the launching intent. onCreate reads that source, binds
 * the views, and starts a background query whose results are posted back to the main thread to
 * build the adapter. Both the confirm button and the back-press dialog lead to saveSelection. That
 * method drops numbers already present in CallState's blocked or allowed maps, then writes
 * BlockEntry or BlockTemplate objects to their store and cache. Because adapter is null until
 * loading finishes, every caller checks it first.
 */
package org.renvotra.antinuisance.activity;

import adapter.ContactSelectionAdapter;

import app.call2.CallState;
import app.db.CacheQuery;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.ResourceIdsType6;
import app.resources.ResourceIdsType8;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import promo.Action;
import query.CallLogQuery;
import model.BlockEntry;
import model.BlockTemplate;
import model.CallLogEntry;
import model.CallRecord;
import strings.StringDecoder;
import theme.ContactSource;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public class CallLogSelectionActivity extends BaseActivity {
    /**
     * Null from onCreate until the background load posts its result, so confirm and back handling
     * must guard against null.
     */
    ContactSelectionAdapter adapter;
    View confirmButton;
    RecyclerView recyclerView;
    /**
     * Resolved by name from an intent extra; it decides which list saveSelection writes to and
     * which prompt the back dialog shows.
     */
    ContactSource contactSource;

    @Override
    void initViews() {
        confirmButton = findViewById(ResourceIdsType6.confirm_button);
        recyclerView = findViewById(ResourceIdsType6.recycler_view);
        // adContainer is inherited rather than declared here, and is assigned before
        // refreshAdsAndHeight runs at the end of onCreate.
        adContainer = findViewById(ResourceIdsType6.ad_container);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsType8.activity_call_log_selection);
        // The extra's key comes from StringDecoder, so whatever starts this activity must put the
        // source name under that same key.
        String sourceKey = StringDecoder.decode(-436648115365881L);
        contactSource = (ContactSource) AppUtils.findByName(ContactSource.values(), getIntent().getStringExtra(sourceKey));
        // Must follow setContentView so findViewById searches the inflated layout, and must
        // precede any use of recyclerView or confirmButton.
        initViews();
        setupBackButton();
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(SmsAppUtils.getBackgroundDrawable());
        recyclerView.addItemDecoration(divider);
        // Returns immediately; the list stays empty until the posted runnable sets the adapter.
        loadCallLogs();
        refreshAdsAndHeight();
        // If tapped before loading finishes, nothing is saved but RESULT_OK is still returned.
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        if(adapter != null) {
                            saveSelection();
                        }
                        setResult(RESULT_OK);
                        showInterstitialOrFinish();
                    }
                });
    }

    private void loadCallLogs() {
        SmsAppUtils.getExecutor().execute(
                new Runnable() {
                    public void run() {
                        CallLogQuery query = new CallLogQuery();
                        // The query keeps only the CALL call type and sets the distinct-number and
                        // descending-sort flags.
                        query.callTypes = new ArrayList<>();
                        query.callTypes.add(CallRecord.CallType.CALL.value);
                        query.distinctNumbers = true;
                        query.sortDescending = true;
                        // Runs on the executor thread so the database read does not block the UI
                        // thread.
                        final Collection<CallLogEntry> records = CacheQuery.getInstance().selectRecords(query);
                        // Adapter creation is posted back through handler because RecyclerView may
                        // only be touched on the main thread.
                        handler.post(
                                new Runnable() {
                                    public void run() {
                                        adapter = new ContactSelectionAdapter(records, contactSource, CallLogSelectionActivity.this);
                                        recyclerView.setAdapter(adapter);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Falling back to an empty list when the adapter is not ready yet makes back exit at once.
        Collection<CallLogEntry> selectedContacts = adapter != null ? adapter.getSelectedContacts() : new ArrayList<CallLogEntry>();
        if (selectedContacts.isEmpty()) {
            showInterstitialOrFinish();
        } else {
            // Stays null when contactSource is neither BLACKLIST nor WHITELIST.
            Integer messageStringId = null;
            if (ContactSource.BLACKLIST.equals(contactSource)) {
                messageStringId = StringRes.block_entries_prompt;
            } else if (ContactSource.WHITELIST.equals(contactSource)) {
                messageStringId = StringRes.block_templates_prompt;
            }
            // The first action saves and returns RESULT_OK; the second leaves without calling
            // setResult, so the caller sees the default result.
            AppUtils.createDialog(messageStringId, StringRes.unsaved_changes,
                    new Action() {
                        public void run() {
                            saveSelection();
                            setResult(RESULT_OK);
                            showInterstitialOrFinish();
                        }
                    },
                    new Action() {
                        public void run() {
                            showInterstitialOrFinish();
                        }
                    }, CallLogSelectionActivity.this);
        }
    }

    private void saveSelection() {
        runAction(
                new Action() {
                    public void run() {
                        Collection<CallLogEntry> selectedContacts = adapter.getSelectedContacts();
                        // Skip numbers that are already on one of the lists
                        Collection<CallLogEntry> toRemove = new ArrayList<>();
                        for (CallLogEntry selected : selectedContacts) {
                            // Each number is compared in E.164 form, and a number found in either
                            // map is skipped whichever list is the target: a number already
                            // blocked is not added to the allow list either.
                            String normalizedPhoneNumber = AppUtils.toE164PhoneNumber(selected.phoneNumber);
                            if (CallState.getBlockedNumbers().containsKey(normalizedPhoneNumber) || CallState.getAllowedNumbers().containsKey(normalizedPhoneNumber)) {
                                toRemove.add(selected);
                            }
                        }
                        // Removal happens after the loop because removing while iterating the same
                        // collection would throw ConcurrentModificationException.
                        selectedContacts.removeAll(toRemove);
                        if (!selectedContacts.isEmpty()) {
                            // When contactSource is neither BLACKLIST nor WHITELIST, nothing is
                            // written and no toast appears.
                            if (contactSource.equals(ContactSource.BLACKLIST)) {
                                ArrayList<BlockEntry> blockList = new ArrayList<>();
                                for (CallLogEntry selected : selectedContacts) {
                                    BlockEntry blockEntry = new BlockEntry();
                                    if (selected.contact != null) {
                                        blockEntry.name = selected.contact.name;
                                    }
                                    // The raw phone number is stored, not the E.164 form used for
                                    // the duplicate check above.
                                    blockEntry.number = selected.phoneNumber;
                                    blockList.add(blockEntry);
                                }
                                ContactValidator.getInstance().updateAllAsync(blockList);
                                // Only entries whose id is non-null after updateAllAsync are
                                // cached as block rules.
                                for (BlockEntry blockEntry : blockList) {
                                    if(blockEntry.id != null) {
                                        SmsAppUtils.cacheBlockRule(blockEntry);
                                    }
                                }
                                showToast(StringRes.saved);
                            } else if (contactSource.equals(ContactSource.WHITELIST)) {
                                ArrayList<BlockTemplate> blockTemplates = new ArrayList<>();
                                for (CallLogEntry selected : selectedContacts) {
                                    BlockTemplate blockEntry = new BlockTemplate();
                                    if (selected.contact != null) {
                                        blockEntry.name = selected.contact.name;
                                    }
                                    blockEntry.number = selected.phoneNumber;
                                    blockTemplates.add(blockEntry);
                                }
                                ContactBlockStore.getInstance().updateAllAsync(blockTemplates);
                                // Unlike block entries, every template is cached with no id check.
                                for (BlockTemplate template : blockTemplates) {
                                    SmsAppUtils.cacheSetting(template);
                                }
                                showToast(StringRes.saved);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the base class behaviour.
        super.onResume();
    }
}
