/*
 * Shows the device's recent calls, one entry per number, and lets the user pick some to store in
 * the list chosen by the launching intent. onCreate reads the target list type (and, for groups, a
 * group id), binds the views, loads and reformats the call log into a CallsAdapter, then wires the
 * confirm view. Confirming, or agreeing on back press, runs addSelectedToList, which skips numbers
 * already in either cached list and saves the rest through the matching DAO before the activity
 * finishes with RESULT_OK.
 */
package org.renvotra.antinuisance.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;

import core.adapter.CallsAdapter;
import core.callback.Callback;
import core.calls.provider.CallLogProvider;
import core.calls.query.CallLogFilter;
import core.dao.BlacklistDao;
import core.dao.WhitelistDao;
import core.data.CallEntry;
import core.data.ListCache;
import core.entity.BlacklistEntry;
import core.entity.WhitelistEntry;
import core.type.ListType;
import core.util.EntryUtils;
import core.util.Utils;

import com.google.a.a.d;

import java.util.ArrayList;
import java.util.Collection;

import org.renvotra.antinuisance.R;

/**
 * Activity to display and pick the recent calls.
 */
public class RecentCallsActivity extends BaseActivity {

    /**
     * Logger.
     */
    private static org.b.b_2 LOG = org.b.c.a(RecentCallsActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; the platform rejects
        // window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recent_calls);

        // The "lstt" extra holds the name of a ListType constant, and every later branch (adapter
        // choice, DAO choice) depends on the value resolved here.
        String listTypeExtra = getIntent().getStringExtra("lstt");
        listType = Utils.enumValueOf(ListType.values(), listTypeExtra);
        if (listType.equals(ListType.GROUP)) {
            // The "grpi" extra is read only for GROUP lists and falls back to -1 when absent; for
            // other types groupId keeps its default of 0 and is not used.
            groupId = getIntent().getLongExtra("grpi", -1L);
        }

        // initViews has to run before setupList and the click wiring below, because both
        // dereference callsList and okView.
        initViews();
        setupList();

        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addSelectedToList();
                setResult(RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // A non-empty selection triggers a confirmation: the first callback saves and returns
        // RESULT_OK, while the second just finishes, so the selection is discarded and no result
        // is set.
        if (!adapter.getSelectedEntries().isEmpty()) {
            Utils.showConfirmationDialog(R.string.add_numbers_to_list_confirmation, new Callback() {

                @Override
                public void execute() {
                    addSelectedToList();
                    setResult(RESULT_OK);
                    finish();
                }

            }, new Callback() {

                @Override
                public void execute() {
                    finish();
                }

            }, true, this);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Only defers to the superclass; the list is built once in onCreate and is not refreshed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Populate the calls history list.
     */
    private void setupList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        callsList.setLayoutManager(layoutManager);

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
            LinearLayoutManager.VERTICAL);

        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,
            R.drawable.listview_divider));
        callsList.addItemDecoration(dividerItemDecoration);

        // Retrieve calls history
        CallLogFilter filter = new CallLogFilter();
        // The filter asks the provider to leave out unknown callers and to collapse calls so each
        // number appears once.
        filter.excludeUnknown = true;
        filter.groupByNumber = true;
        Collection<CallEntry> recentCalls = CallLogProvider.getCalls(filter);

        // Convert international numbers to the national format

        for (CallEntry entry : recentCalls) {
            // Only numbers with a leading "+" are converted; local numbers and null numbers pass
            // through unchanged.
            if (entry.number != null && entry.number.startsWith("+")) {
                try {
                    // The number is parsed and then formatted in national style, and
                    // stripSeparators then removes spaces and dashes, keeping only dialable
                    // characters.
                    entry.number = PhoneNumberUtils.stripSeparators(phoneNumberUtil.a(phoneNumberUtil.a(entry.number, null), d.a_2.NATIONAL));
                } catch (Exception e) {
                    // If parsing or formatting fails, the error is logged and the entry keeps its
                    // original international number, so one bad entry does not stop the rest.
                    LOG.a("Error during formatting the number", e);
                }
            }
        }
        // Group lists give the adapter the group id, while the other list types give it the list
        // type itself.
        if (listType.equals(ListType.GROUP)) {
            adapter = new CallsAdapter(recentCalls, groupId, this);
        } else {
            adapter = new CallsAdapter(recentCalls, listType, this);
        }
        callsList.setAdapter(adapter);

    }

    /**
     * Method to store the selected entries.
     */
    private void addSelectedToList() {
        // The whole save, including the DAO writes and the final message, runs inside the callback
        // passed to runTask.
        runTask(new Callback() {

            @Override
            public void execute() {
                Collection<CallEntry> entries = adapter.getSelectedEntries();
                Collection<CallEntry> originalEntriesToRemove = new ArrayList<>();
                // Skip numbers that are already listed
                for (CallEntry entry : entries) {
                    // A number is skipped if it is in either cache, whatever the target list. For
                    // example, adding a number to BLACK that is already whitelisted stores nothing
                    // for it.
                    if (ListCache.getBlacklistedNumbers().containsKey(entry.number)
                        || ListCache.getWhitelistedNumbers().containsKey(entry.number)) {
                        originalEntriesToRemove.add(entry);
                    }
                }
                entries.removeAll(originalEntriesToRemove);
                // Only BLACK and WHITE are handled below; for any other list type, nothing is
                // stored here.
                if (!entries.isEmpty()) {
                    if (listType.equals(ListType.BLACK)) {
                        Collection<BlacklistEntry> entriesToAdd = new ArrayList<>();
                        for (CallEntry entry : entries) {
                            BlacklistEntry blackListEntry = new BlacklistEntry();
                            blackListEntry.name = (entry.name);
                            blackListEntry.number = (entry.number);
                            entriesToAdd.add(blackListEntry);
                        }
                        BlacklistDao.getInstance().addAll(entriesToAdd);
                        for (BlacklistEntry e : entriesToAdd) {
                            // Only entries that came back from addAll with an id are registered,
                            // so rows without an id are not registered.
                            if (e.id != null) {
                                EntryUtils.registerBlacklistEntry(e);
                            }
                        }
                        MessageUtils.showMessage(R.string.numbers_added_to_blacklist);
                    } else if (listType.equals(ListType.WHITE)) {
                        Collection<WhitelistEntry> entriesToAdd = new ArrayList<>();
                        for (CallEntry entry : entries) {
                            WhitelistEntry whitelistEntry = new WhitelistEntry();
                            whitelistEntry.name=(entry.name);
                            whitelistEntry.number=(entry.number);
                            entriesToAdd.add(whitelistEntry);
                        }
                        WhitelistDao.getInstance().addAll(entriesToAdd);
                        // Unlike the blacklist branch, every whitelist entry is registered without
                        // checking its id.
                        for (WhitelistEntry e : entriesToAdd) {
                            EntryUtils.registerWhitelistEntry(e);
                        }
                        MessageUtils.showMessage(R.string.numbers_added_to_whitelist);
                    }
                }
            }
        });
    }

    @Override
    void initViews() {
        // These lookups fill the fields that the other methods read; callsList is cast because
        // findViewById returns a plain View here.
        okView = findViewById(R.id.ok_view);
        callsList = (RecyclerView) findViewById(R.id.recent_calls_listview);
    }


    /**
     * Google libphonenumber instance.
     */
    private static d phoneNumberUtil = d.a();


    /**
     * Recent calls list view.
     */
    RecyclerView callsList;


    /**
     * Calls history adapter.
     */
    CallsAdapter adapter;

    /**
     * Type of list.
     */
    ListType listType;

    /**
     * Group ID.
     */
    long groupId;

    /**
     * View that confirms the selection.
     */
    View okView;


}
