/*
 * Lists the contact-block entries marked as whitelisted and lets the user add, edit and remove
 * them. refreshList queries ContactBlockStore, passes the result to the adapter and shows a
 * centered message when nothing is whitelisted. Each add path ends in refreshList, through
 * onActivityResult for the picker screens or through the manual entry dialog's callback. The
 * adapter drives the header through showListMode, showEmptyMode, setCountText and
 * updateOptionVisibility, and updateOptionVisibility drops the edit action when the header is too
 * narrow for every button.
 */
package org.renvotra.antinuisance.activity;

import adapter.WhitelistAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ChoiceDialog;
import app.dialog.TypedEntryDialog;

import theme.ThemeMode;
import theme.ContactSource;
import theme.InputMode;

import model.BlockTemplate;

import query.ContactBlockQuery;

import app.db.ContactBlockStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.resources.DimenRes;
import app.resources.ColorRes;
import app.resources.DrawableRes;
import resources.IdRes;
import resources.LayoutRes;
import app.resources.StringRes;

import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;

import promo.Action;
import promo.ResultCallback;

import strings.StringDecoder;

public class WhitelistActivity extends BaseActivity {

    View deleteButton;
    View removeChoice;
    TextView emptyText;
    /**
     * Number of action buttons that fit in the header; null until the first updateOptionVisibility
     * call computes it, then kept for the life of the activity.
     */
    Integer maxItems;

    WhitelistAdapter adapter;
    RecyclerView recyclerView;
    boolean selectionMode;
    View clearFilterButton;
    View addChoice;
    View infoButton;
    TextView infoTitle;
    View infoView;
    TextView countText;
    RelativeLayout contentLayout;
    /**
     * Labels for the add dialog; the chosen label text, not its index, picks the action.
     */
    List addOptions;
    List filterOptions;

    /**
     * With selectionMode set it calls showEmptyHint, otherwise it hides the info header; either
     * way the back, count and select-all views become visible.
     */
    public void showListMode() {
        if (selectionMode) {
            showEmptyHint();
        } else {
            hideInfo();
        }
        clearFilterButton.setVisibility(View.VISIBLE);
        countText.setVisibility(View.VISIBLE);
        removeChoice.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every header action, then either shows the info header or, with selectionMode set,
     * calls showEmptyFolder.
     */
    public void showEmptyMode() {
        clearFilterButton.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        addChoice.setVisibility(View.GONE);
        removeChoice.setVisibility(View.GONE);
        if (selectionMode) {
            showEmptyFolder();
        } else {
            showInfo();
        }
    }

    private void showEmptyHint() {
    }

    private void showEmptyFolder() {
    }

    private void hideInfo() {
        infoView.setVisibility(View.GONE);
        infoTitle.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
    }

    private void showInfo() {
        infoView.setVisibility(View.VISIBLE);
        infoTitle.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Each call rebuilds the listing from the store, so it reflects any change made since the last
     * load.
     */
    public void refreshList() {
        ContactBlockQuery query = new ContactBlockQuery();
        query.whitelisted = true;
        Collection contacts = ContactBlockStore.getInstance().query(query);
        int textColorId = -1;

        // The selected position is reset to -1 before the new items are set.
        adapter.setSelectedPosition(textColorId);
        adapter.replaceItems(contacts);
        if (contacts.isEmpty()) {
            // The old message is removed first so repeated empty reloads do not stack several text
            // views.
            if (emptyText != null) {
                contentLayout.removeView(emptyText);
            }
            emptyText = new TextView(this);
            emptyText.setText(StringRes.whitelist_empty);
            recyclerView.setVisibility(View.GONE);
            emptyText.setTextSize(18);

            // With a theme other than LIGHT or DARK the color stays -1, which is opaque white.
            if (ThemeMode.LIGHT.equals(theme)) {
                textColorId = ContextCompat.getColor(this, ColorRes.hint_text_light);
            } else if (ThemeMode.DARK.equals(theme)) {
                textColorId = ContextCompat.getColor(this, ColorRes.hint_text_dark);
            }

            emptyText.setTextColor(textColorId);

            // A null typeface leaves the default font.
            if (typeface != null) {
                emptyText.setTypeface(typeface);
            }

            contentLayout.addView(emptyText);
            // contentLayout is a RelativeLayout, so addView gives the text RelativeLayout params,
            // which accept the centering rule.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            int margin = getResources().getDimensionPixelSize(DimenRes.empty_text_margin);
            params.setMargins(margin, 0, margin, 0);
            emptyText.setGravity(Gravity.CENTER);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void initViews() {
        contentLayout = findViewById(IdRes.whitelist_list_container);
        infoView = findViewById(IdRes.header_icon_container);
        infoTitle = findViewById(IdRes.title);
        clearFilterButton = findViewById(IdRes.back_button);
        countText = findViewById(IdRes.selection_count);
        deleteButton = findViewById(IdRes.delete_button);
        addChoice = findViewById(IdRes.edit_button);
        removeChoice = findViewById(IdRes.select_all_button);
        infoButton = findViewById(IdRes.add_button);
        recyclerView = findViewById(IdRes.whitelist_list);
        adContainer = findViewById(IdRes.ad_container);
    }

    /**
     * The passed collection is changed in place. When the filters plus one extra slot exceed
     * maxItems, EDIT is removed from it, and then each remaining EDIT or DELETE entry shows its
     * button.
     */
    public void updateOptionVisibility(Collection filters) {
        if (maxItems == null) {
            computeMaxItems();
        }

        // Drop the edit action when the header has no room for it
        if (filters.size() + 1 > maxItems) {
            filters.remove(ContactSource.EDIT);
        }

        addChoice.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        for (Object f : filters) {
            if (f == ContactSource.EDIT) {
                addChoice.setVisibility(View.VISIBLE);
            } else if (f == ContactSource.DELETE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Divides the width left after both header margins and the count label by one button's width,
     * truncating the result. With a 1080 px screen, 24 px margins, a 200 px label and 144 px
     * buttons, (1080 - 48 - 200) / 144 = 5.77, so 5 buttons fit.
     */
    private void computeMaxItems() {
        DisplayMetrics metrics = AppUtils.getDisplayMetricsFor(this);
        int screenWidth = metrics.widthPixels;

        float horizontalMargin = getResources().getDimension(DimenRes.header_margin) * 2.0F;

        // getWidth is 0 before the label is laid out, and the result is cached, so the label width
        // seen at the first call is the one used afterward.
        int labelWidth = countText.getWidth();
        float itemWidth = getResources().getDimension(DimenRes.action_button_width);
        maxItems = (int) ((screenWidth - horizontalMargin - labelWidth) / itemWidth);
    }

    public void setCountText(int count) {
        countText.setText(count + StringDecoder.decode(-415680085026809L));
    }

    /**
     * addOptions can lack the messages entry, which shifts positions; matching the label text
     * against each string resource keeps the dispatch correct either way.
     */
    private void showAddDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                runAction(new Action() {
                    @Override
                    public void run() {
                        if (addOptions.get(which).equals(getString(StringRes.from_call_log))) {
                            Intent intent = new Intent(WhitelistActivity.this, CallLogSelectionActivity.class);
                            intent.putExtra(StringDecoder.decode(-430527786969081L), ContactSource.WHITELIST.value());
                            // The call log, messages and contacts pickers share one request code,
                            // so onActivityResult reloads after any of them succeeds.
                            WhitelistActivity.this.startActivityForResult(intent, 445573345);
                        } else if (addOptions.get(which).equals(getString(StringRes.from_messages))) {
                            openSmsSelection();
                        } else if (addOptions.get(which).equals(getString(StringRes.from_contacts))) {
                            Intent intent = new Intent(WhitelistActivity.this, ContactSelectionActivity.class);
                            intent.putExtra(StringDecoder.decode(-430549261805561L), ContactSource.WHITELIST.value());
                            WhitelistActivity.this.startActivityForResult(intent, 445573345);
                        } else if (addOptions.get(which).equals(getString(StringRes.enter_manually))) {
                            showMatchPicker();
                        }
                    }
                });
            }
        };

        ChoiceDialog dialog = new ChoiceDialog(addOptions, listener, getString(StringRes.add), this);
        dialog.show();
    }

    /**
     * The dialog collects a whitelist entry, and the callback reloads the list once a
     * BlockTemplate comes back.
     */
    private void showMatchPicker() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                onTemplateSaved((BlockTemplate) result);
            }

            public void onTemplateSaved(BlockTemplate pattern) {
                refreshList();
            }
        };
        new TypedEntryDialog(InputMode.WHITELIST, callback, this).show();
    }

    private void openSmsSelection() {
        // Without the permission it requests it and stops; onRequestPermissionsResult checks again
        // and calls this method back once the permission is granted.
        if (ContextCompat.checkSelfPermission(WhitelistActivity.this, StringDecoder.decode(-415418092021753L))
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    StringDecoder.decode(-415538351106041L)
            }, 11500000);
            return;
        }
        Intent smsIntent = new Intent(WhitelistActivity.this, SmsSelectionActivity.class);
        smsIntent.putExtra(StringDecoder.decode(-415658610190329L), ContactSource.WHITELIST.value());
        WhitelistActivity.this.startActivityForResult(smsIntent, 445573345);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the shared picker request code reloads the list; a
        // cancelled picker leaves the list as it is.
        if (requestCode == 445573345 && resultCode == RESULT_OK) {
            refreshList();
        }
    }

    /**
     * Back first clears a selection, then calls onEmptyBack when selectionMode is set, and only
     * otherwise closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (adapter != null && adapter.hasSelection()) {
            adapter.clearSelection();
        } else if (selectionMode) {
            onEmptyBack();
        } else {
            showInterstitialOrFinish();
        }
    }

    private void onEmptyBack() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_whitelist);

        ((TextView) findViewById(IdRes.title)).setText(StringRes.whitelist);
        ((ImageView) findViewById(IdRes.header_icon)).setImageDrawable(getResources().getDrawable(DrawableRes.ic_whitelist));

        initViews();
        addOptions = new ArrayList();
        addOptions.add(getString(StringRes.from_call_log));
        // The messages option is offered only if the permission is already granted at creation;
        // granting it later does not add the option until the activity is created again.
        if (ContextCompat.checkSelfPermission(WhitelistActivity.this,
                StringDecoder.decode(-415297832937465L)) == PackageManager.PERMISSION_GRANTED) {
            addOptions.add(getString(StringRes.from_messages));
        }
        addOptions.add(getString(StringRes.from_contacts));
        addOptions.add(getString(StringRes.enter_manually));
        filterOptions = new ArrayList();
        filterOptions.add(getString(StringRes.enter_manually));
        filterOptions.add(getString(StringRes.match_starts_with));
        filterOptions.add(getString(StringRes.match_contains));
        filterOptions.add(getString(StringRes.match_ends_with));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(SmsAppUtils.getBackgroundDrawable());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter starts empty and refreshList fills it from the store; it must exist before
        // refreshList, which calls into it.
        adapter = new WhitelistAdapter(new ArrayList(), this);
        recyclerView.setAdapter(adapter);
        refreshList();
        refreshAdsAndHeight();

        // The back_button view only clears an active selection; it never closes the screen.
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.hasSelection()) {
                    adapter.clearSelection();
                }
            }
        });

        // The edit_button view edits the adapter's current selection, and the delete_button view
        // removes it.
        addChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.editSelected();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.removeSelected();
            }
        });
        // The add_button view opens the dialog of add sources.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });
    }

    /**
     * Decides from the current permission state rather than from grantResults, and reopens the
     * selection only when nothing is missing; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        runAction(new Action() {
            @Override
            public void run() {
                if (requestCode == 11500000) {
                    List missingPermissions = new ArrayList();
                    if (ContextCompat.checkSelfPermission(WhitelistActivity.this,
                            StringDecoder.decode(-420473268529145L)) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(StringDecoder.decode(-420593527613433L));
                    }
                    if (missingPermissions.isEmpty()) {
                        openSmsSelection();
                    }
                }
            }
        });
    }
}
