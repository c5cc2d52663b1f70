/*
 * Binds each ConversationEntity into an EntryHolder row and turns chosen entries into whitelist or
 * block-list records. Both the add and report paths copy the entries first, ask for confirmation
 * through a dialog, and only inside its callback write each unlisted number to its store and then
 * to the SmsAppUtils cache. isListed checks both CallState maps, so a number already on either
 * list is never inserted again by this adapter. Reporting also reloads the main activity's spam
 * list and can be started from a single row outside selection mode; adding runs only on the
 * current selection.
 */
package adapter;

import android.content.Intent;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.view.View;

import app.call2.CallState;
import app.db.ContactBlockStore;
import app.db.ContactValidator;
import app.resources.DrawableRes;
import app.resources.StringRes;
import app.sms2.AppUtils;
import app.sms2.SmsAppUtils;
import model.BlockEntry;
import model.BlockTemplate;
import model.ConversationEntity;
import org.renvotra.antinuisance.activity.MainActivity;
import promo.Action;
import theme.ContactSource;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The inbox tab: blocked-message log rows whose call type is rejected, newest first. Tapping a row shows its dial and
 * report buttons; a long press starts selection, whose header actions add the numbers to the
 * whitelist (add) or to the block list (spam). Numbers already on either list are skipped.
 */
public class InboxAdapter extends EntryListAdapter<ConversationEntity> {
    /**
     * SHORT date and SHORT time in the default locale, shared by every row this adapter binds.
     */
    DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    public InboxAdapter(List items, MainActivity activity) {
        super(items, activity);
    }

    @Override
    List selectionActions() {
        List actions = new ArrayList();
        // Unlike the block-list tab, the actions here do not depend on how many rows are selected.
        actions.add(ContactSource.ADD);
        actions.add(ContactSource.SPAM);
        return actions;
    }

    static boolean isListed(ConversationEntity call) {
        // Looks up by getNumberKey rather than the raw number, and a hit in either map counts as
        // listed.
        return CallState.getBlockedNumbers().containsKey(call.getNumberKey()) || CallState.getAllowedNumbers().containsKey(call.getNumberKey());
    }

    /**
     * Adds the selected numbers to the whitelist.
     */
    public void addSelected() {
        // Snapshot taken before the dialog opens, so the confirmed action works on the entries
        // that were selected when it was asked.
        final List<ConversationEntity> calls = new ArrayList<>(selectedItems);
        AppUtils.showDialogWithId(StringRes.add_to_whitelist_confirm, StringRes.confirm, new Action() {
            @Override
            public void run() {
                for (ConversationEntity call : calls) {
                    if (!isListed(call)) {
                        BlockTemplate template = new BlockTemplate();
                        template.name = call.name;
                        template.number = call.number;
                        ContactBlockStore.getInstance().insertRecord(template);
                        // Each new template is written to the store first, then passed to the
                        // cache.
                        SmsAppUtils.cacheSetting(template);
                    }
                }
                // Exits selection without checking selectionMode, unlike report.
                exitSelection();
                AppUtils.showSuccessToast(StringRes.added_to_list);
            }
        }, activity);
    }

    /**
     * Adds the selected numbers to the block list.
     */
    public void reportSelected() {
        report(new ArrayList<>(selectedItems));
    }

    /**
     * Shared by the selection header, which passes a copy of selectedItems, and by a row's spam
     * button, which passes a one-item list.
     */
    void report(final Collection<ConversationEntity> calls) {
        AppUtils.showDialogWithId(StringRes.add_to_blacklist_confirm, StringRes.confirm, new Action() {
            @Override
            public void run() {
                for (ConversationEntity call : calls) {
                    if (!isListed(call)) {
                        BlockEntry entry = new BlockEntry();
                        entry.name = call.name;
                        entry.number = call.number;
                        ContactValidator.getInstance().insertRecord(entry);
                        SmsAppUtils.cacheBlockRule(entry);
                    }
                }
                // A row's spam button can run this outside selection mode, so selection is left
                // only when it is active.
                if (selectionMode) {
                    exitSelection();
                }
                // Reloaded so the spam list picks up the entries just inserted.
                activity.reloadSpamList();
                // Shown even when every number was already listed and nothing was inserted.
                AppUtils.showSuccessToast(StringRes.added_to_list);
            }
        }, activity);
    }

    @Override
    void bind(EntryHolder row, final ConversationEntity call) {
        // A null, empty or whitespace-only name falls back to the number, e.g. a name of two
        // spaces shows the number.
        row.titleView.setText(call.name == null || call.name.trim().isEmpty() ? call.number : call.name);
        row.numberView.setText(call.number);
        // A null date leaves the field empty.
        row.dateView.setText(call.date == null ? null : dateFormat.format(call.date));
        row.firstAction.setImageResource(DrawableRes.ic_dial);
        row.secondAction.setImageResource(DrawableRes.ic_spam);
        row.firstAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts(PhoneAccount.SCHEME_TEL, call.number, null)));
            }
        });
        row.secondAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wrapped in a list so one row goes through the same confirm-and-insert path as a
                // selection.
                List<ConversationEntity> one = new ArrayList<>();
                one.add(call);
                report(one);
            }
        });
    }
}
