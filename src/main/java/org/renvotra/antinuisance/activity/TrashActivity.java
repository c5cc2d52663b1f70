/*
 * The activity keeps a stack of opened folders and takes currentFolderId from its top entry, or
 * null at root. Each navigation step updates the header and then calls refreshList, which asks
 * TrashRepository for the direct children of that folder and passes them to the adapter. The
 * adapter reports selection back through showSelectionMode, showNormalMode, setCountText and
 * updateActionButtons. handleBackPress decides whether back leaves the selection, a folder or the
 * screen. Emptying the trash runs on a background executor and posts the UI reset back to the main
 * thread.
 */
package org.renvotra.antinuisance.activity;

import adapter.ConversationListAdapter;

import app.db.TrashRepository;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import theme.ThemeMode;
import theme.ContactSource;

import model.ListItem;
import model.Message;
import model.FolderItem;

import query.TrashQuery;

import java.util.Collection;

import resources.IdRes;
import resources.LayoutRes;
import app.resources.ColorRes;
import app.resources.DimenRes;
import app.resources.StringRes;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import app.call2.CallState;

import strings.StringDecoder;

/**
 * Trash screen: lists deleted items with folder navigation, a selection mode
 * with restore and delete actions, and an "empty trash" action.
 */
public class TrashActivity extends BaseActivity {

    ConversationListAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Set to true in onCreate before the adapter is built, so the adapter always receives true.
     */
    boolean multiSelect = false;
    /**
     * Sent back with RESULT_OK when the screen closes from root.
     */
    Intent resultIntent;
    /**
     * Id of the folder whose contents are listed; null means the trash root, and refreshList reads
     * it on every reload.
     */
    Long currentFolderId;
    /**
     * Text shown when the root is empty; it is rebuilt on each such reload, and the old one is
     * removed first.
     */
    TextView emptyMessage;

    RelativeLayout containerLayout;

    // Folder navigation stack — empty at root, otherwise holds one entry per
    // opened folder. Popping the last entry returns to root.
    java.util.List folderStack;

    // Header views.
    View topLevelHint;
    View backButton;
    TextView titleView;
    View emptyTrashButton;

    // Selection-mode views.
    TextView countLabel;
    View restoreButton;
    View deleteButton;
    View selectButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the matching request code with RESULT_OK reloads the list; other results only reach
        // the superclass.
        if (requestCode == 5435346 && resultCode == RESULT_OK) {
            CallState.setConversationScheme(null);
            refreshList();

            // Scroll next to the item whose id came back in the result
            Intent finishIntent = (data != null) ? data : new Intent();
            long finishedId = finishIntent.getLongExtra(StringDecoder.decode(-403160255358969L), -1);

            // Linear search for the first Message whose id equals the returned id; -1 means none
            // was found, which includes the case where no id was returned.
            int targetIdx = -1;
            if (finishedId != -1) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    ListItem item = adapter.getItem(i);
                    if (item instanceof Message && finishedId == ((Message) item).getId()) {
                        targetIdx = i;
                        break;
                    }
                }
            }

            if (targetIdx != -1) {
                // Scrolling to the row above keeps the found item off the top edge: a match at
                // index 5 scrolls to 4, while a match at 0 stays at 0.
                if (targetIdx > 0) {
                    targetIdx -= 1;
                }
                recyclerView.getLayoutManager().scrollToPosition(targetIdx);
            }
        }
    }

    /**
     * Restore and delete buttons are not touched here; updateActionButtons decides their
     * visibility.
     */
    public void showSelectionMode() {
        countLabel.setVisibility(View.VISIBLE);
        selectButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        emptyTrashButton.setVisibility(View.GONE);
        topLevelHint.setVisibility(View.GONE);
        // Always show a back button — either to pop out of a folder, OR
        // (at root level) to exit the long-press selection mode entirely.
        backButton.setVisibility(View.VISIBLE);
    }

    public void showNormalMode() {
        countLabel.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectButton.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        emptyTrashButton.setVisibility(View.VISIBLE);

        if (folderStack.isEmpty()) {
            topLevelHint.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
            // shift between the root and folder views.
            backButton.setVisibility(View.INVISIBLE);
        } else {
            topLevelHint.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Push into a trash folder.
     */
    public void pushFolder(FolderItem item) {
        // The id is set before refreshList because the query reads it.
        currentFolderId = item.id;
        folderStack.add(item);
        topLevelHint.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        refreshList();
    }

    /**
     * Both buttons are hidden first, so an empty collection hides both. Each RESTORE or DELETE
     * entry, compared by identity, then shows its button.
     */
    public void updateActionButtons(Collection filters) {
        restoreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        for (Object f : filters) {
            if (f == ContactSource.RESTORE) {
                restoreButton.setVisibility(View.VISIBLE);
            } else if (f == ContactSource.DELETE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCountText(int count) {
        countLabel.setText(count + StringDecoder.decode(-403181730195449L));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_trash);
        initViews();
        setupBackButton();

        multiSelect = true;

        // Header back button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });

        // Empty Trash with confirm dialog.
        emptyTrashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDialogWithId(StringRes.empty_trash, StringRes.empty_trash_confirm, new promo.Action() {
                    @Override
                    public void run() {
                        // The dialog is not cancelable, so it stays up until the posted reset
                        // dismisses it after the deletion finishes.
                        final ProgressDialog pd = new ProgressDialog(TrashActivity.this);
                        pd.setMessage(getString(StringRes.please_wait));
                        pd.setCancelable(false);
                        pd.show();
                        SmsAppUtils.getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // deleteAll runs on the executor thread, off the main thread.
                                TrashRepository.getInstance().deleteAll();
                                // View.post runs the reset on the main thread, where the views and
                                // the adapter may be touched.
                                emptyTrashButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clears the adapter, returns to root and reloads the
                                        // list from the repository.
                                        adapter.clearItems();
                                        folderStack.clear();
                                        currentFolderId = null;
                                        topLevelHint.setVisibility(View.VISIBLE);
                                        backButton.setVisibility(View.INVISIBLE);
                                        refreshList();
                                        pd.dismiss();
                                        showToast(StringRes.trash_emptied);
                                    }
                                });
                            }
                        });
                    }
                }, TrashActivity.this);
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runAction(new promo.Action() {
                    @Override
                    public void run() {
                        adapter.removeSelectedFromTrash();
                    }
                });
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runAction(new promo.Action() {
                    @Override
                    public void run() {
                        adapter.deleteSelected();
                    }
                });
            }
        });

        // RV setup.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider line between consecutive rows
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(
                SmsAppUtils.getBackgroundDrawable());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // Forwards each scroll state change to the adapter; the null check covers scrolls that
        // happen before the adapter is assigned.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (adapter != null) {
                    adapter.setDisplayMode(newState);
                }
            }
        });

        // The adapter starts with an empty list, and refreshList at the end of onCreate fills it.
        adapter = new ConversationListAdapter(
                new java.util.ArrayList<ListItem>(),
                null,
                multiSelect,
                this
        );
        recyclerView.setAdapter(adapter);

        // Returned to the caller when the screen closes.
        resultIntent = new Intent();

        // Folder navigation stack — empty at root, one entry per opened
        // trash folder.
        folderStack = new java.util.ArrayList();
        refreshList();
    }

    /**
     * Back is handled in a fixed order: an active selection is cancelled first, then one folder
     * level is left, and only at root with no selection does the screen close. For example, a
     * selection inside a folder one level deep takes one press to clear the selection, a second to
     * reach root and a third to close.
     */
    private void handleBackPress() {
        // Inside multi-select: back deselects all and exits selection.
        if (adapter.isInSelectionMode()) {
            adapter.cancelSelection();
            return;
        }
        // Inside a folder: pop out one level.
        if (!folderStack.isEmpty()) {
            popFolder();
            return;
        }
        // Root level: close the screen with a result.
        setResult(RESULT_OK, resultIntent);
        showInterstitialOrFinish();
    }

    /**
     * Pop back to the parent folder (or root). Updates header + reloads.
     */
    private void popFolder() {
        // Called only from handleBackPress with a non-empty stack, so removing the last index is
        // always valid.
        folderStack.remove(folderStack.size() - 1);
        if (folderStack.isEmpty()) {
            currentFolderId = null;
            topLevelHint.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        } else {
            // The new top entry is the parent folder, and its id becomes the listing target.
            FolderItem parent = (FolderItem) folderStack.get(folderStack.size() - 1);
            currentFolderId = parent.id;
        }
        refreshList();
    }

    private void refreshList() {
        TrashQuery filter = new TrashQuery();
        filter.folderId = currentFolderId;
        // Non-recursive, so only items directly inside the current folder are listed, not those in
        // nested folders.
        filter.recursive = false;
        Collection items = TrashRepository.getInstance().queryItems(filter);

        adapter.replaceItems(items);

        // The empty message appears only at root; an empty subfolder keeps the list visible with
        // no rows.
        if (items.isEmpty() && currentFolderId == null) {

            // Removing the previous message keeps repeated empty reloads from stacking several
            // text views in the container.
            if (emptyMessage != null) {
                ((ViewGroup) findViewById(IdRes.trash_list_container)).removeView(emptyMessage);
            }
            emptyMessage = new TextView(this);
            emptyMessage.setText(StringRes.trash_empty);
            recyclerView.setVisibility(View.GONE);
            emptyMessage.setTextSize(18);
            // Stays -1, opaque white, when the theme is neither LIGHT nor DARK.
            int colorId = -1;
            if (ThemeMode.LIGHT.equals(CallState.getThemeMode())) {
                colorId = ContextCompat.getColor(this, ColorRes.hint_text_light);
            } else if (ThemeMode.DARK.equals(CallState.getThemeMode())) {
                colorId = ContextCompat.getColor(this, ColorRes.hint_text_dark);
            }
            emptyMessage.setTextColor(colorId);

            ViewGroup container = findViewById(IdRes.trash_list_container);
            container.addView(emptyMessage);

            // The params are read after addView, which assigns the container's default layout
            // params; the cast expects the container to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyMessage.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            int margin = getResources().getDimensionPixelSize(DimenRes.empty_text_margin);
            params.setMargins(margin, 0, margin, 0);

            emptyMessage.setGravity(Gravity.CENTER);

        } else {
            // A non-empty listing, or any folder level, shows the list and hides an earlier empty
            // message.
            recyclerView.setVisibility(View.VISIBLE);
            if(emptyMessage != null) {
                emptyMessage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void initViews() {
        // Must run after setContentView, since every lookup searches the current layout, and
        // before onCreate attaches any listener.
        containerLayout = findViewById(IdRes.trash_content);
        topLevelHint = findViewById(IdRes.header_icon_container);
        backButton = findViewById(IdRes.back_button);
        titleView = findViewById(IdRes.title);
        emptyTrashButton = findViewById(IdRes.empty_trash_button);
        countLabel = findViewById(IdRes.selection_count);
        restoreButton = findViewById(IdRes.restore_button);
        deleteButton = findViewById(IdRes.delete_button);
        selectButton = findViewById(IdRes.select_all_button);
        recyclerView = findViewById(IdRes.trash_list);
        adContainer = findViewById(IdRes.ad_container);
    }

    /**
     * The system back key follows the same path as the header back button.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }
}
