/*
 * Shows the device call log, incoming and outgoing, as a list, and saves the picked entries'
 * numbers to the block list in CALLS mode or to the allow list in MESSAGES mode. The save happens
 * on confirm, or on a back press the user confirms. onCreate reads the mode from the starting
 * intent (plus a contact id in CONTACT mode), then calls initViews, initCommonViews, setupList and
 * finishSetup in that order. The adapter holds the selection. deleteSelectedCalls reads it inside
 * a Task given to runInBackground, drops numbers already in either list and inserts the rest
 * through the matching DAO. Both exit paths call setResult(RESULT_OK) and closeScreen right after
 * handing that Task over.
 */
package org.renvotra.antinuisance.activity;

import enums.Mode;

import model.AllowedNumber;
import model.BlockedNumber;

import util.AppHelper;
import util.Utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

import adapter.CallLogAdapter;
import app.AppState;
import calllog.CallLogReader;
import calls.CallLogEntry;
import codec.StringCodec;
import dao.AllowedNumberDao;
import dao.BlockedNumberDao;
import query.CallLogQuery;
import res.Ids;
import res.Layouts;
import res.Strings;
import task.Task;

public class CallLogActivity extends BaseActivity
{
    /**
     * Set from the intent's mode extra in onCreate; it decides which list a save writes to and
     * which adapter constructor setupList uses.
     */
    Mode mode;
    /**
     * Read only in CONTACT mode, and -1 when that extra is absent; in other modes it stays 0.
     */
    long contactId;

    View confirmButton;
    RecyclerView callLogList;
    CallLogAdapter adapter;

    /**
     * Adds the selected entries to a list; nothing is deleted. In any mode other than CALLS or
     * MESSAGES the filtering still runs, but nothing is saved and no toast is shown.
     */
    private void deleteSelectedCalls()
    {
        org.renvotra.antinuisance.activity.BaseActivity.runInBackground(new Task()
        {
            @Override
            public void run()
            {
                Collection<CallLogEntry> selectedItems = adapter.getSelectedItems();
                Collection<CallLogEntry> blackListedItems = new ArrayList<CallLogEntry>();
                // Example: if two entries are selected and the first one's normalizedNumber is
                // already a key in the blocked map, only the second is left after the removeAll
                // below. The lookup uses normalizedNumber, but the saved entry gets the raw
                // number.
                for (CallLogEntry item : selectedItems)
                {
                    // skip numbers that are already in one of the lists
                    if (AppState.getBlockedNumbers().containsKey(item.normalizedNumber) || AppState.getAllowedNumbers().containsKey(item.normalizedNumber))
                    {
                        blackListedItems.add(item);
                    }
                }
                // Matches are removed after the loop so the collection is not changed while it is
                // being iterated.
                selectedItems.removeAll(blackListedItems);
                if (!selectedItems.isEmpty())
                {
                    if (mode.equals(Mode.CALLS))
                    {
                        ArrayList<BlockedNumber> callLogItems = new ArrayList<BlockedNumber>();
                        for (CallLogEntry item : selectedItems)
                        {
                            BlockedNumber blockedNumber = new BlockedNumber();
                            blockedNumber.name = item.name;
                            blockedNumber.number = item.number;
                            callLogItems.add(blockedNumber);
                        }
                        BlockedNumberDao.getInstance().insertAll(callLogItems);
                        // Only entries that have an id after insertAll are passed to
                        // onNumberBlocked; any whose id is still null are skipped.
                        for (BlockedNumber savedNumber : callLogItems)
                        {
                            if (savedNumber.id != null)
                            {
                                AppHelper.onNumberBlocked(savedNumber);
                            }
                        }
                        BaseActivity.showToast(Strings.changesSaved);

                    }
                    else if (mode.equals(Mode.MESSAGES))
                    {
                        ArrayList<AllowedNumber> smsItems = new ArrayList<AllowedNumber>();
                        for (CallLogEntry item : selectedItems)
                        {
                            AllowedNumber sms = new AllowedNumber();
                            sms.name = item.name;
                            sms.number = item.number;
                            smsItems.add(sms);
                        }
                        AllowedNumberDao.getInstance().insertAll(smsItems);
                        // Unlike the blocked branch, every allowed entry is passed on, with no id
                        // check.
                        for (AllowedNumber sms : smsItems)
                        {
                            AppHelper.onNumberAllowed(sms);
                        }
                        BaseActivity.showToast(Strings.changesSaved);
                    }
                }
            }
        });
    }

    /**
     * Needs callLogList, so it must follow initViews; onCreate runs it before finishSetup.
     * CallLogReader.read is called directly here, during onCreate.
     */
    private void setupList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        callLogList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(AppHelper.getDividerDrawable());
        callLogList.addItemDecoration(dividerItemDecoration);
        CallLogQuery callLogFilter = new CallLogQuery();
        callLogFilter.includeOutgoing = true;
        callLogFilter.includeIncoming = true;
        Collection<CallLogEntry> logItems = CallLogReader.read(callLogFilter);
        // CONTACT mode gives the adapter the contact id instead of the mode.
        if (mode.equals(Mode.CONTACT))
        {
            adapter = new CallLogAdapter(logItems, contactId, this);
        }
        else
        {
            adapter = new CallLogAdapter(logItems, mode, this);
        }
        callLogList.setAdapter(adapter);
    }

    @Override
    void initViews()
    {
        confirmButton = findViewById(Ids.confirmButton);
        callLogList = (RecyclerView) findViewById(Ids.callLogList);
        rootLayout = (ViewGroup) findViewById(Ids.rootLayout);
    }

    @Override
    public void onBackPressed()
    {
        // With nothing selected the screen closes at once; otherwise a dialog asks whether to
        // save.
        if (!adapter.getSelectedItems().isEmpty())
        {
            // The message depends on the mode; for any mode other than CALLS or MESSAGES, -1 is
            // passed as the message.
            Utils.showConfirmDialog(Mode.CALLS.equals(mode) ? Strings.addToBlockedQuestion : (Mode.MESSAGES.equals(mode) ?
                            Strings.addToAllowedQuestion : -1), Strings.saveChanges,
                    new Task()
                    {
                        @Override
                        public void run()
                        {
                            // setResult and closeScreen follow straight after deleteSelectedCalls
                            // hands its Task to runInBackground.
                            deleteSelectedCalls();
                            setResult(RESULT_OK);
                            closeScreen();
                        }
                    }, new Task()
                    {
                        @Override
                        public void run()
                        {
                            // Declining closes the screen without calling setResult.
                            closeScreen();
                        }
                    }, this);
        }
        else
        {
            closeScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityCallLog);
        Intent intent = getIntent();
        // The extra's key is a decoded constant; findByName maps the extra's value onto a Mode
        // constant.
        String modeExtra = intent.getStringExtra(StringCodec.decode(-1892953361377134293L));
        mode = (Mode) Utils.findByName(Mode.values(), modeExtra);
        if (mode.equals(Mode.CONTACT))
        {
            contactId = getIntent().getLongExtra(StringCodec.decode(-1892953382851970773L), -1L);
        }
        initViews();
        initCommonViews();
        setupList();
        finishSetup();
        // Confirm saves exactly as an accepted back-press dialog does, but with no prompt.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteSelectedCalls();
                setResult(RESULT_OK);
                closeScreen();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
