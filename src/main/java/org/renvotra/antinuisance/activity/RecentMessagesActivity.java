/*
 * Lists recent inbox messages, newest first, with groupByAddress set, and in CALLS mode saves the
 * selected senders' numbers to the block list. onCreate reads the mode from an intent extra, then
 * calls initViews, initCommonViews, setupList and finishSetup in that order. The adapter holds the
 * selection. deleteSelectedMessages reads it inside a Task given to runInBackground, drops
 * addresses already in either list and inserts the rest through BlockedNumberDao. Confirm and the
 * accepted back-press dialog both call setResult(RESULT_OK) and closeScreen right after handing
 * that Task over.
 */
package org.renvotra.antinuisance.activity;

import enums.Mode;
import enums.SortOrder;

import model.BlockedNumber;
import model.Contact;
import model.MessageFolder;
import model.SmsMessage;

import filter.MessageFilter;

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

import adapter.RecentMessagesAdapter;
import app.AppState;
import codec.StringCodec;
import dao.BlockedNumberDao;
import dao.MessageDao;
import res.Ids;
import res.Layouts;
import res.Strings;
import task.Task;

public class RecentMessagesActivity extends BaseActivity
{
    /**
     * Set from the intent extra; only CALLS leads to anything being saved.
     */
    Mode mode;

    View confirmButton;
    RecyclerView conversationsList;
    RecentMessagesAdapter adapter;

    /**
     * Adds senders to the block list; nothing is deleted. In any mode but CALLS it does the
     * filtering and then stops.
     */
    private void deleteSelectedMessages()
    {
        org.renvotra.antinuisance.activity.BaseActivity.runInBackground(new Task()
        {
            @Override
            public void run()
            {
                Collection<SmsMessage> selectedItems = adapter.getSelectedItems();
                Collection<SmsMessage> blackListedItems = new ArrayList<SmsMessage>();
                // The maps are checked with the raw address. Example: of three selected messages,
                // one whose address is already in the allowed map is removed and the other two go
                // on.
                for (SmsMessage item : selectedItems)
                {
                    // skip numbers that are already in one of the lists
                    if (AppState.getBlockedNumbers().containsKey(item.address) || AppState.getAllowedNumbers().containsKey(item.address))
                    {
                        blackListedItems.add(item);
                    }
                }
                selectedItems.removeAll(blackListedItems);
                if (!selectedItems.isEmpty() && mode.equals(Mode.CALLS))
                {
                    ArrayList<BlockedNumber> callLogItems = new ArrayList<BlockedNumber>();
                    for (SmsMessage item : selectedItems)
                    {
                        String address = item.address;
                        // A null or blank address is skipped. The saved name and number come from
                        // item.contact, which is read without a null check; the query in setupList
                        // sets loadContacts to true.
                        if (address != null && !address.trim().isEmpty())
                        {
                            BlockedNumber blockedNumber = new BlockedNumber();
                            Contact contact = item.contact;
                            blockedNumber.name = contact.name;
                            blockedNumber.number = contact.number;
                            callLogItems.add(blockedNumber);
                        }
                    }
                    BlockedNumberDao.getInstance().insertAll(callLogItems);
                    // Only entries that have an id after insertAll reach onNumberBlocked.
                    for (BlockedNumber savedNumber : callLogItems)
                    {
                        if (savedNumber.id != null)
                        {
                            AppHelper.onNumberBlocked(savedNumber);
                        }
                    }
                    BaseActivity.showToast(Strings.changesSaved);

                }
            }
        });
    }

    private void setupList()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        conversationsList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(AppHelper.getDividerDrawable());
        conversationsList.addItemDecoration(dividerItemDecoration);
        // The query covers the inbox only, newest first, with loadContacts and groupByAddress set.
        MessageFilter callLogFilter = new MessageFilter();
        callLogFilter.folders = new ArrayList<>();
        callLogFilter.folders.add(MessageFolder.Type.INBOX.value);
        callLogFilter.sortOrder = SortOrder.NEWEST_FIRST;
        callLogFilter.loadContacts = true;
        callLogFilter.groupByAddress = true;
        // The query result is copied into a new ArrayList before it goes to the adapter.
        ArrayList<SmsMessage> conversations = new ArrayList<>(MessageDao.getInstance().query(callLogFilter));
        adapter = new RecentMessagesAdapter(conversations, mode, this);
        conversationsList.setAdapter(adapter);
    }

    @Override
    void initViews()
    {
        confirmButton = findViewById(Ids.confirmButton);
        conversationsList = (RecyclerView) findViewById(Ids.messagesList);
        rootLayout = (ViewGroup) findViewById(Ids.rootLayout);
    }

    @Override
    public void onBackPressed()
    {
        // With nothing selected the screen closes at once. Otherwise the dialog's message depends
        // on the mode, and -1 is passed for any mode other than CALLS or MESSAGES.
        if (!adapter.getSelectedItems().isEmpty())
        {
            Utils.showConfirmDialog(Mode.CALLS.equals(mode) ? Strings.addToBlockedQuestion : (Mode.MESSAGES.equals(mode) ?
                            Strings.addToAllowedQuestion : -1), Strings.saveChanges,
                    new Task()
                    {
                        @Override
                        public void run()
                        {
                            // setResult and closeScreen follow straight after the save Task is
                            // handed to runInBackground.
                            deleteSelectedMessages();
                            setResult(RESULT_OK);
                            closeScreen();
                        }
                    }, new Task()
                    {
                        @Override
                        public void run()
                        {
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
        setContentView(Layouts.activityRecentMessages);
        Intent intent = getIntent();
        String modeExtra = intent.getStringExtra(StringCodec.decode(-1892948593963435733L));
        mode = (Mode) Utils.findByName(Mode.values(), modeExtra);
        initViews();
        initCommonViews();
        setupList();
        finishSetup();
        // Confirm saves with no prompt, the same as accepting the back-press dialog.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                deleteSelectedMessages();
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
